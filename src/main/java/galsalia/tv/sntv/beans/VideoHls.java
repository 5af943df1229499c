/*
 * Describes one live stream entry with five string fields, content, id, img, people and video,
 * each with a plain getter and setter. No field is parsed, so values come back exactly as set,
 * including null.
 */
package galsalia.tv.sntv.beans;

/** 直播 */
public class VideoHls {
	private String content;
	private String id;
	private String img;
	private String people;
	private String video;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
