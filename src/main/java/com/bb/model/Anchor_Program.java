/*
 * Mutable record of one program's fields, all kept as strings and exposed through matching getters
 * and setters. No field has a default, so every getter returns null until its setter runs, and
 * number-like values such as the talk counts must be parsed by callers.
 */
package com.bb.model;

public class Anchor_Program {
	private String programid;
	private String info;
	private String name;
	private String time;
	private String type;
	private String typename;
	private String catname;
	private String anchor;
	private String anchorname;
	private String anchorpic;
	private String pic;
	/**
	 * Uppercase field name; its setter assigns it without this because the parameter mP3 differs
	 * in case, so the two names don't clash.
	 */
	private String MP3;
	private String is_talk;
	/**
	 * The_red and The_blue start null; their setters also assign directly, and the lowercase
	 * parameter names keep them apart from the fields.
	 */
	private String The_red;
	private String The_blue;
	/**
	 * The counts are strings, so a caller doing arithmetic must parse them, and Integer.parseInt
	 * throws on the null they hold before a setter runs.
	 */
	private String talk_count_red;
	private String talk_count_blue;
	private String talk_count;
	/**
	 * Kept as a string flag with no default, so callers see null, not a false-like value, until it
	 * is set.
	 */
	private String is_over;
	
	public String getProgramid() {
		return programid;
	}
	
	public void setProgramid(String programid) {
		this.programid = programid;
	}
	
	public String getInfo() {
		return info;
	}
	
	public void setInfo(String info) {
		this.info = info;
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
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getTypename() {
		return typename;
	}
	
	public void setTypename(String typename) {
		this.typename = typename;
	}
	
	public String getCatname() {
		return catname;
	}
	
	public void setCatname(String catname) {
		this.catname = catname;
	}
	
	public String getAnchor() {
		return anchor;
	}
	
	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}
	
	public String getAnchorname() {
		return anchorname;
	}
	
	public void setAnchorname(String anchorname) {
		this.anchorname = anchorname;
	}
	
	public String getAnchorpic() {
		return anchorpic;
	}
	
	public void setAnchorpic(String anchorpic) {
		this.anchorpic = anchorpic;
	}
	
	public String getPic() {
		return pic;
	}
	
	public void setPic(String pic) {
		this.pic = pic;
	}
	
	public String getMP3() {
		return MP3;
	}
	
	public void setMP3(String mP3) {
		MP3 = mP3;
	}
	
	public String getIs_talk() {
		return is_talk;
	}
	
	public void setIs_talk(String is_talk) {
		this.is_talk = is_talk;
	}
	
	public String getThe_red() {
		return The_red;
	}
	
	public void setThe_red(String the_red) {
		The_red = the_red;
	}
	
	public String getThe_blue() {
		return The_blue;
	}
	
	public void setThe_blue(String the_blue) {
		The_blue = the_blue;
	}

	public String getTalk_count_red() {
		return talk_count_red;
	}

	public void setTalk_count_red(String talk_count_red) {
		this.talk_count_red = talk_count_red;
	}

	public String getTalk_count_blue() {
		return talk_count_blue;
	}

	public void setTalk_count_blue(String talk_count_blue) {
		this.talk_count_blue = talk_count_blue;
	}

	public String getTalk_count() {
		return talk_count;
	}

	public void setTalk_count(String talk_count) {
		this.talk_count = talk_count;
	}

	public String getIs_over() {
		return is_over;
	}

	public void setIs_over(String is_over) {
		this.is_over = is_over;
	}
	
}
