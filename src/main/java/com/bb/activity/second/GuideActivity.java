/*
 * Runs a first-run guide screen that fetches recommended anchors from the server, shows one at a
 * time, plays its voice clip and lets the user follow it. onCreate records the first login, loads
 * the saved user, and without a network jumps straight to MainTabActivity. With a network,
 * initView wires the buttons and getData starts the download. getJson then fills recommendAnchors
 * and posts message 0, so handler calls resetData(posi) on the main thread. The field posi is the
 * shared index that the next button, the follow paths and the handler all read and advance,
 * wrapping back to 0 after the last anchor.
 */
package com.bb.activity.second;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bb.activity.review.SkewTextView;
import com.bb.activity.second.db.DatabaseService;
import com.bb.bbdiantai.R;
import com.bb.model.RecommendAnchor;
import com.bb.model.User;
import com.bb.model.Var;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.util.NetConnectUtil;
import com.util.SerializeOrDeSerialization;
import com.util.TokenUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends Activity{
	private ImageView imageView1 ;
	private NetConnectUtil connectUtil;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	//主播列表
	private List<RecommendAnchor> recommendAnchors;
	private RecommendAnchor recommendAnchor;
	private User user;
	private TokenUtil tokenUtil;
	//记录session值
	private String userid = "";
	private ImageView rl_bg ;
	private TextView txt_enter,txt_anchorname,txt_title;
	private SkewTextView txt_anchortype;
	private TextView txt_sound_long;
	private ImageView img_next;
	private ImageView img_attention;
	private String result = "";
	private String info = "";
	/**
	 * Index into recommendAnchors of the anchor on screen; it is always kept between 0 and size -
	 * 1 by wrapping to 0.
	 */
	private int posi = 0;
	AsyncHttpClient client = new AsyncHttpClient();
	//base64信息
	private String param_strBase64 = "";
	//关注
	private String st = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		// Rounded corners use a 20 dp radius converted to pixels for this screen's density by
		// dip2px.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.occupying1)
				.showImageForEmptyUri(R.drawable.occupying1)
				.showImageOnFail(R.drawable.occupying1).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(dip2px(GuideActivity.this,20)))   //角圆半径大小
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		tokenUtil = new TokenUtil(this);
		connectUtil = new NetConnectUtil(this);
		//记录session值
		userid = tokenUtil.getValues("userid", "");
		//反序列化读取user
		if(!userid.equals("")){
			try {
				user = SerializeOrDeSerialization.deSerialization(userid);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// First_Login is written as "yes" on every creation, and commit() saves it synchronously
		// before the screen continues.
		SharedPreferences mySharedPreferences = getSharedPreferences("first",Activity.MODE_PRIVATE);        //定义一个SharedPreferences对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();    				//实例化SharedPreferences.Editor对象
		editor.putString("First_Login", "yes");
		editor.commit();
		if(connectUtil.isNetworkAvaiable()){
			initView();
			getData();
		}else{
			Intent intent = new Intent();
			intent.setClass(GuideActivity.this, MainTabActivity.class);
			startActivity(intent);
			finish();
		}
	}
	private void initView(){
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("主播推荐");
		rl_bg = (ImageView) findViewById(R.id.rl_bg);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		// An empty URI makes the image loader show its empty-URI placeholder until real anchor
		// data arrives.
		imageLoader.displayImage("", imageView1, options);
		txt_enter = (TextView) findViewById(R.id.txt_enter);
		txt_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideActivity.this, MainTabActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		txt_anchorname = (TextView) findViewById(R.id.txt_anchorname);
		txt_sound_long = (TextView) findViewById(R.id.txt_sound_long);
		txt_anchortype = (SkewTextView) findViewById(R.id.txt_anchortype);
		img_next = (ImageView) findViewById(R.id.img_next);
		img_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Var.pausePlay();
				// Paging needs at least two anchors; with 3 anchors and posi 2, the else branch
				// wraps posi to 0 and redraws.
				if(recommendAnchors != null && recommendAnchors.size() > 1){
					if(posi < recommendAnchors.size() - 1){
						posi += 1;
						handler.sendEmptyMessage(0);
					}else if(posi == recommendAnchors.size() - 1){
						posi = 0;
						handler.sendEmptyMessage(0);
					}
				}
			}
		});
		img_attention = (ImageView) findViewById(R.id.img_attention);
		img_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(connectUtil.isNetworkAvaiable() && recommendAnchors != null && recommendAnchors.size() > 0){
					// Logged-out path: the anchor is marked "1" in memory first, and message 3
					// (advance to the next anchor) is sent only if the database insert reports
					// success.
					if(userid.equals("")){
						if(recommendAnchors.get(posi).getIs_attention().equals("0")){
							img_attention.setBackgroundResource(R.drawable.xin_btn1);
							recommendAnchors.get(posi).setIs_attention("1");
							if(DatabaseService.getInstance().insertDataToRecommendAnchor(recommendAnchors.get(posi))){
								Toast.makeText(GuideActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
								handler.sendEmptyMessage(3);
							}
						}
					}else{
						if(recommendAnchors.get(posi).getIs_attention().equals("0")){
							try {
								// Joins aid, uid and st into a query-style string, encodes its
								// bytes as single-line Base64, then URL-encodes it because Base64
								// output can contain '+', '/' and '='.
								param_strBase64 = URLEncoder.encode(Base64.encodeToString(("aid=" + recommendAnchors.get(posi).getUserid() +"&uid=" + user.userid + "&st=" + st).getBytes(), Base64.NO_WRAP),"utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							System.out.println("param_strBase64-----" + param_strBase64);
							attentionAnchor();
						}
					}
				}
			}
		});	
	}
	private void attentionAnchor(){
		// The response callback marks the anchor at the current posi as followed and sends message
		// 3 only when status is "1"; other statuses and failures change nothing.
		client.get("http://api.example/bbdt/?m=guanzhu&a=get&action=" + param_strBase64, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					if(jsonObject.getString("status").equals("1")){
						Toast.makeText(GuideActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
						img_attention.setBackgroundResource(R.drawable.xin_btn1);
						recommendAnchors.get(posi).setIs_attention("1");
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
		});
	}
	private void getData(){
		client.get("http://api.example/bbdt/?m=tuijian&a=get", new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				// The body is kept in the result field because getJson reads it from there rather
				// than taking a parameter.
				result = arg0;
				getJson();
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
		});
	}
	//解析 首页 推荐主播 
	private void getJson(){
		try {
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.getString("status").equals("1")){
				String data = jsonObject.getString("data");
				// The raw data array string is also saved through tokenUtil under anchor_recommend
				// before it is parsed.
				tokenUtil.setValues("anchor_recommend",data);
				JSONArray jsonArr = new JSONArray(data);
				recommendAnchors = new ArrayList<RecommendAnchor>();
				for(int i=0;i<jsonArr.length();i++){
					// Each element must hold every key read below; a missing key throws
					// JSONException, which the catch turns into message 500.
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					recommendAnchor = new RecommendAnchor();
					recommendAnchor.setUserid(jsonObj.getString("userid"));
					recommendAnchor.setNickname(jsonObj.getString("nickname"));
					recommendAnchor.setCatid(jsonObj.getString("catid"));
					recommendAnchor.setCatname(jsonObj.getString("catname"));
					recommendAnchor.setUserpic(jsonObj.getString("userpic"));
					recommendAnchor.setVoicetime(jsonObj.getString("voicetime"));
					recommendAnchor.setVoice(jsonObj.getString("voice"));
					recommendAnchor.setGzcount(jsonObj.getString("gzcount"));
					recommendAnchor.setIs_voice(jsonObj.getString("is_voice"));
					// Follow state always starts as "0" here, whatever the server holds, so each
					// anchor shows the unfollowed icon on first display.
					recommendAnchor.setIs_attention("0");
					recommendAnchors.add(recommendAnchor);
				}
				// An empty array posts nothing, so the screen keeps its placeholder image and the
				// next and sound buttons stay inert.
				if(recommendAnchors.size() > 0){
					handler.sendEmptyMessage(0);
				}
			}else{
				info = jsonObject.getString("info");
				handler.sendEmptyMessage(400);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(500);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Playback is paused whenever the screen leaves the foreground, so a clip does not keep
		// playing behind another activity.
		Var.pausePlay();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
@SuppressLint("HandlerLeak")
Handler handler = new Handler(){
	@Override
	public void handleMessage(final Message msg) {
		switch(msg.what){
			//联网数据成功
				case 0:
					resetData(posi);
					// Re-set on each redraw; the listener reads posi when clicked, so it always
					// plays the anchor currently shown.
					txt_sound_long.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Var.pausePlay();
							if(recommendAnchors.get(posi).getIs_voice().equals("0")){
								Toast.makeText(GuideActivity.this, "主播暂无声音签名", Toast.LENGTH_SHORT).show();
							}else{
								Var.mediaGet().replay(Var.getFileUrl(recommendAnchors.get(posi).getVoice()));	
							}
						}
					});
				break;
				//联网数据报错
				case 400:
					Toast.makeText(GuideActivity.this, info, Toast.LENGTH_SHORT).show();
					break;
				//返回值错误
				case 500:
					Toast.makeText(GuideActivity.this, "返回值错误", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					System.out.println("55555555555555555555555");
					Var.pausePlay();
					// Same wrap-around advance as the next button, used after a successful follow
					// to move on automatically.
					if(recommendAnchors != null && recommendAnchors.size() > 1){
						if(posi < recommendAnchors.size() - 1){
							posi += 1;
							handler.sendEmptyMessage(0);
						}else if(posi == recommendAnchors.size() - 1){
							posi = 0;
							handler.sendEmptyMessage(0);
						}
					}
					break;
				}
			}
	};
	private void resetData(int position){
		// userpic is a path relative to the API base and is appended to it to form the image URL.
		imageLoader.displayImage("http://api.example/bbdt/" + recommendAnchors.get(position).getUserpic(),imageView1, options);
		txt_anchorname.setText(recommendAnchors.get(position).getNickname());
		if(recommendAnchors.get(position).getIs_voice().equals("1")){
			// The voice length is shown followed by two apostrophes, for example "15''".
			txt_sound_long.setText(recommendAnchors.get(position).getVoicetime() + "''");
		}else if(recommendAnchors.get(position).getIs_voice().equals("0")){
			txt_sound_long.setText("0''");
		}
		txt_anchortype.setText(recommendAnchors.get(position).getCatname());
		// Values other than "1" and "0" leave the icon as it was for the previous anchor.
		if(recommendAnchors.get(position).getIs_attention().equals("1")){
			img_attention.setBackgroundResource(R.drawable.xin_btn1);
		}else if(recommendAnchors.get(position).getIs_attention().equals("0")){
			img_attention.setBackgroundResource(R.drawable.xin_btn);
		}
		// The background is picked by exact category name; any other name keeps the previous
		// anchor's background.
		if(recommendAnchors.get(position).getCatname().equals("元气少女")){
			rl_bg.setBackgroundResource(R.drawable.shaonv);
		}else if(recommendAnchors.get(position).getCatname().equals("温暖大叔")){
			rl_bg.setBackgroundResource(R.drawable.dashu);
		}else if(recommendAnchors.get(position).getCatname().equals("神经哔人")){
			rl_bg.setBackgroundResource(R.drawable.biren);
		}else if(recommendAnchors.get(position).getCatname().equals("校园主播")){
			rl_bg.setBackgroundResource(R.drawable.xiaoyuan);
		}else if(recommendAnchors.get(position).getCatname().equals("气质女神")){
			rl_bg.setBackgroundResource(R.drawable.nvshen);
		}else if(recommendAnchors.get(position).getCatname().equals("正太鲜肉")){
			rl_bg.setBackgroundResource(R.drawable.xianrou);
		}
		//自动播放
		if(!recommendAnchors.get(posi).getIs_voice().equals("0")){
			Var.mediaGet().replay(Var.getFileUrl(recommendAnchors.get(posi).getVoice()));
		}
	}
	/**
	 * Rounds to the nearest pixel: at density 2.0, 20 dp gives 20 * 2 + 0.5 = 40.5, which
	 * truncates to 40.
	 */
	public static int dip2px(Context context, float dpValue) { 
	    final float scale = context.getResources().getDisplayMetrics().density; 
	    return (int) (dpValue * scale + 0.5f); 
	}
}
