/*
 * Builds request URLs by appending ?m=…&a=… query strings to the main base; constants ending in
 * action= expect the caller to append a value. myAttention and dynamicAnchor hold the same string.
 */
package com.bb.model;

public class HttpUrl {

	public static final String main = "http://radio.example/bbdt/";


	//索引
	public static final String guideAnchor = main + "?m=tuijian&a=get";

	/**
	 * Each concatenation of constants is resolved at compile time, so every field is a fixed
	 * string.
	 */
	public static final String guanzhulist = main+"?m=guanzhulist&a=get&action=";
	// 最热列表
	public static final String topicListUrl = main + "?m=list&a=get_p&action=";

	// 达人列表
	public static final String anchorListUrl = main + "?m=list&a=get_a&action=";

	public static final String  myAttention= main + "?m=guanzhustatus&a=get&action=";

	public static final String attentionAll=main+"?m=guanzhu&a=get_p&action=";

	public static final String attentionAnchor=main+"?m=guanzhu&a=get&action=";

	public static final String dynamicAnchor= main+"?m=guanzhustatus&a=get&action=";

	public static final String topicsType = main + "?m=programcategory&a=get";

	public static final String myTopicsList = main + "?m=anchorprogram&a=get&action=";


}
