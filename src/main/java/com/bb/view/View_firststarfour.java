/*
 * Runs the voice-picking page shown after recording. Each of the four voice buttons highlights its
 * own oval, stores a voice number through Var.setVoicetype, runs Var.changeVoice() and plays
 * temp/<voiceType>.wav on the player returned by Var.mediaGet(). The play button toggles between
 * pause and replay, and its selected state is cleared by the player's stop callback. The share
 * button switches viewPageEx2 to item 1. The replay button shows viewPageEx1 again and hides
 * viewPageEx2; both buttons do nothing unless the context is MainActivity.
 */
package com.bb.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bb.activity.MainActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Var;
import com.df.global.Sys;
import com.df.global.XMLid;

public class View_firststarfour {
	View viewView_first4=null;
	Context mCont=null;
	public View_firststarfour(Context cont)
	{
		viewView_first4=Sys.createView(R.layout.view_first4);
		mCont=cont;
		initView(viewView_first4);
	}
	public View getView()
	{
		return viewView_first4;
	}
	
	void initView(View view)
	{
		// The annotated fields must be filled here before the listeners below are attached to
		// them.
		Sys.initView(this, view);
		
		imageView_play.setOnClickListener(on_imageView_play_click);
		imageView_fenxiang.setOnClickListener(on_imageView_fenxiang_click);
		imageView_jiqi.setOnClickListener(on_imageView_jiqi_click);
		imageView_yujie.setOnClickListener(on_imageView_yujie_click);
		imageView_dashu.setOnClickListener(on_imageView_dashu_click);
		imageView_luoli.setOnClickListener(on_imageView_luoli_click);
		imageView_chongwan.setOnClickListener(on_imageView_chongwan_click);
	}
	
	@XMLid(R.id.imageView2)ImageView imageView2=null;
	@XMLid(R.id.imageView_play)ImageView imageView_play=null;
	@XMLid(R.id.imageView_fenxiang)ImageView imageView_fenxiang=null;
	@XMLid(R.id.imageView_jiqi)ImageView imageView_jiqi=null;
	@XMLid(R.id.imageView_yujie)ImageView imageView_yujie=null;
	@XMLid(R.id.imageView_dashu)ImageView imageView_dashu=null;
	@XMLid(R.id.imageView_luoli)ImageView imageView_luoli=null;
	@XMLid(R.id.imageView_chongwan)ImageView imageView_chongwan=null;

	//播放
	Sys.OnClickListener on_imageView_play_click=new Sys.OnClickListener() {
		@Override
		public void run(View view) {
			// The same player is used by the other pages, which register their own stop callbacks,
			// so this page registers its callback again on each tap.
			Var.mediaGet().setOnStop(new Sys.OnRun() {
				@Override
				public void runn() throws Exception {
					imageView_play.setSelected(false);				
				}
			});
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
		}								      
	};
	
	//分享
	Sys.OnClickListener on_imageView_fenxiang_click=new Sys.OnClickListener() {
		@Override
		public void run(View view) {
			////切换到分享界面
			if(mCont instanceof MainActivity)
			{
				// Playback is paused before moving to page 1 of viewPageEx2, so the sound does not
				// keep playing on the share page.
				Var.mediaGet().pause();
			(((MainActivity) mCont).viewPageEx2).setCurrentItem(1);
			}
		}							      
	};
	
	//机器人
	Sys.OnClickListener on_imageView_jiqi_click=new Sys.OnClickListener() {
		@Override
		public void run(View view) {
			// Each voice handler marks its own oval with firststart_ovaltrue and the other three
			// with firststart_oval, so exactly one stays highlighted. The numbers passed are 3, 4,
			// 2 and 1 for jiqi, yujie, dashu and luoli. setVoicetype runs before the replay path
			// is built, because the path reads Var.getCfg().voiceType.
			imageView_luoli.setBackgroundResource(R.drawable.firststart_oval);
			imageView_jiqi.setBackgroundResource(R.drawable.firststart_ovaltrue);
			imageView_yujie.setBackgroundResource(R.drawable.firststart_oval);
			imageView_dashu.setBackgroundResource(R.drawable.firststart_oval);
			Var.setVoicetype(3, false);
			Var.changeVoice();
			Var.mediaGet().replay("/sdcard/Android/data/com.bb.bbdiantai/files/temp/"+Var.getCfg().voiceType+".wav");
			// Marked as playing once replay starts; the callback below clears it when the player
			// stops. Unlike the play button, these handlers do not pause first.
			imageView_play.setSelected(true);
			Var.mediaGet().setOnStop(new Sys.OnRun() {
				@Override
				public void runn() throws Exception {
					imageView_play.setSelected(false);
				}
			});	
		}
	};
	
