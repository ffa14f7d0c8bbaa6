/*
 * Holds one list entry as fifteen string fields. Most of them have a plain getter and setter.
 * Values are stored exactly as given, with no parsing, checking or defaults, so a field reads null
 * until its setter runs.
 */
package com.bb.model;

public class List_Info {
	/**
	 * Every field is a String, those that look numeric included (voicetime, soundtime, gzcount,
	 * counts), so any arithmetic on them needs parsing first.
	 */
	private String userid;
	private String nickname;
	private String userpic;
	private String pic;
	private String voice;
	private String voicetime;
	private String soundtime;
	private String gzcount;
	private String gzstatus;
	private String is_over;
	private String over;
	private String counts;
	private String catid;
	private String catname;
	private String st;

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

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVoicetime() {
		return voicetime;
	}

	public void setVoicetime(String voicetime) {
		this.voicetime = voicetime;
	}

	public String getSoundtime() {
		return soundtime;
	}

	public void setSoundtime(String soundtime) {
		this.soundtime = soundtime;
	}

	public String getGzcount() {
		return gzcount;
	}

	public void setGzcount(String gzcount) {
		this.gzcount = gzcount;
	}

	public String getGzstatus() {
		return gzstatus;
	}

	public void setGzstatus(String gzstatus) {
		this.gzstatus = gzstatus;
	}

	/**
	 * is_over and over are independent fields, each set and read on its own. Nothing in this class
	 * keeps them consistent with each other.
	 */
	public String getIs_over() {
		return is_over;
	}

	public void setIs_over(String is_over) {
		this.is_over = is_over;
	}

	public String getOver() {
		return over;
	}

	public void setOver(String over) {
		this.over = over;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public void setSt(String st) {
		this.st = st;
	}
}
