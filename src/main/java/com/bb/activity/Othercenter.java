/*
 * Shows another user's profile and a paged list of that user's Comment items with pull-to-refresh.
 * create stores the target id in otherid. initView then builds the avatar image options and
 * fetches the profile with User.info. It also builds the list and wires the header pull to
 * refresh() and the footer pull to loadMore(), then loads a first page. listV and otherid are
 * shared by all three request paths, and each request asks Comment.usersound for pages of 10.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.json.IDataListRes;
import com.bb.json.IDataModRes;
import com.bb.model.Comment;
import com.bb.model.User;
import com.bb.model.Var;
import com.bb.view.Item_othercenter;
import com.df.global.Ifunc1;
import com.df.global.ListViewEx;
import com.df.global.PullToRefreshView;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class Othercenter extends SysActivity {
	String otherid="";
	/**
	 * Points at the most recently created instance; onCreate overwrites it on each creation and
	 * nothing shown clears it.
	 */
	public static Othercenter isOthercenter=null;
	ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;
	
	@XMLid(R.id.view_othercenter)
	View view_othercenter=null;
	@XMLid(R.id.oc_title)
	LinearLayout oc_title=null;
	@XMLid(R.id.oc_bibi)
	LinearLayout oc_bibi=null;
	@XMLid(R.id.imageView_head)
	ImageView imageView_head=null;
	@XMLid(R.id.textView_name)
	TextView textView_name=null;
	@XMLid(R.id.textView2)
	TextView textView2=null;
	@XMLid(R.id.textView_source)
	TextView textView1=null;
	@XMLid(R.id.pullToRefreshView1)
	PullToRefreshView pullToRefreshView1=null;
	@XMLid(R.id.listView1)
	ListView listView1=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othercenter);
		isOthercenter=this;
	}
	public static Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, Othercenter.class);
		Sys.addIntentPara(inte,new Ifunc1<Othercenter>(){
			public void run(Othercenter res){
			}
		});
		return inte;
	}
	/**
	 * The callback handed to Sys.startAct receives the new instance and stores userid in otherid,
	 * which initView later reads for both the profile request and the list requests.
	 */
	public static void create(Context cont,final String userid) {
		Sys.startAct(cont,Othercenter.class,new Ifunc1<Othercenter>(){
			public void run(Othercenter res){
				res.otherid=userid;
			}
		});
	}

	@Override
	protected void sysDrawOK() {
		
	}
	ListViewEx<Comment> listV;
	@Override
	protected void initView() {
		Sys.initView(this,this);
		// One placeholder drawable covers loading, empty URI and failure; RGB_565 uses 2 bytes per
		// pixel instead of the 4 of ARGB_8888, and the fade-in lasts 3000 ms.
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.touxiang_huanchong)
		.showImageForEmptyUri(R.drawable.touxiang_huanchong)
		.showImageOnFail(R.drawable.touxiang_huanchong)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new FadeInBitmapDisplayer(3000))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		User.info(this.otherid, new IDataModRes<User>(){
			public void run(User data, String info, int status) {
				// Only status 1 counts as success here, while the list callbacks below accept any
				// status of 1 or more.
				if(status==1){
					imageLoader.displayImage("http://media.example/app/"+data.pic, imageView_head, options);
					textView_name.setText(data.nickname);
					textView2.setText(data.signature);
				}else{
					Sys.msg(info);
				}
			}
		});
		Var.setTit(this, view_othercenter, "<返回", "个人中心");
		listV=Item_othercenter.newListViewEx(this, listView1);
		pullToRefreshView1.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener(){
			public void onHeaderRefresh(PullToRefreshView view) {
				refresh();
			}
		});
		pullToRefreshView1.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener(){
			public void onFooterRefresh(PullToRefreshView view) {
				loadMore();
			}
		});
		// With the list still empty, this first loadMore sends time 0, which is the same first
		// page that refresh asks for.
		pullToRefreshView1.startRefreshFooter();
		loadMore();
	}
	void refresh(){
		// Asks for 10 items from time 0, then clears the list and adds the reply; the header
		// spinner is stopped before the status check, so it also ends on failure.
		Comment.usersound(this.otherid,10,0L,new IDataListRes<Comment>(){
			public void run(ArrayList<Comment> list, String info, int status) {
				pullToRefreshView1.onHeaderRefreshComplete();
				if(status<1){
					Sys.msg(info);
				}else{
					listV.clear();
					listV.add(list);
				}
			}
		});
	}
	void loadMore(){
		// Paging uses the time of the last loaded item as the start point: with 3 items whose last
		// time is 1500, the request passes 1500, and an empty list passes 0. Replies are appended
		// to the end of the list.
		long time=0;
		if(listV.size()>0){
			time=listV.get(listV.size()-1).time;
		}
		Comment.usersound(this.otherid,10,time,new IDataListRes<Comment>(){
			public void run(ArrayList<Comment> list, String info, int status) {
				pullToRefreshView1.onFooterRefreshComplete();
				if(status<1){
					Sys.msg(info);
				}else{
					listV.add(list);
				}
			}
		});
	}
	
	
}
