/*
 * Serializable holder for one prize result. It combines a sign flag and a result flag with counts,
 * an award type, a tid, a title and three key strings. Fields are read and written only through
 * plain accessors, and nothing is computed or checked.
 */
package galsalia.tv.sntv.beans;

import java.io.Serializable;

public class Prize implements  Serializable{
	/**
	 * Keeping this serialVersionUID fixed lets serialized Prize objects still be read after fields
	 * are added; changing it breaks that.
	 */
	private static final long serialVersionUID = 1861328656431206914L;


	private boolean isSign;
	private boolean result;
	
	private int pcount;
	private int awards;
	private int allawards;
	private String seqid;
	private int awardtype;
	private int tid;
	private String title;
	private String keya;
	private String keyb;
	private String keyc;
	private int righto;
	/**
	 * Leaves both booleans false, every int at 0 and the Strings null.
	 */
	public Prize() {
	}
	/**
	 * The boolean field isSign has the accessors isSign() and setSign(), so bean tools that derive
	 * property names from methods see it as "sign".
	 */
	public boolean isSign() {
		return isSign;
	}
	public void setSign(boolean isSign) {
		this.isSign = isSign;
	}
	
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public int getPcount() {
		return pcount;
	}
	public void setPcount(int pcount) {
		this.pcount = pcount;
	}
	public int getAwards() {
		return awards;
	}
	public void setAwards(int awards) {
		this.awards = awards;
	}
	public int getAllawards() {
		return allawards;
	}
	public void setAllawards(int allawards) {
		this.allawards = allawards;
	}
	public String getSeqid() {
		return seqid;
	}
	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getKeya() {
		return keya;
	}
	public void setKeya(String keya) {
		this.keya = keya;
	}
	public String getKeyb() {
		return keyb;
	}
	public void setKeyb(String keyb) {
		this.keyb = keyb;
	}
	public String getKeyc() {
		return keyc;
	}
	public void setKeyc(String keyc) {
		this.keyc = keyc;
	}
	public int getRighto() {
		return righto;
	}
	public void setRighto(int righto) {
		this.righto = righto;
	}
	public int getAwardtype() {
		return awardtype;
	}
	public void setAwardtype(int awardtype) {
		this.awardtype = awardtype;
	}
	
	/**
	 * Takes thirteen arguments in field declaration order: two booleans first, then seqid between
	 * the int counts and awardtype. Argument positions must therefore be kept exact.
	 */
	public Prize(boolean isSign, boolean result, int pcount,
			int awards, int allawards, String seqid, int awardtype,
			int tid, String title, String keya, String keyb, String keyc,
			int righto) {
		super();
		this.isSign = isSign;
		this.result = result;
		this.pcount = pcount;
		this.awards = awards;
		this.allawards = allawards;
		this.seqid = seqid;
		this.awardtype = awardtype;
		this.tid = tid;
		this.title = title;
		this.keya = keya;
		this.keyb = keyb;
		this.keyc = keyc;
		this.righto = righto;
	}
}
