/*
 * Plain holder for eight string fields, each null until its setter is called. Nothing is checked
 * or converted on the way in or out.
 */
package galsalia.tv.sntv.beans;

/** 爆料评论 */
public class BaoCommet {
	private String c;
	/**
	 * id, time, uid and pid are strings too, so any numeric or date value is stored exactly as
	 * set, unparsed.
	 */
	private String id;
	private String time;
	private String uid;
	private String uname;
	private String userimg;
	private String pid;
	private String t;

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setT(String t) {
		this.t = t;
	}
}
