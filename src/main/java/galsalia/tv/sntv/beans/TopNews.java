/*
 * Holds one news item as nine string fields, all stored exactly as set; seven of them, c through
 * url, have both a getter and a setter.
 */
package galsalia.tv.sntv.beans;

/** 新闻 */
public class TopNews {
	private String c;
	private String desc;
	private String image;
	private String name;
	private String p;
	private String type;
	private String url;
	private String id;
	private String time;

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Id and time can only be written in this class; neither has a getter here.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
