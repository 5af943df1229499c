/*
 * Plain holder for four int and three string fields, set without checks or conversion.
 */
package galsalia.tv.sntv.beans;

/** 商品 */
public class Goods {
	/**
	 * The int fields default to 0, so a value never set cannot be told apart from a real 0. The
	 * strings default to null.
	 */
	private int coin;
	private int pid;
	private int stock;
	private String image;
	private String name;
	private String url;
	private int price;

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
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

	public void setPrice(int price) {
		this.price = price;
	}
}
