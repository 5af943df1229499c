/*
 * Pairs a past programme's name with its tid, both kept as unconverted strings.
 */
package galsalia.tv.sntv.beans;

/** 往期节目 */
public class Termlist {
	private String name;
	private String tid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}
}
