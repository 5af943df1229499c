/*
 * Serializable holder of eight string fields, with paired getters and setters and no other logic.
 */
package galsalia.tv.sntv.beans;

import java.io.Serializable;

/** 兑换记录/活动奖励记录 */
public class GoodsExchange implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable after compatible changes to the class.
	 * Altering it breaks reading older copies.
	 */
	private static final long serialVersionUID = 1L;
	private String buyuuid;
	/**
	 * change, consume and flag are strings too, so any numbers or flags are kept as set, unparsed
	 * and unchecked.
	 */
	private String change;
	private String consume;
	private String flag;
	private String imageurl;
	private String name;
	private String pid;
	private String url;

	public String getBuyuuid() {
		return buyuuid;
	}

	public void setBuyuuid(String buyuuid) {
		this.buyuuid = buyuuid;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getConsume() {
		return consume;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
