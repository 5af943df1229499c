/*
 * Holds a registration result as six strings; key can be set but has no getter here.
 */
package galsalia.tv.sntv.beans;

/** 注册结果 */
public class UserRegister {
	/**
	 * Defaults to the empty string instead of null, so getAward returns null only after
	 * setAward(null).
	 */
	private String award = "";
	private String msg;
	private String result;
	private String uid;
	private String uuid;
	private String key;

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
