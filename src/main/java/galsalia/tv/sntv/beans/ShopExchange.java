/*
 * Carries an exchange result as three strings, count, msg and result, set and read through plain
 * accessors; nothing here parses or validates them.
 */
package galsalia.tv.sntv.beans;

/** 兑换结果 */
public class ShopExchange {
	private String count;
	private String msg;
	private String result;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
