/*
 * Text comments on a topic, fetched in pages through get, which sends the start position and the
 * topic id.
 */
package com.bb.model;

import com.bb.json.Async;
import com.bb.json.IDataListRes;
import com.df.global.Sys;

public class TopicText {
	public String nickname = "";
	public String pic = "";
	public String conment = "";
	public int textid;

	/**
	 * 文字评论
	 * @param textid  从第几条
	 * @param postid  文字简介id
	 */
	 public static void get(int textid, int postid, IDataListRes<TopicText> res) {
		 // The start position goes as "textid" and the topic id as "postid", both as text.
		 Async.getData(res, true, "m=textwords&a=get", TopicText.class 
				 , Sys.pair("textid", textid+"")
				 , Sys.pair("postid", postid+""));
		}

}
