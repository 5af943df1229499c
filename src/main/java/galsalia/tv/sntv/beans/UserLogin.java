/*
 * Holds the answer to a login request as seventeen string fields, each with a plain getter and
 * setter. Every field, including coin, infoflag, inviteflag and birth, is a String, so any
 * numeric, flag or date reading is left to the caller. No field has a default, so any value never
 * set reads back as null.
 */
package galsalia.tv.sntv.beans;

/** 登录结果 */
public class UserLogin {
	private String birth;
	private String coin;
	private String gender;
	private String infoflag;
	private String inviteflag;
	/**
	 * Kept as plain text like every other field; nothing here masks or clears it.
	 */
	private String key;
	private String msg;
	private String nickname;
	private String phone;
	private String qqid;
	/**
	 * Result and msg are stored side by side; which result values mean success is not decided in
	 * this class.
	 */
	private String result;
	private String sinaweibo;
	private String uaddress;
	/**
	 * Use the name as it stands: renaming the field or its accessors changes the bean property
	 * name for anything that maps fields or accessors by name.
	 */
	private String ucarneer;
	private String uid;
	private String userimage;
	private String uuid;

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getInfoflag() {
		return infoflag;
	}

	public void setInfoflag(String infoflag) {
		this.infoflag = infoflag;
	}

	public String getInviteflag() {
		return inviteflag;
	}

	public void setInviteflag(String inviteflag) {
		this.inviteflag = inviteflag;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQqid() {
		return qqid;
	}

	public void setQqid(String qqid) {
		this.qqid = qqid;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSinaweibo() {
		return sinaweibo;
	}

	public void setSinaweibo(String sinaweibo) {
		this.sinaweibo = sinaweibo;
	}

	public String getUaddress() {
		return uaddress;
	}

	public void setUaddress(String uaddress) {
		this.uaddress = uaddress;
	}

	public String getUcarneer() {
		return ucarneer;
	}

	public void setUcarneer(String ucarneer) {
		this.ucarneer = ucarneer;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserimage() {
		return userimage;
	}

	public void setUserimage(String userimage) {
		this.userimage = userimage;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
