/*
 * Holds a single image URL string, null until set.
 */
package galsalia.tv.sntv.beans;

/** 广告图片 */
public class MainImage {
	private String img_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
