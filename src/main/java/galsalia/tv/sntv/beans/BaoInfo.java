/*
 * Serializable holder of twelve nullable strings, an int and a string array. It has only getters
 * and setters and does no checking of what is set.
 */
package galsalia.tv.sntv.beans;

import java.io.Serializable;

/** 爆料条目 */
public class BaoInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible edits. Changing
	 * it makes older serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String a;
	private String co;
	private String content;
	private String d;
	private String fc;
	private String id;
	private String re;
	private String time;
	private String title;
	private String u;
	private String userimg;
	private String userid;
	/**
	 * f is the only primitive field, so it starts at 0 rather than null when never set.
	 */
	private int f;
	private String[] img;

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getFc() {
		return fc;
	}

	public void setFc(String fc) {
		this.fc = fc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRe() {
		return re;
	}

	public void setRe(String re) {
		this.re = re;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getF() {
		return f;
	}

	public void setF(int f) {
		this.f = f;
	}

	public String[] getImg() {
		// The array itself is returned, not a copy, so changes to its elements show through this
		// object.
		return img;
	}

	public void setImg(String[] img) {
		// Stores the caller's array as is, and null is accepted.
		this.img = img;
	}
}
