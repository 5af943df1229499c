/*
 * Describes one advert on the video home page with image, name, type and url strings, each stored
 * and returned unchanged by its getter and setter.
 */
package galsalia.tv.sntv.beans;

/** 视频首页广告 */
public class VideoAdlist {
	private String image;
	private String name;
	private String type;
	private String url;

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
}
