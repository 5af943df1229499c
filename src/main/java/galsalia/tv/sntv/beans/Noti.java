/*
 * Holds one system message entry as four text fields (idx, lastid, name, time), each read and
 * written through a plain getter and setter with no checks or conversion.
 */
package galsalia.tv.sntv.beans;

/** 系统消息 */
public class Noti {
	private String idx;
	private String lastid;
	private String name;
	private String time;

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getLastid() {
		return lastid;
	}

	public void setLastid(String lastid) {
		this.lastid = lastid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
