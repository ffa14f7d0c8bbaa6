/*
 * Plain holder for one topic comment, with a getter and setter per field and no parsing or other
 * behaviour. Every field is a String left null until set.
 */
package com.bb.model;

public class TopicComment {

    /**
     * 话题评论
     */
    private String id;
    private String userid;
    private String renickname;
    private String userpic;
    private String nickname;
    private String is_;
    private String statue;
    /**
     * Kept as text, unlike Progr.is_talk, so checks against it must compare strings.
     */
    private String is_talk;
	private String text;
	private String programid;
	private String reid;
    
	public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getUserid() {
        return userid;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }
    public String getRenickname() {
        return renickname;
    }
    public void setRenickname(String renickname) {
        this.renickname = renickname;
    }
    public String getUserpic() {
        return userpic;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getIs_() {
        return is_;
    }
    public void setIs_(String is_) {
        this.is_ = is_;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getStatue() {
        return statue;
    }
    public void setStatue(String statue) {
        this.statue = statue;
    }
    public String getIs_talk() {
        return is_talk;
    }
    public void setIs_talk(String is_talk) {
        this.is_talk = is_talk;
    }
    public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
    public String getProgramid() {
		return programid;
	}
    public void setProgramid(String programid) {
		this.programid = programid;
	}
    public String getReid() {
		return reid;
	}
    public void setReid(String reid) {
		this.reid = reid;
	}
	
}
