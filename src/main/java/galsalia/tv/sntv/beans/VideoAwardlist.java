/*
 * Holds one upload-video activity entry; image, name and time have getters and setters, while idx
 * can only be set.
 */
package galsalia.tv.sntv.beans;

/** 上传视频活动 */
public class VideoAwardlist {
	private String image;
	private String name;
	private String time;
	private String idx;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}
}
