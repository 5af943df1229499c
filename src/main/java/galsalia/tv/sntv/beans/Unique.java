/*
 * Mutable holder for one draw entry: prize name and links, coin amount, winner fields, winning
 * number, the user's own lucky codes, next time, term number and an open flag. Only open is an
 * int; every other field is a String, including the numeric ones.
 */
package galsalia.tv.sntv.beans;

public class Unique {

	private String info;// 奖品名称
	private String infourl;// 奖品详情地址
	private String prizeurl;// 竞猜详情页url
	private String awardcoin;// 将抽取到的彩果个数
	private String warninfo;// 未中奖/中奖用户字段
	private String warduser;// 中奖用户seqid
	private String wardnum;// 中奖号码
	private String nexttime;// 下次中划时间
	/**
	 * open is a primitive int, so the no-argument constructor leaves it at 0, the first of the two
	 * values its comment lists.
	 */
	private int open;// 0未中划 1中划
	private String mines;// 我的竞猜幸运码
	private String termnum;// 期号

	/**
	 * Takes eleven arguments in field declaration order. open is the ninth and the only int, so a
	 * swap among any of the String positions still compiles.
	 */
	public Unique(String info, String infourl, String prizeurl,
			String awardcoin, String warninfo, String warduser,
			String wardnum, String nexttime, int open, String mines,
			String termnum) {
		super();
		this.info = info;
		this.infourl = infourl;
		this.prizeurl = prizeurl;
		this.awardcoin = awardcoin;
		this.warninfo = warninfo;
		this.warduser = warduser;
		this.wardnum = wardnum;
		this.nexttime = nexttime;
		this.open = open;
		this.mines = mines;
		this.termnum = termnum;
	}

	public Unique() {
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfourl() {
		return infourl;
	}

	public void setInfourl(String infourl) {
		this.infourl = infourl;
	}

	public String getPrizeurl() {
		return prizeurl;
	}

	public void setPrizeurl(String prizeurl) {
		this.prizeurl = prizeurl;
	}

	public String getAwardcoin() {
		return awardcoin;
	}

	public void setAwardcoin(String awardcoin) {
		this.awardcoin = awardcoin;
	}

	public String getWarninfo() {
		return warninfo;
	}

	public void setWarninfo(String warninfo) {
		this.warninfo = warninfo;
	}

	public String getWarduser() {
		return warduser;
	}

	public void setWarduser(String warduser) {
		this.warduser = warduser;
	}

	public String getWardnum() {
		return wardnum;
	}

	public void setWardnum(String wardnum) {
		this.wardnum = wardnum;
	}

	public String getNexttime() {
		return nexttime;
	}

	public void setNexttime(String nexttime) {
		this.nexttime = nexttime;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public String getMines() {
		return mines;
	}

	public void setMines(String mines) {
		this.mines = mines;
	}

	public String getTermnum() {
		return termnum;
	}

	public void setTermnum(String termnum) {
		this.termnum = termnum;
	}

}