	//御姐
	Sys.OnClickListener on_imageView_yujie_click=new Sys.OnClickListener() {
		@Override
		public void run(View view) {
			imageView_luoli.setBackgroundResource(R.drawable.firststart_oval);
			imageView_jiqi.setBackgroundResource(R.drawable.firststart_oval);
			imageView_yujie.setBackgroundResource(R.drawable.firststart_ovaltrue);
			imageView_dashu.setBackgroundResource(R.drawable.firststart_oval);
			// Same sequence as the robot button, with voice number 4.
			Var.setVoicetype(4, false);
			Var.changeVoice();
			Var.mediaGet().replay("/sdcard/Android/data/com.bb.bbdiantai/files/temp/"+Var.getCfg().voiceType+".wav");
			imageView_play.setSelected(true);
			Var.mediaGet().setOnStop(new Sys.OnRun() {
				@Override
				public void runn() throws Exception {
					imageView_play.setSelected(false);
				}
			});	
		}
	};
	
	//大叔
	Sys.OnClickListener on_imageView_dashu_click=new Sys.OnClickListener() {
		@Override
		public void run(View view) {
			imageView_luoli.setBackgroundResource(R.drawable.firststart_oval);
			imageView_jiqi.setBackgroundResource(R.drawable.firststart_oval);
			imageView_yujie.setBackgroundResource(R.drawable.firststart_oval);
			imageView_dashu.setBackgroundResource(R.drawable.firststart_ovaltrue);
			// Same sequence as the robot button, with voice number 2.
			Var.setVoicetype(2, false);
			Var.changeVoice();
			Var.mediaGet().replay("/sdcard/Android/data/com.bb.bbdiantai/files/temp/"+Var.getCfg().voiceType+".wav");
			imageView_play.setSelected(true);
			Var.mediaGet().setOnStop(new Sys.OnRun() {
				@Override
				public void runn() throws Exception {
					imageView_play.setSelected(false);
				}
			});	
		}
	};
	//萝莉
	Sys.OnClickListener on_imageView_luoli_click=new Sys.OnClickListener() {
		@Override
		public void run(View view) {
			imageView_luoli.setBackgroundResource(R.drawable.firststart_ovaltrue);
			imageView_jiqi.setBackgroundResource(R.drawable.firststart_oval);
			imageView_yujie.setBackgroundResource(R.drawable.firststart_oval);
			imageView_dashu.setBackgroundResource(R.drawable.firststart_oval);
			// Same sequence as the robot button, with voice number 1.
			Var.setVoicetype(1, false);
			Var.changeVoice();
			Var.mediaGet().replay("/sdcard/Android/data/com.bb.bbdiantai/files/temp/"+Var.getCfg().voiceType+".wav");
			imageView_play.setSelected(true);
			Var.mediaGet().setOnStop(new Sys.OnRun() {
				@Override
				public void runn() throws Exception {
					imageView_play.setSelected(false);
				}
			});	
		}
	};
	//重玩
	Sys.OnClickListener on_imageView_chongwan_click=new Sys.OnClickListener() {
		@Override
		public void run(View view) {
			////切换到首页界面
			if(mCont instanceof MainActivity)
			{
				// Pauses, then shows viewPageEx1 and makes viewPageEx2 INVISIBLE, which reverses
				// the switch the record page makes.
				Var.mediaGet().pause();
				((MainActivity) mCont).viewPageEx1.setVisibility(View.VISIBLE);
				((MainActivity) mCont).viewPageEx2.setVisibility(View.INVISIBLE);
			}
		}
	};
	
}
