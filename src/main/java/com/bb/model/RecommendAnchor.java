/*
 * Holds one entry's ten fields as strings, each with a plain getter and setter. Values are stored
 * as given, without parsing or defaults, so a field stays null until set.
 */
package com.bb.model;

public class RecommendAnchor {
	private String userid;
	private String nickname;
	private String catid;
	private String catname;
	private String userpic;
	private String voice;
	private String voicetime;
	private String gzcount;
	/**
	 * is_voice and is_attention are Strings rather than booleans. This class fixes no set of
	 * allowed values for them, so any string or null can be stored.
	 */
	private String is_voice;
	private String is_attention;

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

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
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

	public String getGzcount() {
		return gzcount;
	}

	public void setGzcount(String gzcount) {
		this.gzcount = gzcount;
	}

	public String getIs_voice() {
		return is_voice;
	}

	public void setIs_voice(String is_voice) {
		this.is_voice = is_voice;
	}

	public String getIs_attention() {
		return is_attention;
	}

	public void setIs_attention(String is_attention) {
		this.is_attention = is_attention;
	}
}
