/*
 * Sound entries come from the sound request. get2 wraps that list in a SoundObj and reads the
 * room's extra counts and flags from the reply's info string.
 */
package com.bb.model;

import com.bb.json.Async;
import com.bb.json.IDataListRes;
import com.bb.json.IDataModRes;
import com.df.global.Sys;

import java.util.ArrayList;

import org.json.JSONObject;

public class Sound {
		public int id;
		public String mp3 = "";
		public String pic = "";
		public int soundtime ;
		public String time = "";
		public int uservip;
		/**
		 * Sound list plus room flags parsed by get2; gag, vip, nowsum and beforsum default to 0
		 * when not parsed.
		 */
		public static class SoundObj{
			public ArrayList<Sound> list = new ArrayList<>();
			public int gag ;//1 禁言 0 不禁言
			public int vip ;
			public int nowsum ;
			public int beforsum ;
			public int mic = 0;
			public boolean isGag(){
				return gag == 1;
			}
		}
		public boolean isVip(){
			return uservip == 1;
		}

		public static void get(int postid,String userid,IDataListRes<Sound> res){
			Async.getData(res , true, "m=sound&a=get", Sound.class
					, Sys.pair("topicid", postid+"")
					, Sys.pair("userid", userid));
		}
		/**
		 * Flags are read only when status > 0. getInt throws at the first missing key, so later
		 * fields keep their defaults (mic stays 0). A null res drops the result.
		 */
		public static void get2(final int topicid, final String userid, final int id, final IDataModRes<SoundObj> res){
			Async.getData(new IDataListRes<Sound>() {
				@Override
				public void run(ArrayList<Sound> list, String info, int status) {
					SoundObj so = new SoundObj();
					so.list = list;
					if(status > 0){
						try {
							JSONObject jo = new JSONObject(info);
							so.gag = jo.getInt("gag");
							so.vip = jo.getInt("vip");
							so.nowsum = jo.getInt("nowsum");
							so.beforsum = jo.getInt("beforsum");
							so.mic = jo.getInt("mic");
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					if(res != null)
					  res.run(so , info , status);
				}
			} , true, "m=sound2&a=get", Sound.class
					, Sys.pair("topicid", topicid+"")
					, Sys.pair("userid", userid+"")
					, Sys.pair("id", id+""));
		}
	}
