/*
 * Serializable holder for one award check result, with every field, counts such as pcount
 * included, kept as a String.
 */
package galsalia.tv.sntv.beans;

import java.io.Serializable;

public class IsAward implements Serializable {
	
	/**
	 * Keep this serialVersionUID fixed; changing it makes previously serialized IsAward objects
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6788757029377256118L;

	private String alertmsg;
	
	private String result;
	
	/**
	 * pcount, awards and allawards are Strings, so callers must parse them and handle null or
	 * non-numeric text themselves.
	 */
	private String pcount;
	
	private String awards;
	
	private String allawards;
	
	private String s;
	
	private String seqid;
	
	private String msg;


	public String getAlertmsg() {
		return alertmsg;
	}

	public void setAlertmsg(String alertmsg) {
		this.alertmsg = alertmsg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getPcount() {
		return pcount;
	}

	public void setPcount(String pcount) {
		this.pcount = pcount;
	}

	public String getAwards() {
		return awards;
	}

	public void setAwards(String awards) {
		this.awards = awards;
	}

	public String getAllawards() {
		return allawards;
	}

	public void setAllawards(String allawards) {
		this.allawards = allawards;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getSeqid() {
		return seqid;
	}

	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
