/*
 * Holds one topic's display fields as strings, with getters, setters and a toString that covers
 * all of them. The ID, the talking flag and the three counts start at "0" and info starts at "",
 * so these read as zero or empty rather than null on a fresh instance; every other field starts
 * null.
 */
package com.bb.model;

public class Banner {
	private String programid = "0";// 主题ID
	private String name;// 主题名称
	private String pic;// 封面图片
	private String type;// 主题类型
	private String typename;// 主题类型名称
	private String anchor;// 会主ID
	private String anchorname;// 讨论主持人名称
	private String anchorpic;// 讨论主持人图片
	/**
	 * Defaults to "0", so the flag has a defined value even if it is never set.
	 */
	private String is_talk = "0";// 是否正在讨论
	private String The_red;// 正方	null表示无
	private String The_blue;// 反方  null表示无
	private String MP3;// 会主MP3
	/**
	 * Because of the "0" defaults, Integer.parseInt on an untouched count yields 0 instead of
	 * throwing; a setter that passes null or non-digits removes that guarantee.
	 */
	private String talk_count = "0";// 参与讨论人数
	private String talk_count_red = "0";// 红方人数
	private String talk_count_blue = "0";// 蓝方人数
	/**
	 * Starts empty rather than null, so callers can call length() on it or concatenate it without
	 * a null check.
	 */
	private String info = "";// 话题内容

 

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

 
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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
	 * Assigns by bare field name; the lowercase parameter the_red keeps it distinct from the
	 * capitalised field The_red.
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

	public String getMP3() {
		return MP3;
	}

	public void setMP3(String mP3) {
		MP3 = mP3;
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




	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Concatenates every field in declaration order; Java string concatenation prints null fields
	 * as the text null, so the output shows which fields were never set.
	 */
	@Override
	public String toString() {
		return "Banner [ programid="
				+ programid + ", name=" + name + ", pic=" + pic + ", type="
				+ type + ", typename=" + typename + ", anchor=" + anchor
				+ ", anchorname=" + anchorname + ", anchorpic=" + anchorpic
				+ ", is_talk=" + is_talk + ", The_red=" + The_red
				+ ", The_blue=" + The_blue + ", MP3=" + MP3 + ", talk_count="
				+ talk_count + ", talk_count_red=" + talk_count_red
				+ ", talk_count_blue=" + talk_count_blue + ", info=" + info
				+ "]";
	}
	
	
}
