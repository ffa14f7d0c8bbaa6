/*
 * Binds one Comment to a recycled list row that holds two alternative layouts, and builds the list
 * that uses it. When the comment's host flag is "1" and it names a reply target, the host layout
 * (fields ending in 2) is shown; otherwise the person layout is shown. In both layouts, type "0"
 * shows text, "1" a voice clip and "2" a voice face. newListViewEx creates each row view once,
 * keeps an Item_comment holder in its tag, and calls showItem on every redraw. Tap handlers change
 * the Comment in place and call lve.update() so the list redraws from the changed model.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.activity.AuthorcenterActivity;
import com.bb.activity.Othercenter;
import com.bb.activity.PlayActivity;
import com.bb.activity.RegisterActivity;
import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_list;
import com.bb.json.IDataRes;
import com.bb.model.Comment;
import com.bb.model.Var;
import com.bb.model.VoicePic;
import com.bb.qq.QQ;
import com.bb.qq.XunfeiTTS;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.URLEncoder;

public class Item_comment {

	/**
	 * Shared ImageLoader singleton; every row loads avatars through it with the options built in
	 * the constructor.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	//播放列表
	@XMLid(R.id.viewplayperson)
	LinearLayout viewplayperson=null;
	@XMLid(R.id.imageViewIcon)
	ImageView imageViewIcon=null;
	@XMLid(R.id.imageView_vip)
	ImageView imageView_vip=null;
	@XMLid(R.id.imageViewGroup)
	ImageView imageViewGroup=null;
	@XMLid(R.id.textViewName)
	TextView textViewName=null;
	@XMLid(R.id.imageViewMore)
	ImageView imageViewMore=null;
	@XMLid(R.id.textViewInfo)
	TextView textViewInfo=null;
	@XMLid(R.id.layout_playface)
	LinearLayout layout_playface=null;
	@XMLid(R.id.imageView_face)
	ImageView imageView_face = null;
	@XMLid(R.id.imageView_play)
	ImageView imageView_play = null;
	
	@XMLid(R.id.viewVoiceall)
	LinearLayout viewVoiceall=null;
	@XMLid(R.id.viewVoice)
	LinearLayout viewVoice=null;
	@XMLid(R.id.imageViewVoice)
	ImageView imageViewVoice=null;
	@XMLid(R.id.textViewVoiceTime)
	TextView textViewVoiceTime=null;
	@XMLid(R.id.textViewTime)
	TextView textViewTime=null;
	@XMLid(R.id.imageView_fx)
	ImageView imageView_fx=null;
	@XMLid(R.id.textViewAgree)
	TextView textViewAgree=null;
	
	@XMLid(R.id.textViewProg)
	TextView textViewProg=null;
	
	//Host列表
	@XMLid(R.id.viewplayhost)
    LinearLayout viewplayhost=null;
	/**
	 * These fields mirror the person-layout fields inside viewplayhost; each showItem branch
	 * writes only to its own set.
	 */
	@XMLid(R.id.imageViewIcon2)
	ImageView imageViewIcon2=null;
    @XMLid(R.id.imageViewvip2)
	ImageView imageViewvip2=null;
    @XMLid(R.id.textViewName2)
    TextView textViewName2=null;
	@XMLid(R.id.textViewInfo2)
	TextView textViewInfo2=null;
	@XMLid(R.id.layout_playface2)
	LinearLayout layout_playface2=null;
	@XMLid(R.id.imageView_face2)
	ImageView imageView_face2 = null;
	@XMLid(R.id.imageView_play2)
	ImageView imageView_play2 = null;

	@XMLid(R.id.viewVoiceall2)
	LinearLayout viewVoiceall2=null;
	@XMLid(R.id.viewVoice2)
	LinearLayout viewVoice2=null;
	@XMLid(R.id.imageViewVoice2)
	ImageView imageViewVoice2=null;
	@XMLid(R.id.textViewVoiceTime2)
	TextView textViewVoiceTime2=null;
	@XMLid(R.id.textViewTime2)
	TextView textViewTime2=null;
	@XMLid(R.id.imageView_fx2)
	ImageView imageView_fx2=null;
	@XMLid(R.id.textViewAgree2)
	TextView textViewAgree2=null;
	
	/**
	 * Both branches use View1 and imageView_fenge: the host branch shows only the fenge divider,
	 * and the person branch hides fenge and shows View1 on every row but the first.
	 */
	@XMLid(R.id.View1)
    View View1=null;
    @XMLid(R.id.imageView_fenge)
	ImageView imageView_fenge=null;
    
    /**
     * Receive the HTML "reply to" line built from renickname, empty when there is no reply target.
     */
    @XMLid(R.id.textView_huifu)
    TextView textView_huifu=null;
    @XMLid(R.id.textView_huifu2)
    TextView textView_huifu2=null;
    
	DisplayImageOptions options;//图片显示

	/**
	 * The placeholder drawable covers loading, empty URI and failure. Images fade in over 1000 ms,
	 * and RGB_565 stores 2 bytes per pixel where ARGB_8888 stores 4.
	 */
	public Item_comment(View vi) {
		Sys.initView(this, vi);		
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.occupying) 
		.showImageForEmptyUri(R.drawable.occupying)
		.showImageOnFail(R.drawable.occupying)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new FadeInBitmapDisplayer(1000))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Called on every redraw of a possibly reused row. index is the row position and only decides
	 * whether the top divider shows. lve is passed on so tap handlers can redraw the list after
	 * changing dat.
	 */
	public void showItem(final Comment dat,final int index,final Context act,final ListViewEx<Comment> lve) {
		// Example: host "1" with renickname "Ann" takes this host branch, while host "1" with an
		// empty renickname falls to the person branch and shows the vip badge there.
		if(dat.host.equals("1")&&dat.renickname.length()>0){
			viewplayperson.setVisibility(View.GONE);
			viewplayhost.setVisibility(View.VISIBLE);
			imageLoader.displayImage("http://app.example/bbdt/"+dat.userpic, imageViewIcon2, options);
			imageLoader.displayImage("http://app.example/bbdt/"+dat.userpic, imageViewIcon2, options);
			// The host layout uses the fenge divider in place of the top divider.
			View1.setVisibility(View.GONE);
		    imageView_fenge.setVisibility(View.VISIBLE);				
			// While this comment's clip plays, the background becomes the animation drawable and
			// is started; otherwise the static icon is set, which also replaces the animation left
			// by an earlier item.
			if(dat.isPlaying&&dat.type.equals("1")){
				imageViewVoice2.setBackgroundResource(R.drawable.animation_play);
				((AnimationDrawable)imageViewVoice2.getBackground()).start();
			}else{
				imageViewVoice2.setBackgroundResource(R.drawable.yuyin_0303);
			}	
			if(dat.isPlaying&&dat.type.equals("2")){
				imageView_play2.setBackgroundResource(R.drawable.animation_face);
				((AnimationDrawable)imageView_play2.getBackground()).start();
			}else{
				imageView_play2.setBackgroundResource(R.drawable.voiceface_play3);
			}
			
			// nice is a numeric string; is_nice "1" means the current user has already agreed.
			textViewAgree2.setText(dat.nice + "");
			// An agreed row is shown selected and its listener is removed, so tapping it again
			// does nothing.
			if (dat.is_nice.equals("1")) {
				textViewAgree2.setSelected(true);
				textViewAgree2.setOnClickListener(null);
			} else {
				textViewAgree2.setSelected(false);
				textViewAgree2.setOnClickListener(new Sys.OnClickListener() {
					@Override
					public void run(View vi) throws Exception {
						// Without a login the user is prompted and sent to registration, and the
						// count stays unchanged.
						if (!Var.isLogin()) {
							Var.msgLogin();
							RegisterActivity.create(act);
							return;
						}
						// The listener is removed before the model changes so a second quick tap
						// cannot count twice. Example: nice "4" becomes "5" and the list redraws
						// before Comment.agree is sent with a null callback, so the server's reply
						// is not read.
						textViewAgree2.setOnClickListener(null);
						dat.is_nice = "1";
						dat.nice = (Integer.parseInt(dat.nice) + 1) + "";
						lve.update();
						Comment.agree(dat.id + "", Var.getUser().userid, null);
					}
				});
			}
			// Holds the HTML passed to Html.fromHtml: the reply label in black, then renickname in
			// the accent colour.
			String personname = "";	
			// In this branch renickname is never empty, because the branch test requires it.
			if (dat.renickname.length() > 0) {
				personname += " <font color='#000000' style='font-size:200px'>回复</font>  <font color='#e9604a'>"+ dat.renickname + "</font>";
			}
			textViewName2.setText(dat.nickname);
			textView_huifu2.setText(Html.fromHtml(personname));
		
			// Each of the three type checks shows or hides its own block, so a reused row drops
			// blocks left over from a previous comment.
			if (dat.type.equals("0")) {
				textViewInfo2.setVisibility(View.VISIBLE);
				textViewInfo2.setText(dat.text + "");
			} else {
				textViewInfo2.setVisibility(View.GONE);
			}
			if (dat.type.equals("1")) {
				viewVoiceall2.setVisibility(View.VISIBLE);
				textViewVoiceTime2.setText(dat.mp3time + "″");
			} else {
				viewVoiceall2.setVisibility(View.GONE);
			}
			// The voice tap listener is set only for type "1"; dat.play receives lve so it can
			// redraw the list.
			if (dat.type.equals("1")) {
				viewVoice2.setOnClickListener(new Sys.OnClickListener() {
					@Override
					public void run(View vi) throws Exception {
						dat.play(lve);
					}
				});
			}
			if (dat.type.equals("2")) {
				layout_playface2.setVisibility(View.VISIBLE);
				// getVoiceId supplies the VoicePic whose pic resource is the face image for this
				// clip.
				VoicePic voiceS = dat.getVoiceId();
				imageView_face2.setImageResource(voiceS.pic);
				imageView_play2.setOnClickListener(new Sys.OnClickListener() {
					@Override
					public void run(View vi) throws Exception {
						dat.play(lve);
					}
				});
			} else {
				layout_playface2.setVisibility(View.GONE);
			}
			// Before the profile opens, text-to-speech is paused when the host is PlayActivity,
			// and the shared media player is paused. For userhost "1" the author centre held in
			// the static reference is finished before a new one is created; otherwise the same
			// happens for Othercenter.
			imageViewIcon2.setOnClickListener(new Sys.OnClickListener(){

				@Override
				public void run(View vi) throws Exception {
					if(act instanceof PlayActivity){
						if(XunfeiTTS.mTTS!=null)
						XunfeiTTS.mTTS.pauseSpeaking();
						((PlayActivity)act).bfxq_playcontrol.setSelected(false);	
					}
					Var.mediaGet().pause();
					if (dat.userhost.equals("1")) {
						if(AuthorcenterActivity.isAuthorcenterActivity!=null){
					    	AuthorcenterActivity.isAuthorcenterActivity.finish();
						}
						AuthorcenterActivity.create(act, dat.userid + "");
					} else {
						if(Othercenter.isOthercenter!=null){
					    	Othercenter.isOthercenter.finish();
						}
						Othercenter.create(act, dat.userid + "");
					}						
				}		   
			});
			// Var.getTime turns the stored time into the text shown in the row.
			String time = Var.getTime(dat.time);		
			textViewTime2.setText(time);
			// Sharing works only inside PlayActivity, because it reads the current programme's
			// name and picture. The link parameter is "messageid=<id>", Base64-encoded without
			// line breaks and then URL-encoded, because Base64 output can contain '+', '/' and
			// '='.
			imageView_fx2.setOnClickListener(new Sys.OnClickListener(){
			@Override
			public void run(View vi) throws Exception {
				if(act instanceof PlayActivity){
					QQ.dialogShare(act, "http://app.example/bbdt/?m=share3&a=get&action="+URLEncoder.encode(Base64.encodeToString(("messageid="+ dat.id).getBytes(), Base64.NO_WRAP),"utf-8"), "牛哔神回复都在哔哔FM\n“"+dat.nickname+"”的哔哔就很赞","他在“"+((PlayActivity)act).prog.name+"”下这样说...",Var.getFileUrl(((PlayActivity)act).prog.pic),dat.id+"");
					}
				}		   
			});
		}else{
			// Person layout: plain comments, and host comments with no reply target.
			viewplayperson.setVisibility(View.VISIBLE);
			viewplayhost.setVisibility(View.GONE);
			imageLoader.displayImage("http://app.example/bbdt/"+dat.userpic, imageViewIcon, options);
			// The first row (index 0) has no top divider; every later row shows one.
			if (index == 0) {
				View1.setVisibility(View.GONE);
			} else {
				View1.setVisibility(View.VISIBLE);
			}
			imageView_fenge.setVisibility(View.GONE);
			
			// The vip badge appears only on host comments that reach this branch.
			if(dat.host.equals("1")){
				imageView_vip.setVisibility(View.VISIBLE);
			}else{
				imageView_vip.setVisibility(View.GONE);
			}
			
			if(dat.isPlaying&&dat.type.equals("1")){
				imageViewVoice.setBackgroundResource(R.drawable.animation_play);
				((AnimationDrawable)imageViewVoice.getBackground()).start();
			}else{
				imageViewVoice.setBackgroundResource(R.drawable.yuyin_0303);
			}	
			if(dat.isPlaying&&dat.type.equals("2")){
				imageView_play.setBackgroundResource(R.drawable.animation_face);
				((AnimationDrawable)imageView_play.getBackground()).start();
			}else{
				imageView_play.setBackgroundResource(R.drawable.voiceface_play3);
			}
			// usergroup "1" and "2" pick the two team badges; any other value, empty included,
			// picks the no-team badge.
			if(dat.usergroup.equals("1")){
				imageViewGroup.setBackgroundResource(R.drawable.comment_redteam);
			}else if(dat.usergroup.equals("2")){
				imageViewGroup.setBackgroundResource(R.drawable.comment_blueteam);
			}else{
				imageViewGroup.setBackgroundResource(R.drawable.comment_noteam);
			}
			imageViewGroup.setVisibility(View.VISIBLE);
			textViewAgree.setText(dat.nice + "");
			if (dat.is_nice.equals("1")) {
				textViewAgree.setSelected(true);
				textViewAgree.setOnClickListener(null);
			} else {
				textViewAgree.setSelected(false);
				textViewAgree.setOnClickListener(new Sys.OnClickListener() {
					@Override
					public void run(View vi) throws Exception {
						if (!Var.isLogin()) {
							Var.msgLogin();
							RegisterActivity.create(act);
							return;
						}
						textViewAgree.setOnClickListener(null);
						dat.is_nice = "1";
						dat.nice = (Integer.parseInt(dat.nice) + 1) + "";
						lve.update();
						Comment.agree(dat.id + "", Var.getUser().userid, null);
					}
				});
			}
			// The programme label is always hidden in this binding.
			textViewProg.setVisibility(View.GONE);
			String personname = "";	
			if (dat.renickname.length() > 0) {
				personname += " <font color='#000000'>回复</font>  <font color='#e9604a'>"+ dat.renickname + "</font>";
			}
			textViewName.setText(dat.nickname);
			textView_huifu.setText(Html.fromHtml(personname));
			
		
			if (dat.type.equals("0")) {
				textViewInfo.setVisibility(View.VISIBLE);
				textViewInfo.setText(dat.text);
			} else {
				textViewInfo.setVisibility(View.GONE);
			}
			if (dat.type.equals("1")) {
				viewVoiceall.setVisibility(View.VISIBLE);
				textViewVoiceTime.setText(dat.mp3time + "″");
			} else {
				viewVoiceall.setVisibility(View.GONE);
			}
			if (dat.type.equals("1")) {
				viewVoice.setOnClickListener(new Sys.OnClickListener() {
					@Override
					public void run(View vi) throws Exception {
						dat.play(lve);
					}
				});
			}
			if (dat.type.equals("2")) {
				layout_playface.setVisibility(View.VISIBLE);
				VoicePic voiceS = dat.getVoiceId();
				imageView_face.setImageResource(voiceS.pic);
				imageView_play.setOnClickListener(new Sys.OnClickListener() {
					@Override
					public void run(View vi) throws Exception {
						dat.play(lve);
					}
				});
			} else {
				layout_playface.setVisibility(View.GONE);
			}
			imageViewIcon.setOnClickListener(new Sys.OnClickListener(){

				@Override
				public void run(View vi) throws Exception {
					if(act instanceof PlayActivity){
						if(XunfeiTTS.mTTS!=null)
						XunfeiTTS.mTTS.pauseSpeaking();
						((PlayActivity)act).bfxq_playcontrol.setSelected(false);	
					}
					Var.mediaGet().pause();
					// In this branch the author centre is created without first finishing an
					// existing instance, while Othercenter is still finished first.
					if (dat.userhost.equals("1")) {
						AuthorcenterActivity.create(act, dat.userid + "");
					} else {
						if(Othercenter.isOthercenter!=null){
					    	Othercenter.isOthercenter.finish();
						}
						Othercenter.create(act, dat.userid + "");
					}							
				}		   
			});

			String time = Var.getTime(dat.time);		
			textViewTime.setText(time);
			imageView_fx.setOnClickListener(new Sys.OnClickListener(){
				@Override
				public void run(View vi) throws Exception {
					if(act instanceof PlayActivity){
						QQ.dialogShare(act, "http://app.example/bbdt/?m=share3&a=get&action="+URLEncoder.encode(Base64.encodeToString(("messageid="+ dat.id).getBytes(), Base64.NO_WRAP),"utf-8"), "牛哔神回复都在哔哔FM\n“"+dat.nickname+"”的哔哔就很赞","他在“"+((PlayActivity)act).prog.name+"”下这样说...",Var.getFileUrl(((PlayActivity)act).prog.pic),dat.id+"");
					}
				}		   
			});
			// The more button opens a one-entry dialog. Picking the entry closes the dialog and
			// reports the comment with an empty third argument. A status below 1 shows the
			// server's info text; otherwise a success message is shown.
			imageViewMore.setOnClickListener(new Sys.OnClickListener() {
				@Override
				public void run(View vi) throws Exception {
					final Dialog_list dl = new Dialog_list(act);
					dl.showArr("提示", new String[]{"举报"}, new Sys.OnItemClickListener() {
						@Override
						public void run(AdapterView<?> parent, View view
								, int index, long id) throws Exception {
							dl.close();
							Comment.report(Var.getUser().userid, dat.id + "", "", new IDataRes() {
								@Override
								public void run(String data, String info, int status) {
									if (status < 1) {
										Sys.msg(info);
										return;
									}
									Sys.msg("举报成功!");
								}
							});
						}
					});
				}
			});
		}
	}
	
	/** 建立列表 */
	public static ListViewEx<Comment> newListViewEx(final Context act
			, ListView lv) {
		// Row factory that ListViewEx calls for each visible position, with vi set to a reused
		// view or null.
		final ListViewEx<Comment> lve = new ListViewEx<Comment>(act, lv, new ListViewEx.IListViewItem<Comment>() {
			@Override
			public View run(ListViewEx<Comment> lve, View vi, int index) {
				// vi is null only when no reused view is available; the layout is then inflated
				// and its holder is attached once, so later calls skip the id lookups.
				if (vi == null) {
					vi = Sys.createView(R.layout.item_comment);
					vi.setTag(new Item_comment(vi));
				}
				// Any failure while binding is logged, and the partly bound view is still returned
				// so the rest of the list keeps drawing.
				try {
					((Item_comment)vi.getTag()).showItem(lve.get(index), index, act, lve);
				} catch (Throwable e) {
					Sys.logErr(e);
				}
				return vi;
			}
		});
		// Inside PlayActivity, a tap records the tapped position in comment_i as one-based (row 0
		// is stored as 1).
		lve.onItemClick = new ListViewEx.IListItem() {
			@Override
			public void run(int index, View vi) throws Exception {
				Item_comment tag = (Item_comment)vi.getTag();
				Comment comment = lve.get(index);	
			   if(act instanceof PlayActivity){
				   ((PlayActivity)act).comment_i=index+1;
			}
			}
		};
		// Returns false, reporting the long press as not handled.
		lve.onItemLongClick = new ListViewEx.IListItemBool() {
			@Override
			public boolean run(int index, View vi) throws Exception {
				Item_comment tag = (Item_comment)vi.getTag();
				Comment comment = lve.get(index);
				return false;
			}
		};
		return lve;
	}

}
