/*
 * Mutable data holder for one player: image and bimage, name, coin count, uid, seqid and a value
 * named w.
 */
package galsalia.tv.sntv.beans;

public class Gamer {
	
	private String image;

	private String name;

	/**
	 * coin and uid are primitive ints, so the no-argument constructor leaves them at 0 while the
	 * String fields stay null.
	 */
	private int coin;

	private int uid;

	private String bimage;

	private String seqid;

	private String w;
	
	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getBimage() {
		return bimage;
	}

	public void setBimage(String bimage) {
		this.bimage = bimage;
	}

	public String getSeqid() {
		return seqid;
	}

	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Takes its arguments in field declaration order, from image through w, and stores them
	 * unchecked.
	 */
	public Gamer(String image, String name, int coin, int uid, String bimage, String seqid, String w ) {
		this.image = image;
		this.name = name;
		this.coin = coin;
		this.uid = uid;
		this.bimage = bimage;
		this.seqid = seqid;
		this.w = w;
	}

	public Gamer() {
	}

}
