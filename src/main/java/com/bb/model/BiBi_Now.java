/*
 * Carries the same topic fields as Banner, but every one starts non-null: the ID, the talking flag
 * and the counts start at "0", and all other strings start at "". Getters therefore return null
 * only after a setter is handed null. The toString override prints every field except info.
 */
package com.bb.model;

public class BiBi_Now {
	/**
	 * The default "0" lets the ID be parsed as an integer on a fresh instance without a null
	 * check.
	 */
	private String programid = "0";
	private String name = "";
	private String type = "";
	private String typename = "";
	private String anchor = "";
	private String anchorname = "";
	private String MP3 = "";
	private String anchorpic = "";
	private String pic = "";
	private String is_talk = "0";
	/**
	 * Starts as "" where Banner's The_red starts null, so an absent side shows here as an empty
	 * string rather than null.
	 */
	private String The_red = "";
	private String The_blue = "";
	/**
	 * The counts are strings that start at "0"; for example, Integer.parseInt(getTalk_count())
	 * gives 0 until a setter changes the value.
	 */
	private String talk_count = "0";
	private String talk_count_red = "0";
	private String talk_count_blue = "0";

	/**
	 * Defaults to "" and is the one field left out of toString.
	 */
	private String info = "";


 



	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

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

	public void setThe_red(String the_red) {
		The_red = the_red;
	}

	public String getThe_blue() {
		return The_blue;
	}

	public void setThe_blue(String the_blue) {
		The_blue = the_blue;
	}

	public String getTalk_count() {
		return talk_count;
	}

	public void setTalk_count(String talk_count) {
		this.talk_count = talk_count;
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

	public String getMP3() {
		return MP3;
	}

	public void setMP3(String mP3) {
		MP3 = mP3;
	}

	@Override
	public String toString() {
		// Prints programid under the label id and stops after talk_count_blue, so info never
		// appears in the output.
		return "BiBi_Now [id=" + programid
				+ ", name=" + name + ", type=" + type + ", typename="
				+ typename + ", anchor=" + anchor + ", anchorname="
				+ anchorname + ", MP3=" + MP3 + ", anchorpic=" + anchorpic
				+ ", pic=" + pic + ", is_talk=" + is_talk + ", The_red="
				+ The_red + ", The_blue=" + The_blue + ", talk_count="
				+ talk_count + ", talk_count_red=" + talk_count_red
				+ ", talk_count_blue=" + talk_count_blue + "]";
	}

}
