/*
 * Holds one topic entry as nineteen string fields with a getter and setter for each and a toString
 * that prints all of them. No field is parsed or checked here, so counts and flags stay as
 * whatever strings were set, and an unset field reads as null.
 */
package com.bb.model;

public class MyTopic {
	private String programid;
	private String name;
	private String time;
	private String type;
	private String typename;
	private String anchor;
	private String anchorname;
	private String anchorpic;
	private String MP3;
	private String pic;
	/**
	 * Unlike List_BiBi, this field has no "0" default, so it starts null.
	 */
	private String is_talk;
	private String The_red;
	private String The_blue;
	private String is_hot;
	/**
	 * Counts are kept as strings; turning them into numbers, as List_BiBi.getProgr does with
	 * Integer.valueOf, is left to the caller and throws on null or non-numeric text.
	 */
	private String talk_count_red;
	private String talk_count_blue;
	private String talk_count;
	private String over;
	private String is_new;


	
	public String getProgramid() {
		return programid;
	}
	public void setProgramid(String programid) {
		this.programid = programid;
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
	public String getMP3() {
		return MP3;
	}
	public void setMP3(String mP3) {
		MP3 = mP3;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
	/**
	 * The parameter differs from the field only in case, so the plain assignment needs no this.
	 */
	public void setThe_red(String the_red) {
		The_red = the_red;
	}
	public String getThe_blue() {
		return The_blue;
	}
	public void setThe_blue(String the_blue) {
		The_blue = the_blue;
	}
	public String getIs_hot() {
		return is_hot;
	}
	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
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
	public String getOver() {
		return over;
	}
	public void setOver(String over) {
		this.over = over;
	}
	public String getIs_new() {
		return is_new;
	}
	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}
	
	/**
	 * Null fields print as the text null through string concatenation, for example MP3=null.
	 */
	@Override
	public String toString() {
		return "MyTopic [programid=" + programid + ", name=" + name + ", time="
				+ time + ", type=" + type + ", typename=" + typename
				+ ", anchor=" + anchor + ", anchorname=" + anchorname
				+ ", anchorpic=" + anchorpic + ", MP3=" + MP3 + ", pic=" + pic
				+ ", is_talk=" + is_talk + ", The_red=" + The_red
				+ ", The_blue=" + The_blue + ", is_hot=" + is_hot
				+ ", talk_count_red=" + talk_count_red + ", talk_count_blue="
				+ talk_count_blue + ", talk_count=" + talk_count + ", over="
				+ over + ", is_new=" + is_new + "]";
	}



}
