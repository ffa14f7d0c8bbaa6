/*
 * Builds the page that lets the user replay a voice-changed recording and share it, or leave the
 * guide pages. The constructor inflates the layout, binds the annotated widgets, attaches click
 * listeners and turns the configured voiceType name into the numeric code `changevoicetype`. Every
 * play and share handler first checks that `sourcefile` exists. Share handlers upload the
 * recording through Comment.upchangevoice with that code and the recorded time, then pass a link
 * built from the returned data to the WeiXin, Sina or QQ share helper. Playback goes through the
 * player returned by Var.mediaGet(), whose stop callback clears the play button.
 */
package com.bb.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bb.activity.MainActivity;
import com.bb.bbdiantai.R;
import com.bb.json.IDataRes;
import com.bb.model.Comment;
import com.bb.model.Var;
import com.bb.qq.QQ;
import com.bb.qq.Sina;
import com.bb.qq.WeiXin;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.io.File;

public class View_firststarfive {
	/**
	 * Stays "1" when voiceType matches none of the four names in initView; it is set only once,
	 * when the view is built, so a later change of Var.getCfg().voiceType is not seen here.
	 */
	String changevoicetype="1"; //萝莉音
	/**
	 * Only its existence is checked; the upload reads Var.getTempMenu()+"source.amr" instead of
	 * this absolute path.
	 */
	File sourcefile=new File("/sdcard/Android/data/com.bb.bbdiantai/files/temp/source.amr");
	View viewView_first5=null;
	Context mCont=null;
	public View_firststarfive(Context cont)
	{
		viewView_first5=Sys.createView(R.layout.view_first5);
		mCont=cont;
		initView(viewView_first5);
	}
	public View getView()
	{
		return viewView_first5;
	}
	
	void initView(View view)
	{
		// The annotated fields below start as null and are used right after this call, so it has
		// to run before any listener is attached.
		Sys.initView(this, view);
		
		imageView_play.setOnClickListener(on_imageView_play_click);
		imageView_weixin.setOnClickListener(on_imageView_weixin_click);
		imageView_sina.setOnClickListener(on_imageView_sina_click);
		imageView_qqzone.setOnClickListener(on_imageView_qqzone_click);
		imageView_pengyouquan.setOnClickListener(on_imageView_pengyouquan_click);
		imageView_start.setOnClickListener(on_imageView_start_click);
		
		// 声音类型编号（1—萝莉，2—御姐，3—机器人，4—大叔）
		if(Var.getCfg().voiceType.equals("luoli"))
		{
			changevoicetype="1";
		}
		else if(Var.getCfg().voiceType.equals("yujie"))
		{
			changevoicetype="2";
		}
		else if(Var.getCfg().voiceType.equals("dashu"))
		{
			changevoicetype="4";
		}
		else if(Var.getCfg().voiceType.equals("jiqiren"))
		{
			changevoicetype="3";
		}
		
		
		
		// Playback can end by itself, so the play button's selected state is cleared when the
		// player stops.
		Var.mediaGet().setOnStop(new Sys.OnRun() {
			
			@Override
			public void runn() throws Exception {
				imageView_play.setSelected(false);
			}
		});
					       
	}
	
	@XMLid(R.id.imageView2)ImageView imageView2=null;
	@XMLid(R.id.imageView_play)ImageView imageView_play=null;
	@XMLid(R.id.linearLayout2)LinearLayout linearLayout2=null;
	@XMLid(R.id.imageView_weixin)ImageView imageView_weixin=null;
	@XMLid(R.id.linearLayout3)LinearLayout linearLayout3=null;
	@XMLid(R.id.imageView_sina)ImageView imageView_sina=null;
	@XMLid(R.id.imageView_qqzone)ImageView imageView_qqzone=null;
	@XMLid(R.id.linearLayout1)LinearLayout linearLayout1=null;
	@XMLid(R.id.imageView_pengyouquan)ImageView imageView_pengyouquan=null;
	@XMLid(R.id.imageView_start)ImageView imageView_start=null;
	
