/*
 * Carries one program entry as string fields with getters and setters and turns it into a Progr
 * through getProgr. getProgr copies and converts fields into a Progr held by this object, so each
 * call returns that same instance, refreshed from the current fields. setProgr replaces the
 * instance that later calls fill. posi and posi1 are plain stored ints that getProgr leaves out.
 */
package com.bb.model;

import java.util.List;

public class List_BiBi  {
	private String programid;
	private String name;
	private String time;
	private String type;
	private String typename;
	private String anchor;
	private String anchorname;
	private String anchorpic;
	private String pic;
	private String MP3;

	/**
	 * Defaults to "0" so the Integer.parseInt in getProgr succeeds for entries whose is_talk was
	 * never set; the other numeric strings have no default.
	 */
	private String is_talk = "0";
	private String The_red;
	private String The_blue;
	private String is_hot;
	private String talk_count_red;
	private String talk_count_blue;
	private String talk_count;
	private String over;
	private String is_new;
	private List<TopicComment> topicComments;
	public int getPosi1() {
		return posi1;
	}
	public void setPosi1(int posi1) {
		this.posi1 = posi1;
	}
	private int posi1;

	public int getPosi() {
		return posi;
	}
	public void setPosi(int posi) {
		this.posi = posi;
	}
	private int posi;
	/**
	 * Created up front so getProgr has a target without setProgr; after setProgr(null), getProgr
	 * throws NullPointerException.
	 */
	private Progr progr = new Progr();
	public void setProgr(Progr progr) {
		this.progr = progr;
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
	public String getIs_hot() {
		return is_hot;
	}
	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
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
	public List<TopicComment> getTopicComments() {
		return topicComments;
	}
	public void setTopicComments(List<TopicComment> topicComments) {
		this.topicComments = topicComments;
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

	public Progr getProgr() {
		// Parsed first, so a missing or non-numeric programid throws NumberFormatException before
		// progr changes; a failure further down, such as a null talk_count, leaves progr partly
		// updated.
		progr.id = Integer.parseInt(programid);
		progr.name = name;
		progr.pic = pic;
		progr.type = type;
		progr.typename = typename;
		// A null MP3 keeps whatever mp3 the held Progr already had, rather than clearing it.
		if(MP3 != null) {
			progr.mp3 = MP3;
		}
		progr.hostid = anchor;
		progr.anchorpic = anchorpic;
		progr.anchorname = anchorname;
		progr.is_talk = Integer.parseInt(is_talk);
		progr.The_red = The_red;
		progr.The_blue = The_blue;
		// Each count must be a decimal string: "12" gives 12, while null or an empty string throws
		// NumberFormatException.
		progr.talk_count = Integer.valueOf(talk_count);
		progr.talk_count_blue = Integer.valueOf(talk_count_blue);
		progr.talk_count_red = Integer.valueOf(talk_count_red);
		progr.over = over;
		// The list is shared by reference, so changes made through either object show in both.
		progr.topicComments = topicComments;
		return progr;
	}

}
