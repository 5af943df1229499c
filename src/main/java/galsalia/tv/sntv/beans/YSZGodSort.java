/*
 * Mutable holder for one ranking entry: uid, avatar URL, name, hit rate, video total, rank, a
 * rise-or-fall marker and its day count, as the field comments describe.
 */
package galsalia.tv.sntv.beans;

public class YSZGodSort {
	// 彩果用户的UID
	private int uid;
	// 头像
	private String img_url;
	// 姓名
	private String name;

	// 命中率
	private String rate;
	// 总视频
	private String vnum;

	// 排名
	private String num;
	// 上升or下降
	private String k;
	// 上升or下降的天数
	private String vtime;

	/**
	 * uid is a primitive int and reads 0 after the no-argument constructor, while rate, num and
	 * vtime stay text that callers must parse.
	 */
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getVnum() {
		return vnum;
	}

	public void setVnum(String vnum) {
		this.vnum = vnum;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getK() {
		return k;
	}

	public void setK(String k) {
		this.k = k;
	}

	public String getVtime() {
		return vtime;
	}

	public void setVtime(String vtime) {
		this.vtime = vtime;
	}

	/**
	 * Takes eight arguments in field declaration order. Only uid is an int, so the seven String
	 * positions can be swapped without a compile error.
	 */
	public YSZGodSort(int uid, String img_url, String name, String rate,String vnum,
			String num, String k, String vtime) {
		super();
		this.uid = uid;
		this.img_url = img_url;
		this.name = name;
		this.rate = rate;
		this.vnum = vnum;
		this.num = num;
		this.k = k;
		this.vtime = vtime;
	}

	public YSZGodSort() {
	}

}
