/*
 * Binds Comment items to rows of a ListView and wires each row's buttons. newListViewEx builds a
 * ListViewEx whose row factory inflates item_othercenter for a null view, keeps an
 * Item_othercenter holder in the tag, and passes the list itself into showItem. showItem loads the
 * avatar, builds the time/reply line, chooses between text, voice and face content from issound,
 * reflects isPlaying with animations, and sets listeners that play the comment through the list,
 * open its program in a fresh PlayActivity, or share it through QQ.dialogShare.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.activity.PlayActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Comment;
import com.bb.model.Var;
import com.bb.model.VoicePic;
import com.bb.qq.QQ;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.net.URLEncoder;

public class Item_othercenter {
	@XMLid(R.id.imageView1)ImageView imageView1 = null;
	@XMLid(R.id.textView_name)TextView textView_name = null;
	@XMLid(R.id.textView_source)TextView textView_source = null;
	@XMLid(R.id.imageButton2)ImageButton imageButton2 = null;
	@XMLid(R.id.textView_data)TextView textView_data = null;
	@XMLid(R.id.textView_reply)TextView textView_reply = null;
	@XMLid(R.id.item_othervoice)LinearLayout item_othervoice = null;
	@XMLid(R.id.imageView2)ImageView imageView2 = null;
	@XMLid(R.id.textView_time)TextView textView_time = null;
	@XMLid(R.id.oc_source)LinearLayout oc_source = null;
	@XMLid(R.id.imageView_face)ImageView imageView_face = null;
	@XMLid(R.id.imageView_play)ImageView imageView_play = null;
	@XMLid(R.id.layout_playface)LinearLayout layout_playface = null;
	@XMLid(R.id.itemothercenter_jump)LinearLayout itemothercenter_jump = null;
	Sys.OnClickListener On_oc_source_click = new Sys.OnClickListener(){
		@Override
		public void run(View vi) {
		}
	};
	Sys.OnClickListener On_item_othervoice_click = new Sys.OnClickListener(){
		@Override
		public void run(View vi) {
		}
		
	};
	/**
	 * dat and act are final because the listeners created here capture them; lve is captured too
	 * so dat.play can work with the list.
	 */
	public void showItem(final Comment dat,int index,final Context act,final ListViewEx<Comment> lve){
		Var.LoadPic("http://radio.example/bbdt/"+dat.userpic, imageView1, true);
		textView_name.setText(dat.nickname);
		String time = Var.getTime(dat.time);
		// renickname must not be null; when it is non-empty, two font tags are appended and
		// Html.fromHtml renders them, e.g. the time followed by 回复 and the coloured nickname.
		if(dat.renickname.length()>0){
			time+=" <font color='#000000'>回复</font> <font color='#e9604a'>"+dat.renickname+"</font>";
		}
		textView_data.setText(Html.fromHtml(time));
		// issound picks the body: 0 shows the text reply, 1 the voice bar with its length in
		// seconds, 2 the face panel; each block also hides its view for other values so a recycled
		// row never keeps another item's layout.
		if(dat.issound==0){
			textView_reply.setVisibility(View.VISIBLE);
			textView_reply.setText(dat.conment);
		}else{
			textView_reply.setVisibility(View.GONE);
		}
		
		if(dat.issound ==1){
			textView_time.setText(dat.mp3time+"s");
			item_othervoice.setVisibility(View.VISIBLE);
		}else{
			item_othervoice.setVisibility(View.GONE);
		}
		
		if(dat.issound ==2){
			layout_playface.setVisibility(View.VISIBLE);
			// A playing comment gets the animation drawable started on the button's background;
			// otherwise a static frame is set.
			if(dat.isPlaying){
				imageView_play.setBackgroundResource(R.drawable.animation_face);
				((AnimationDrawable)imageView_play.getBackground()).start();
			}else{
				imageView_play.setBackgroundResource(R.drawable.voiceface_play3);
			}
			// filename is one-based here: filename 1 selects entry 0 of VoicePic.get(), whose pic
			// resource is shown.
			VoicePic voiceS=VoicePic.get().get(dat.voice.filename-1);
			imageView_face.setImageResource(voiceS.pic);
			imageView_face.setOnClickListener(new Sys.OnClickListener(){

				@Override
				public void run(View vi) throws Exception {
					dat.play(lve);
				}
			});
		}else{
			layout_playface.setVisibility(View.GONE);
		}
		
		
		textView_source.setText("源自："+dat.name);
		if(dat.isPlaying){
			imageView2.setBackgroundResource(R.drawable.animation_play);
			((AnimationDrawable)imageView2.getBackground()).start();
		}else{
			imageView2.setBackgroundResource(R.drawable.yuyin_0303);
		}
		
		// The voice listener is set only for issound 1; for other values the bar is gone and keeps
		// whatever listener it had before.
		if(dat.issound ==1){
			item_othervoice.setOnClickListener(new Sys.OnClickListener(){
				@Override
				public void run(View vi) throws Exception {
					dat.play(lve);
				}
				
			});
		}
		// Both the source row and the jump area open the comment's programid, not its id, after
		// finishing the PlayActivity held in the static field.
		oc_source.setOnClickListener(new Sys.OnClickListener(){

			@Override
			public void run(View vi) throws Exception {
				
				if(PlayActivity.updataActivity!=null){
					PlayActivity.updataActivity.finish();
				}
				PlayActivity.create(act, dat.programid+"");
			}
			
		});
		itemothercenter_jump.setOnClickListener(new Sys.OnClickListener(){

			@Override
			public void run(View vi) throws Exception {
				if(PlayActivity.updataActivity!=null){
					PlayActivity.updataActivity.finish();
				}
				PlayActivity.create(act, dat.programid+"");
			}
			
		});
		imageButton2.setOnClickListener(new Sys.OnClickListener(){

			@Override
			public void run(View vi) throws Exception {
				// The share query carries "messageid=" plus the comment id, Base64-encoded without
				// line breaks and then URL-encoded as UTF-8 so characters such as + / = survive;
				// the titles quote the nickname and program name, and the image comes from
				// Var.getFileUrl.
				QQ.dialogShare(act,"http://radio.example/bbdt/?m=share3&a=get&action="
				+URLEncoder.encode(Base64.encodeToString(("messageid="+dat.id).getBytes(), Base64.NO_WRAP),"utf-8")
				,"牛哔神回复都在哔哔FM\n“"+dat.nickname+"”的哔哔就很赞"
				,"他在“"+dat.name+"”下这样说..."
				,Var.getFileUrl(dat.pic)
				,dat.id+"");
			}
			
		});
	}

	public static ListViewEx<Comment> newListViewEx(final Context act,ListView lv){
		final ListViewEx<Comment> lve = new ListViewEx<Comment>(act, lv, 
				new ListViewEx.IListViewItem<Comment>(){
			@Override
			public View run(ListViewEx<Comment> lve, View vi, int index) {
				// Unlike the other item lists, this row factory also hands lve to showItem for the
				// play callbacks.
				if (vi == null){
					vi = Sys.createView(R.layout.item_othercenter);
					vi.setTag(new Item_othercenter(vi));
				}
				try{
					((Item_othercenter)vi.getTag()).showItem(
					lve.get(index),
					index,
					act,
					lve
					);
				}catch (Throwable e){
					Sys.logErr(e);
				}
				return vi;
			}
		});
		lve.onItemClick = new ListViewEx.IListItem(){
			@Override
			public void run(int index,View vi)throws Exception{
				Item_othercenter tag = (Item_othercenter)vi.getTag();
				Comment dat = lve.get(index);
			}
		};
		lve.onItemLongClick = new ListViewEx.IListItemBool(){
			@Override
			public boolean run(int index,View vi)throws Exception{
				Item_othercenter tag = (Item_othercenter)vi.getTag();
				Comment dat = lve.get(index);
				return false;
			}
		};
		return lve;
	}

	/**
	 * The fields start as null, so Sys.initView must fill them before the two listeners can be
	 * set; showItem later replaces these listeners on every bind.
	 */
	public Item_othercenter(View vi){

		Sys.initView(this, vi);
		oc_source.setOnClickListener(On_oc_source_click);
		item_othervoice.setOnClickListener(On_item_othervoice_click);
	}

}