	//播放
	Sys.OnClickListener on_imageView_play_click=new Sys.OnClickListener() {
		// The play button's selected state serves as the "playing" flag. A tap while selected
		// pauses playback. Otherwise it pauses whatever is playing, runs Var.changeVoice() and
		// plays the file named after the current voiceType, e.g. "yujie" plays temp/yujie.wav.
		@Override
		public void run(View view) {
			//如果没有录音，提示录音
			if(sourcefile.exists())
			{
			//播放声音
			if(imageView_play.isSelected())
			{
				imageView_play.setSelected(false);
				Var.mediaGet().pause();
			}
			else
			{
				imageView_play.setSelected(true);
				Var.mediaGet().pause();
				Var.changeVoice();
				Var.mediaGet().replay("/sdcard/Android/data/com.bb.bbdiantai/files/temp/"+Var.getCfg().voiceType+".wav");
			}
			} else
			{
				Sys.msg("先说句话后再试试吧~");
			}
		}
	};
	//微信
	Sys.OnClickListener on_imageView_weixin_click=new Sys.OnClickListener() {
		// `voicetime` is turned into a string by appending "". A status below 1 counts as failure.
		// On success `data` is appended to the share base URL, and the boolean passed here is
		// false.
		@Override
		public void run(View view) {
			//如果没有录音，提示录音
			if(sourcefile.exists())
			{
			Comment.upchangevoice(changevoicetype, Var.getCfg().voicetime+"", Var.getTempMenu()+"source.amr", new IDataRes() {
				@Override
				public void run(String data, String info, int status) {
					if(status<1)
					{
						Sys.msg("网络有问题哟~");
					}
					else
					{
						WeiXin.share((Activity) mCont, "http://voiceshare.example/app/"+data,"我在哔哔FM变声成功，快来一起玩！", "萝莉音，大叔音，御姐音，机器人，选一个来试试~", "http://voiceshare.example/app/public/images/changeshare.png", false, "");
					}
				}
			});
			} 
			else
			{
				Sys.msg("先说句话后再试试吧~");
			}

		}					      
	};
	//微博
	Sys.OnClickListener on_imageView_sina_click=new Sys.OnClickListener() {
		// Same upload as the WeiXin handler, but on failure it shows the server's `info` text
		// instead of the fixed network message. Sina.share takes a single combined title and
		// description string.
		@Override
		public void run(View view) {
			//如果没有录音，提示录音
			if(sourcefile.exists())
			{
					Comment.upchangevoice(changevoicetype, Var.getCfg().voicetime+"", Var.getTempMenu()+"source.amr", new IDataRes() {
						@Override
						public void run(String data, String info, int status) {
							if(status<1)
							{
								Sys.msg(info);
							}
							else
							{
								Sina.share((Activity) mCont, "http://voiceshare.example/app/"+data,"http://voiceshare.example/app/public/images/changeshare.png", "我在哔哔FM变声成功，快来一起玩！萝莉音，大叔音，御姐音，机器人，选一个来试试~", "");
							}
						}
					});
			}
			else
			{
				Sys.msg("先说句话后再试试吧~");
			}
		}
	};
	//QQ
	Sys.OnClickListener on_imageView_qqzone_click=new Sys.OnClickListener() {
		// Same upload and failure handling as the WeiXin handler, sharing through QQ.share with
		// the boolean set to true.
		@Override
		public void run(View view) {
			if(sourcefile.exists())
			{
			Comment.upchangevoice(changevoicetype, Var.getCfg().voicetime+"", Var.getTempMenu()+"source.amr", new IDataRes() {
				@Override
				public void run(String data, String info, int status) {
					if(status<1)
					{
						Sys.msg("网络有问题哟~");
					}
					else
					{
						QQ.share((Activity) mCont, "http://voiceshare.example/app/"+data,"我在哔哔FM变声成功，快来一起玩！", "萝莉音，大叔音，御姐音，机器人，选一个来试试~", "http://voiceshare.example/app/public/images/changeshare.png", true, "");
					}
				}
			});
			} 
			else
			{
				Sys.msg("先说句话后再试试吧~");
			}

		}
	};
	//朋友圈
	Sys.OnClickListener on_imageView_pengyouquan_click=new Sys.OnClickListener() {
		// Each tap uploads again, even if another share button already uploaded the same
		// recording.
		@Override
		public void run(View view) {
			if(sourcefile.exists())
			{
			Comment.upchangevoice(changevoicetype, Var.getCfg().voicetime+"", Var.getTempMenu()+"source.amr", new IDataRes() {
				@Override
				public void run(String data, String info, int status) {
					if(status<1)
					{
						Sys.msg("网络有问题哟~");
					}
					else
					{
						// Identical to the weixin handler except for the isTimeline argument, which is
						// true here.
						WeiXin.share((Activity) mCont, "http://voiceshare.example/app/"+data,"我在哔哔FM变声成功，快来一起玩！", "萝莉音，大叔音，御姐音，机器人，选一个来试试~", "http://voiceshare.example/app/public/images/changeshare.png", true, "");
					}
				}
			});
			} 
			else
			{
				Sys.msg("先说句话后再试试吧~");
			}

		}
	};
	//开始，隐藏引导页
	Sys.OnClickListener on_imageView_start_click=new Sys.OnClickListener() {
		@Override
		public void run(View view) {
			// Nothing happens unless the host is MainActivity. GONE takes both pagers out of the
			// layout, while the replay button on the voice page only makes one INVISIBLE.
			if(mCont instanceof MainActivity)
			{
				((MainActivity) mCont).viewPageEx1.setVisibility(View.GONE);
				((MainActivity) mCont).viewPageEx2.setVisibility(View.GONE);
			}

		}
	};
	

	}
