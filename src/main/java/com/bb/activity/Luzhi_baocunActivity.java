/*
 * Shows a recorded program for review and lets the host upload it. onCreate reads the title, local
 * background image path, red and blue side names, introduction, duration in seconds, style and
 * type from the launch extras. initView fills the screen from those fields and from the current
 * user, then posts a handler message that decodes the background image from disk. The send button
 * chains two uploads: the audio with its metadata, then the background picture keyed by the first
 * call's returned data. Only when both succeed are the temporary recordings deleted, a "tag" token
 * set and the topic list opened.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bb.activity.second.MyTopicList;
import com.bb.bbdiantai.R;
import com.bb.json.IDataRes;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.util.HttpMultipartPost;
import com.util.TokenUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class Luzhi_baocunActivity extends SysActivity{
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	Intent intent ;
	private String title_name = "";
	/**
	 * Local file path, not a URL: the handler decodes it from disk for the backdrop, and it is
	 * passed as the picture for the second upload.
	 */
	private String img_bg = "";
	private String red_name = "";
	private String blue_name = "";
	private String introduction = "";
	/**
	 * Recording length in whole seconds, kept as text; initView parses it with Integer.valueOf, so
	 * a non-numeric extra throws there.
	 */
	private String proTime = "0";
	private String topic_style = "";
	/**
	 * When sending, only "0" and "1" map to a talk flag; any other value sends an empty flag.
	 */
	private String title_type = "";
	private String param_strBase64 = "";
	private HttpMultipartPost post;
	private AsyncHttpClient client = new AsyncHttpClient();
	@XMLid(R.id.LinearLayout_top)
	RelativeLayout LinearLayout_top = null;
	@XMLid(R.id.LinearLayout_back)
	LinearLayout LinearLayout_back = null;
	@XMLid(R.id.imageView_headback)
	ImageView imageView_headback = null;
	@XMLid(R.id.textView_title)
	TextView textView_title = null;
	@XMLid(R.id.viewPlay)
	RelativeLayout viewPlay = null;
	@XMLid(R.id.imageViewBack)
	ImageView imageViewBack = null;
	@XMLid(R.id.viewHost)
	LinearLayout viewHost = null;
	@XMLid(R.id.textViewTitl)
	TextView textViewTitl = null;
	@XMLid(R.id.imageViewIcon)
	ImageView imageViewIcon = null;
	@XMLid(R.id.imageView1)
	ImageView imageView1 = null;
	@XMLid(R.id.textViewName)
	TextView textViewName = null;
	@XMLid(R.id.bfxq_playvoice)
	RelativeLayout bfxq_playvoice = null;
	@XMLid(R.id.imageView_playone)
	ImageView imageView_playone = null;
	@XMLid(R.id.textView_Protime)
	TextView textView_Protime = null;
	@XMLid(R.id.viewCont)
	LinearLayout viewCont = null;
	@XMLid(R.id.textViewIntro)
	TextView textViewIntro = null;
	@XMLid(R.id.textViewBtnDetail)
	TextView textViewBtnDetail = null;
	@XMLid(R.id.textViewBB)
	TextView textViewBB = null;
	@XMLid(R.id.viewPK)
	LinearLayout viewPK = null;
	@XMLid(R.id.textViewBlueTitl)
	TextView textViewBlueTitl = null;
	@XMLid(R.id.textViewRedTitl)
	TextView textViewRedTitl = null;
	@XMLid(R.id.viewBlueNum)
	LinearLayout viewBlueNum = null;
	@XMLid(R.id.imageViewBlueHeart)
	ImageView imageViewBlueHeart = null;
	@XMLid(R.id.textViewBlueNum)
	TextView textViewBlueNum = null;
	@XMLid(R.id.seekBarPK)
	SeekBar seekBarPK = null;
	@XMLid(R.id.viewRedNum)
	LinearLayout viewRedNum = null;
	@XMLid(R.id.imageViewRedHeart)
	ImageView imageViewRedHeart = null;
	@XMLid(R.id.textViewRedNum)
	TextView textViewRedNum = null;
	@XMLid(R.id.textView1)
	TextView textView1 = null;
	@XMLid(R.id.textView2)
	TextView textView2 = null;
	@XMLid(R.id.textView3)
	TextView textView3 = null;
	@XMLid(R.id.textView4)
	TextView textView4 = null;
	@XMLid(R.id.textView5)
	TextView textView5 = null;
	@XMLid(R.id.textView_baocun)
	TextView textView_baocun = null;
	@XMLid(R.id.textView_fasong)
	TextView textView_fasong = null;
	/**
	 * Created in onCreate; it is used only after both uploads succeed, to store the "tag" value.
	 */
	private TokenUtil tokenUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate because initView uses them. A missing extra (as
		// from create or createIntent) keeps the "" or "0" field default.
		intent = getIntent();
		// getExtras can return null when no extras were put, so an empty Bundle stands in and
		// every getString below falls back to its field default.
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		title_name = extras.getString("title_name", title_name);
		img_bg = extras.getString("img_bg", img_bg);
		red_name = extras.getString("red_name", red_name);
		blue_name = extras.getString("blue_name", blue_name);
		introduction = extras.getString("introduction", introduction);
		proTime = extras.getString("proTime", proTime);
		topic_style = extras.getString("topic_style", topic_style);
		title_type = extras.getString("title_type", title_type);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luzhi_baocun);
		tokenUtil = new TokenUtil(this);
	}
	
	private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
            // A missing file returns null through the catch, and decodeStream also yields null for
            // data it cannot decode, so callers must accept null either way.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
	
	/**
	 * 创建activity
	 * 
	 * @param cont
	 *            Context
	 */
	public static Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, Luzhi_baocunActivity.class);
		// The callback body is empty, so nothing is set on the new activity and it shows only the
		// field defaults.
		Sys.addIntentPara(inte, new Ifunc1<Luzhi_baocunActivity>() {
			@Override
			public void run(Luzhi_baocunActivity res) {
			}
		});
		return inte;
	}

	/**
	 * 创建activity
	 * 
	 * @param cont
	 *            Context
	 */
	public static void create(Context cont){
		Sys.startAct(cont, Luzhi_baocunActivity.class,
				new Ifunc1<Luzhi_baocunActivity>() {
					@Override
					public void run(Luzhi_baocunActivity res) {
					}
				});
	}

	@Override
	protected void initView() {
		// The @XMLid fields start as null and are dereferenced right below, so they must be
		// assigned by this point.
		Sys.initView(this, this);
		textView_fasong.setOnClickListener(on_textView_fasong_click);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.touxiang_huanchong)
		.showImageForEmptyUri(R.drawable.touxiang_huanchong)
		.showImageOnFail(R.drawable.touxiang_huanchong).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new FadeInBitmapDisplayer(3000))
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Must run before the Var.getUser calls below, which read the avatar and nickname.
		Var.initUser();
		// Minutes and seconds come from integer division and remainder, e.g. proTime "125" gives
		// 125/60 = 2 and 125%60 = 5, shown as 2 ′ 5 ″.
		textView_Protime.setText(Integer.valueOf(proTime) / 60 + " ′  "
				+ Integer.valueOf(proTime) % 60 + " ″");// 录音播放总时间
		textViewRedTitl.setText(red_name);// 红方
		textViewBlueTitl.setText(blue_name);// 蓝方
		textViewTitl.setText(title_name);// 标题
		// The user's pic value is appended to a fixed server base to form the avatar address.
		imageLoader.displayImage("http://radio.example/bbdt/" + Var.getUser().pic, imageViewIcon);// 头像
		textViewName.setText(Var.getUser().nickname);// 主播昵称
		textViewIntro.setText(introduction);// 简介


		// The message is handled after initView returns, on this thread's looper, so the image
		// decode runs later rather than inline here.
		handler.sendEmptyMessage(0);
		// The detail button appears only when there is introduction text to expand.
		if (introduction.equals("")) {
			textViewBtnDetail.setVisibility(View.GONE);
		} else {
			textViewBtnDetail.setVisibility(View.VISIBLE);
		}
		LinearLayout_back.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View vi) throws Exception {
				finish();
			}
		});
		textView_baocun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}
	
	Sys.OnClickListener on_textView_fasong_click = new Sys.OnClickListener() {
		
		@Override
		public void run(View vi) {
			// The loading indicator is stopped in the first callback, so the picture upload runs
			// without it.
			Var.loadStart();
			String is_talk = "";
			// The talk flag is the inverse of title_type: "0" sends "1" and "1" sends "0".
			if(title_type.equals("0")){//要聊天
				is_talk = "1";
			}else if(title_type.equals("1")){
				is_talk = "0";
			}
			
			// The audio is always read from this fixed recording path; the three "0" arguments are
			// passed as given.
			Progr.upprogram(Var.getUser().userid, topic_style, blue_name, red_name, "0", "0", "0", title_name, introduction, "/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhione.wav", proTime, is_talk, new IDataRes() {
				
				@Override
				public void run(String data, String info, int status) {
					Var.loadStop();
					// For the program upload only status 2 counts as success; any other status
					// shows the failure message and skips the picture upload.
					if(status != 2){
						Sys.msg("上传失败");
					}else{
							// The data string returned by the first upload ties the picture to the
							// program just created.
							Progr.upprogrampic(data, img_bg, new IDataRes() {
							
							@Override
							public void run(String datapic, String info, int statustwo) {
								System.out.println("status2--------"+statustwo);
								// The picture upload uses a different success code, status 1.
								if(statustwo == 1){
									// Both recordings are removed, including the second one, which
									// is not uploaded on this screen.
									Sys.deleteFolder("/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhione.wav");
									Sys.deleteFolder("/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhitwo.wav");
									Toast.makeText(Luzhi_baocunActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
									tokenUtil.setValues("tag","1");
									Intent intent = new Intent();
									intent.setClass(Luzhi_baocunActivity.this, MyTopicList.class);
									startActivity(intent);
									// Finishing keeps the back button from returning to an already
									// uploaded recording.
									finish();
								}else{
									Sys.msg("上传失败");
								}
							}
						});
					}
				}
			});
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only message 0, sent from initView, loads the background; other codes are ignored.
			case 0:
				Bitmap bitmap = Luzhi_baocunActivity.this.decodeUriAsBitmap(Uri
						.fromFile(new File(img_bg)));
				// A failed decode gives null, which clears the image view instead of throwing.
				imageViewBack.setImageBitmap(bitmap);
				break;
			default:
				break;
			}
		}
	};
	

}
