/*
 * Plain mutable bean holding a cid and title plus three lists of Is_Hot, Is_New and Is_Pt items;
 * the setters store the given list reference, the getters return that same reference, and every
 * field stays null until it is set.
 */
package com.bb.model;

import java.util.List;

public class Anchor {
	private String cid;
	private String title;
	private List<Is_Hot> is_Hots;
	private List<Is_New> is_News;
	private List<Is_Pt> is_Pts;
	
	public String getCid() {
		return cid;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public List<Is_Hot> getIs_Hots() {
		return is_Hots;
	}
	
	public void setIs_Hots(List<Is_Hot> is_Hots) {
		this.is_Hots = is_Hots;
	}
	
	public List<Is_New> getIs_News() {
		return is_News;
	}
	
	public void setIs_News(List<Is_New> is_News) {
		this.is_News = is_News;
	}
	
	public List<Is_Pt> getIs_Pts() {
		return is_Pts;
	}
	
	public void setIs_Pts(List<Is_Pt> is_Pts) {
		this.is_Pts = is_Pts;
	}

	
}
