/*
 * Holds a fixed set of ten preset voice clips, each with a caption, a raw sound id and a picture
 * id, cached in a static list that is built once. init fills a grid with them. Tapping one sends
 * its 1-based number through Comment.upvoice as a voice reply to postid/reid for the current user.
 */
package com.bb.model;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.bb.activity.PlayActivity;
import com.bb.bbdiantai.R;
import com.bb.json.IDataRes;
import com.bb.view.Item_voice;
import com.df.global.ListViewEx;
import com.df.global.Sys;

import java.util.ArrayList;

public class VoicePic {
	static ArrayList<VoicePic> al;
	public String text="";
	public int voice;
	public int pic;
	public VoicePic(String t,int v,int p){
		text=t;
		voice=v;
		pic=p;
	}
	public static void init(final Context cont,GridView gv,final String postid,final String reid){
		al=get();
		final ListViewEx<VoicePic> lve=Item_voice.newListViewEx(cont, gv);
		lve.add(al);
		lve.onItemClick=new ListViewEx.IListItem(){
			@Override
			public void run(final int index, View vi) throws Exception {
				VoicePic vp=lve.get(index);
				Comment.upvoice(Var.getUser().userid, postid, "1", String.valueOf(index+1), reid, new IDataRes(){

					@Override
					public void run(String  data, String info, int status) {
						// Status 2 means the user is banned from posting. Any other status counts
						// as success and refreshes the list if the context is a PlayActivity.
						if(status==2){
							Sys.msg("您已被举报禁言!");
						}else{
							if(cont instanceof PlayActivity){
								((PlayActivity)cont).pullToRefreshView1.headerRefreshing();
							}
							Sys.msg("发送成功");
						}
					}});
			}
			
		};
		
	}
	/**
	 * Builds the list only on the first call; later calls return the same shared instance.
	 */
	public static ArrayList<VoicePic> get(){
		if(al==null){
			al= new ArrayList<VoicePic>();
			al.add(new VoicePic("叔叔不约 我不约",R.raw.voice1,R.drawable.voice1));
			al.add(new VoicePic("那就周一见",R.raw.voice2,R.drawable.voice2));
			al.add(new VoicePic("哎吆喂 真是醉了",R.raw.voice3,R.drawable.voice3));
			al.add(new VoicePic("逗比不忍直视",R.raw.voice4,R.drawable.voice4));
			al.add(new VoicePic("妹子约吗",R.raw.voice5,R.drawable.voice5));
			al.add(new VoicePic("感觉自己萌萌哒",R.raw.voice6,R.drawable.voice6));
			al.add(new VoicePic("没钱认命",R.raw.voice7,R.drawable.voice7));
			al.add(new VoicePic("皇上臣妾吓尿了",R.raw.voice8,R.drawable.voice8));
			al.add(new VoicePic("有钱任性",R.raw.voice9,R.drawable.voice9));
			al.add(new VoicePic("也是蛮拼的",R.raw.voice10,R.drawable.voice10));
		}else{
			return al;
		}
		return al;
	}
	
}
