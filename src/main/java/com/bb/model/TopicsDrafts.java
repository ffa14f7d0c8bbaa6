/*
 * Holds one topic draft, with a getter and setter per field and a toString that prints them all.
 * Every field is a String, so sound time and jump type are text here even though other models keep
 * similar values as ints.
 */
package com.bb.model;

public class TopicsDrafts{
    private String topic_id;
    private String title_name;
    private String title_type;
    private String title_style;
    private String red_name;
    private String blue_name;
    private String imgurl;
    private String introduction;
    private String soundurl;
    /**
     * Text here, while Sound.soundtime is an int.
     */
    private String soundtime;
    private String time;
    private String anchortype;
    /**
     * Text here, while Progr.jumpType is an int.
     */
    private String jumptype;
    
    public String getTopic_id() {
        return topic_id;
    }
    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }
    public String getTitle_name() {
        return title_name;
    }
    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }
    public String getTitle_type() {
        return title_type;
    }
    public void setTitle_type(String title_type) {
        this.title_type = title_type;
    }
    public String getTitle_style() {
        return title_style;
    }
    public void setTitle_style(String title_style) {
        this.title_style = title_style;
    }
    public String getRed_name() {
        return red_name;
    }
    public void setRed_name(String red_name) {
        this.red_name = red_name;
    }
    public String getBlue_name() {
        return blue_name;
    }
    public void setBlue_name(String blue_name) {
        this.blue_name = blue_name;
    }
    public String getImgurl() {
        return imgurl;
    }
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
    public String getIntroduction() {
        return introduction;
    }
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    public String getSoundurl() {
        return soundurl;
    }
    public void setSoundurl(String soundurl) {
        this.soundurl = soundurl;
    }
    public String getSoundtime() {
        return soundtime;
    }
    public void setSoundtime(String soundtime) {
        this.soundtime = soundtime;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    
    public String getAnchortype() {
		return anchortype;
	}
    public void setAnchortype(String anchortype) {
		this.anchortype = anchortype;
	}    
    public String getJumptype() {
		return jumptype;
	}
    public void setJumptype(String jumptype) {
		this.jumptype = jumptype;
	}
    
    /**
     * Prints every field in declaration order; an unset field appears as "null".
     */
    @Override
    public String toString() {
        return "TopicsDrafts [topic_id=" + topic_id + ", title_name="
                + title_name + ", title_type=" + title_type + ", title_style="
                + title_style + ", red_name=" + red_name + ", blue_name="
                + blue_name + ", imgurl=" + imgurl + ", introduction="
                + introduction + ", soundurl=" + soundurl + ", soundtime="
                + soundtime + ", time=" + time + ", anchortype=" + anchortype
				+ ", jumptype=" + jumptype + "]";
    }
}
