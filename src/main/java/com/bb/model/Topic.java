/*
 * Topic models and their request helpers. Host and People describe replies to the host and
 * audience-count requests, and each static method sends one server action through Async.getData
 * with its parameters.
 */
package com.bb.model;

import com.bb.json.Async;
import com.bb.json.IDataListRes;
import com.bb.json.IDataModRes;
import com.bb.json.IDataRes;
import com.df.global.Sys;

public class Topic {// 话题
	public String name = "";
	public String pic = "";
	public String info = "";
	public long st;
	public long et;
	public int id;
	public String mp3 = "";
	public String time = "";
	public int type;

	/**
	 * Reply model for getHost: one host's picture and nickname.
	 */
	public static class Host {
		public String pic = "";
		public String nickname = "";
	}

	/**
	 * Reply model for getPeopleNum; the online count arrives as text.
	 */
	public static class People{
		public String onlinesum = "";
	}

	// 主持人
	public static void getHost(IDataListRes<Host> res) {
		Async.getData(res, true, "m=topichost&a=get", Host.class);
	}

	//人数
	public static void getPeopleNum(int getid, IDataModRes<People> res) {
		Async.getData(res,true,"m=penum&a=get", People.class , Sys.pair("getid", getid+""));
	}
	
	// 话题列表
	public static void getList(IDataListRes<Topic> res) {
		Async.getData(res, true, "m=topic&a=get", Topic.class);
	}

	//首页今日话题列表
	public static void getToday(IDataListRes<Topic> res) {
		Async.getData(res,true,"m=topic2&a=get", Topic.class);
	}

	/**
	 * Fetches the earlier topics list with no parameters, parsed into Topic objects like getList.
	 */
	public static void getBeforeList(IDataListRes<Topic> res){
		Async.getData(res , true , "m=before&a=get" , Topic.class);
	}
	

	//申请主持
	public static void apply(String userid,String name,IDataRes res){
		Async.getData(res, false, "m=apply&a=post", Sys.pair("userid", userid + ""), Sys.pair("name", name+""));
	}

	//收藏接口
	public static void collect(String userid, int programid, IDataRes res) {
		// Uses the same m=coll action as Progr.coll but sends no time parameter.
		Async.getData(res, true, "m=coll&a=get", Sys.pair("userid", userid+""), Sys.pair("programid", programid+""));
	}

	//进入话题直播
	public static void into(int pid, IDataRes res) {
		Async.getData(res, true, "m=userinto&a=get", Sys.pair("pid", pid+""));
	}
	//退出直播
	public static void out(int pid, IDataRes res) {
		Async.getData(res, true, "m=userout&a=get", Sys.pair("pid", pid+""));
	}

	/**
	 * 用户发表文字
	 */
	public static void addText(int postid , String userid , String content , IDataRes res) {
		Async.getData(res ,false, "m=topictext&a=post"
				, Sys.pair("postid" , postid+"")
				, Sys.pair("userid" , userid+"")
				, Sys.pair("content", content+""));
	}
	/**
	 * The topic id is passed as text here, while addText takes it as an int postid.
	 */
	public static void besound(String topicid , IDataListRes<Topic> res){
		Async.getData(res, true, "m=besound&a=get", Topic.class, Sys.pair("topicid", topicid));
	}

}
