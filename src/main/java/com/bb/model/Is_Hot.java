/*
 * Holds userid, nickname, pic and gzcount as strings, with one getter and one setter for each.
 * Nothing is checked or converted, so an unset field reads null.
 */
package com.bb.model;

public class Is_Hot {
	private String userid;
	private String nickname;
	private String pic;
	private String gzcount;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getGzcount() {
		return gzcount;
	}

	public void setGzcount(String gzcount) {
		this.gzcount = gzcount;
	}
}
