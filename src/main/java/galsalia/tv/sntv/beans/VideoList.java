/*
 * Serializable holder for one video list entry: title, vimage, vtitle, vplaycount, goodcount, two
 * URLs, vtime, detail, vid and a value named p. Every field is a String and starts null, because
 * the class has only the implicit no-argument constructor.
 */
package galsalia.tv.sntv.beans;

import java.io.Serializable;

public class VideoList implements Serializable {
	/**
	 * Keep this serialVersionUID fixed so serialized instances stay readable across compatible
	 * edits; changing it makes old data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 8572393223568064143L;
	private String title;
	private String vimage;
	private String vtitle;
	private String vplaycount;
	private String goodcount;
	/**
	 * vurl and vurlios are stored independently; nothing here picks one or falls back to the other
	 * when one is null.
	 */
	private String vurl;
	private String vurlios;
	private String  vtime;
	private String  detail;
	
	private String vid;
	private String p;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVimage() {
		return vimage;
	}
	public void setVimage(String vimage) {
		this.vimage = vimage;
	}
	public String getVtitle() {
		return vtitle;
	}
	public void setVtitle(String vtitle) {
		this.vtitle = vtitle;
	}
	public String getVplaycount() {
		return vplaycount;
	}
	public void setVplaycount(String vplaycount) {
		this.vplaycount = vplaycount;
	}
	public String getGoodcount() {
		return goodcount;
	}
	public void setGoodcount(String goodcount) {
		this.goodcount = goodcount;
	}
	public String getVurl() {
		return vurl;
	}
	public void setVurl(String vurl) {
		this.vurl = vurl;
	}
	public String getVurlios() {
		return vurlios;
	}
	public void setVurlios(String vurlios) {
		this.vurlios = vurlios;
	}
	public String getVtime() {
		return vtime;
	}
	public void setVtime(String vtime) {
		this.vtime = vtime;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getP() {
		return p;
	}
	public void setP(String p) {
		this.p = p;
	}


	
}
