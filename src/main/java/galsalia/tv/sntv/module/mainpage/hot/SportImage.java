/*
 * Holds one hot activity or scratch card list entry and is Serializable so it can be written with
 * Java serialization. Most fields are strings; id and coins are ints that default to 0. Id has no
 * setter here, and idx and ison have no getter.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import java.io.Serializable;

/** 热门活动 / 刮刮卡 列表项 */
public class SportImage implements Serializable {
	/**
	 * Fixed at 1; changing it makes objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String image;
	private String name;
	private String url;
	private String idx;
	private String ishot;
	private String isaward;
	private String aid;
	private String ison;
	private String nmsg;
	private int coins;

	public int getId() {
		return id;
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
	public void setIdx(String idx) {
		this.idx = idx;
	}
	public String getIshot() {
		return ishot;
	}
	public void setIshot(String ishot) {
		this.ishot = ishot;
	}
	public String getIsaward() {
		return isaward;
	}
	public void setIsaward(String isaward) {
		this.isaward = isaward;
	}
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setIson(String ison) {
		this.ison = ison;
	}
	public String getNmsg() {
		return nmsg;
	}
	public void setNmsg(String nmsg) {
		this.nmsg = nmsg;
	}
	public int getCoins() {
		return coins;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
}
