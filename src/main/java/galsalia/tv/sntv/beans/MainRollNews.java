/*
 * Holder of four nullable string fields. Even type and id are strings, kept exactly as set without
 * parsing or checks.
 */
package galsalia.tv.sntv.beans;

/** 首页滚动新闻 */
public class MainRollNews {
	private String name;
	private String type;
	private String url;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setId(String id) {
		this.id = id;
	}
}
