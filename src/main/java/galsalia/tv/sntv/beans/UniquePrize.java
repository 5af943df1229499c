/*
 * Holds one unique prize pool entry whose five values are all fixed by the constructor, since the
 * class has no setters.
 */
package galsalia.tv.sntv.beans;

/** 独一无二奖池（flag 0 为当前奖池，其余为往期中奖） */
public class UniquePrize {
	private String title;
	private String user;
	private int flag;
	private String number;
	private String coinsnum;

	/**
	 * Values are stored exactly as passed, so null strings are kept and returned as null.
	 */
	public UniquePrize(String title, String user, int flag, String number, String coinsnum) {
		this.title = title;
		this.user = user;
		this.flag = flag;
		this.number = number;
		this.coinsnum = coinsnum;
	}

	public String getTitle() {
		return title;
	}

	public String getUser() {
		return user;
	}

	public String getNumber() {
		return number;
	}

	public String getCoinsnum() {
		return coinsnum;
	}
}
