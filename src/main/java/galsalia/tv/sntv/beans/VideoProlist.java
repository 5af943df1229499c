/*
 * Describes one video column with idx, image, name and url strings; every field has a getter and
 * setter that pass the value through without checks.
 */
package galsalia.tv.sntv.beans;

/** 视频栏目 */
public class VideoProlist {
	private String idx;
	private String image;
	private String name;
	private String url;

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
