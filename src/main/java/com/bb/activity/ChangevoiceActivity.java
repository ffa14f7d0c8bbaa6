/*
 * Lets the user pick a voice effect, hear a recorded clip transformed by it, and save, clear or
 * share the result. Each effect button updates the config through Var, runs the native stretcher
 * on the shared source.wav into a per-effect wav, and replays that file on the Var.mediaGet2()
 * player. Recording goes through View_voiceselect, whose callback stores the clip length in the
 * config and reveals the playback controls. The config in Var.getCfg() is the shared state:
 * voiceType picks both the output file and the highlighted button, and voicetime feeds the time
 * label and the upload.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_changevoice;
import com.bb.json.IDataRes;
import com.bb.model.Comment;
import com.bb.model.Var;
import com.bb.qq.QQ;
import com.bb.view.View_voiceselect;
import com.df.global.Ifunc1;
import com.df.global.RecordEx;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

import java.io.File;

import org.tecunhuman.AndroidJNI;
import org.tecunhuman.ExtAudioRecorder;

/**
 * The effect choice and playback state live in Var and its players, not in this activity, so they
 * persist after it finishes and are restored in initView.
 */
public class ChangevoiceActivity extends SysActivity {

	public static interface OnTouch
	{
		boolean run();
	}
	View_voiceselect view_voiceselect;

	float ratio = 1.0f;
	float range = 10;
	float step = 6;


	ExtAudioRecorder extAudioRecorder = null;
	/**
	 * Recording limit in milliseconds; the ticker stops the recorder once elapsed time reaches
	 * 60000.
	 */
	int maxTime = 60*1000;
	int delay = 50;
	int time = 0;
	long startTime = 0;
	public Sys.OnRun onRecord;	//录音完成回调
	public Sys.OnRun onCancel;
	public OnTouch onTouch;
	RecordEx rec = new RecordEx();

	@XMLid(R.id.linearLayout1)
	LinearLayout linearLayout1;
	@XMLid(R.id.textView_back)
	TextView textView_back;
	@XMLid(R.id.linearLayout2)
	LinearLayout linearLayout2;
	@XMLid(R.id.linearLayout3)
	LinearLayout linearLayout3;
	@XMLid(R.id.imageView_yuansheng)
	ImageView imageView_yuansheng;
	@XMLid(R.id.imageView_luoli)
	ImageView imageView_luoli;
	@XMLid(R.id.imageView_dashu)
	ImageView imageView_dashu;
	@XMLid(R.id.imageView_jiqiren)
	ImageView imageView_jiqiren;
	@XMLid(R.id.imageView_yujie)
	ImageView imageView_yujie;
	@XMLid(R.id.linearLayout4)
	LinearLayout linearLayout4;
	@XMLid(R.id.changevoice_playcontrol)
	RelativeLayout changevoice_playcontrol;
	@XMLid(R.id.imageView1)
	ImageView imageView1;
	@XMLid(R.id.textView_time)
	TextView textView_time;
	@XMLid(R.id.linearLayout_control)
	LinearLayout linearLayout_control;
	@XMLid(R.id.textView_set)
	TextView textView_set;
	@XMLid(R.id.textView_clean)
	TextView textView_clean;
	@XMLid(R.id.includeRecord)
	View includeRecord;
	@XMLid(R.id.button_listen)
	Button button_listen;
	
	@XMLid(R.id.imageView_fenxiang)
	ImageView imageView_fenxiang;


	//原声
	Sys.OnClickListener on_imageView_yuansheng_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			// The five effect listeners share one pattern: highlight their own circle, clear the
			// other four, pause playback, store their index with setVoicetype, regenerate, then
			// replay. Index 0 (source) skips changeVoice because it plays the untouched recording.
			imageView_yuansheng.setBackgroundResource(R.drawable.changvoice_typecircletrue);
			imageView_luoli.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_dashu.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_jiqiren.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_yujie.setBackgroundResource(R.drawable.changvoice_typecircle);		 
			Var.pausePlay();
			// changeVoice reads voiceType from Var.getCfg(), so this call has to come before it or
			// the previous effect would be rendered.
			Var.setVoicetype(0,false);
			Var.mediaGet2().replay("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/source.wav");
			imageView1.setSelected(true);
		}
	};
	//萝莉
	Sys.OnClickListener on_imageView_luoli_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			imageView_yuansheng.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_luoli.setBackgroundResource(R.drawable.changvoice_typecircletrue);
			imageView_dashu.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_jiqiren.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_yujie.setBackgroundResource(R.drawable.changvoice_typecircle);	
			Var.pausePlay();
			Var.setVoicetype(1,false);
			changeVoice();
			// replay targets the file changeVoice just wrote; if source.wav is missing, nothing
			// new is produced for it.
			Var.mediaGet2().replay("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/luoli.wav");
			imageView1.setSelected(true);
		}
	};

	//大叔
	Sys.OnClickListener on_imageView_dashu_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			imageView_yuansheng.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_luoli.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_dashu.setBackgroundResource(R.drawable.changvoice_typecircletrue);
			imageView_jiqiren.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_yujie.setBackgroundResource(R.drawable.changvoice_typecircle);	
			Var.pausePlay();
			Var.setVoicetype(2,false);
			changeVoice();
			Var.mediaGet2().replay("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/dashu.wav");
			imageView1.setSelected(true);
		}
	};

	//机器人
	Sys.OnClickListener on_imageView_jiqiren_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			imageView_yuansheng.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_luoli.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_dashu.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_jiqiren.setBackgroundResource(R.drawable.changvoice_typecircletrue);
			imageView_yujie.setBackgroundResource(R.drawable.changvoice_typecircle);	
			Var.pausePlay();
			Var.setVoicetype(3,false);
			changeVoice();
			Var.mediaGet2().replay("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/jiqiren.wav");
			imageView1.setSelected(true);
		}
	};
	//御姐
	Sys.OnClickListener on_imageView_yujie_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			imageView_yuansheng.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_luoli.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_dashu.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_jiqiren.setBackgroundResource(R.drawable.changvoice_typecircle);
			imageView_yujie.setBackgroundResource(R.drawable.changvoice_typecircletrue);
			Var.pausePlay();
			Var.setVoicetype(4,false);
			changeVoice();
			Var.mediaGet2().replay("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/yujie.wav");
			imageView1.setSelected(true);
		}
	};
	//设置
	Sys.OnClickListener on_textView_set_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			// Persists the current config, tells the play screen to refresh its voice-change
			// state, then closes.
			Var.setCfg();
			Sys.msg("变声成功，发条语音哔哔吧~");
			PlayActivity.updataActivity.setChangevoiceback();
			ChangevoiceActivity.this.finish();
		}
	};
	//清除
	Sys.OnClickListener on_textView_clean_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			// Deletes the whole temp folder with the recording and every rendered effect, then
			// hides the controls so nothing points at missing files.
			Sys.deleteFolder(Var.getTempMenu() +"changevoice/");
			linearLayout_control.setVisibility(LinearLayout.INVISIBLE);
			button_listen.setSelected(false);
		}
	};
	//播放
	Sys.OnClickListener on_changevoice_playcontrol_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			// imageView1's selected state doubles as the playing flag: selected means playing, so
			// a tap pauses; otherwise the clip is regenerated and replayed.
			if (imageView1.isSelected()) {
				imageView1.setSelected(false);
				Var.mediaGet2().pause();
			}else {
				imageView1.setSelected(true);
				changeVoice();
				// The file name is built from voiceType, e.g. "dashu" gives dashu.wav and "source"
				// gives source.wav, which changeVoice leaves untouched.
				Var.mediaGet2().replay("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/"+Var.getCfg().voiceType + ".wav");
			}
		}
	};
	//分享
	Sys.OnClickListener on_imageView_fenxiang_click = new Sys.OnClickListener() {
		@Override
		public void run(final View vi) {
			// Maps the stored effect to the upload's numeric code: luoli 1, yujie 2, jiqiren 3,
			// dashu 4. Any other value, including source, shows a prompt and returns without
			// uploading.
			String changevoicetype ;
			if (Var.getCfg().voiceType.equals("luoli")) {
				 changevoicetype="1";
			}else if (Var.getCfg().voiceType.equals("yujie")) {
				 changevoicetype="2";
			}else if (Var.getCfg().voiceType.equals("dashu")) {
				 changevoicetype="4";
			}else if (Var.getCfg().voiceType.equals("jiqiren")) {
				 changevoicetype="3";
			}else {
				Sys.msg("赶快变个声音试试吧！");
				return;
			}
			// Uploads the recording with its code and length in seconds; the response data is
			// appended to the share link opened in the QQ share dialog.
			Comment.upchangevoice(changevoicetype, Var.getCfg().voicetime+"", Var.getTempMenu() +"source.amr", new IDataRes() {
				@Override
				public void run(String data, String info, int status) {
					QQ.dialogShare(getAct(),  "http://share.example/bbdt/" + data, "我在哔哔FM变声成功，快来一起玩！", "萝莉音，大叔音，御姐音，机器人，选一个来试试~",  "http://192.168.0.101/bbdt/public/images/changeshare.png" ,  "");
				}
			});

		}
	};
	
	public ChangevoiceActivity() {
	}



	/**
	 * Created during field initialisation, so runnables posted here run on the thread that built
	 * the activity, letting roundView touch views directly.
	 */
	Handler handler = new Handler();
	/**
	 * One-second ticker for recording started through start(); it reschedules itself until stopped
	 * or until the limit is hit.
	 */
	Runnable roundView = new Runnable() {
		public void run() {

			// Elapsed milliseconds since start() set startTime; the label rounds up, e.g. 2300 ms
			// shows ceil(2.3) = "3s".
			time = (int)(System.currentTimeMillis() - startTime);

			textView_time.setText( (int)Math.ceil(time/1000.0f) + "s");

			// Reaching maxTime ends recording with event true, so onRecord fires as if the user
			// had stopped.
			if (time >= maxTime)
			{
				try {
					stop(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else handler.postDelayed(roundView, 1000);
		}
	};




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changevoice);
	}
	public static Intent createIntent(Context cont){
		Intent inte = new Intent(cont, ChangevoiceActivity.class);
		// The callback passed along with the intent does nothing with the new instance.
		Sys.addIntentPara(inte, new Ifunc1<ChangevoiceActivity>(){
			@Override
			public void run(ChangevoiceActivity data) {
			}	
		});
		return inte;
	}
	public static void create(Context cont){
		Sys.startAct(cont, ChangevoiceActivity.class, new Ifunc1<ChangevoiceActivity>(){
			@Override
			public void run(ChangevoiceActivity data) {
			}	
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.changevoice, menu);
		return true;
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back pauses playback and closes without calling Var.setCfg, unlike the save paths, and
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Var.pausePlay();
			this.finish();
			return true;
		}  
		return super.onKeyDown(keyCode, event);  
	}

	/**
	 * Milliseconds measured at the last tick or stop, not a live value.
	 */
	public int getTime() {
		return time;
	}






	@Override
	protected void initView() {
		// The @XMLid fields are used right after this call, so it must run before any listener is
		// attached.
		Sys.initView(this, this);

		imageView_yuansheng.setOnClickListener(on_imageView_yuansheng_click);
		imageView_luoli.setOnClickListener(on_imageView_luoli_click);
		imageView_dashu.setOnClickListener(on_imageView_dashu_click);
		imageView_jiqiren.setOnClickListener(on_imageView_jiqiren_click);
		imageView_yujie.setOnClickListener(on_imageView_yujie_click);
		textView_set.setOnClickListener(on_textView_set_click);
		textView_clean.setOnClickListener(on_textView_clean_click);
		changevoice_playcontrol.setOnClickListener(on_changevoice_playcontrol_click);
		imageView_fenxiang.setOnClickListener(on_imageView_fenxiang_click);
		
		
		//变声引擎加载
		System.loadLibrary("soundtouch");
		// Both native libraries must be loaded before changeVoice calls into
		// AndroidJNI.soundStretch.
		System.loadLibrary("soundstretch");

		/////语音试听begin...///////////////////////////////////////////////////////////////////////////////////////////
		//初始化语音选择页面
		view_voiceselect = new View_voiceselect(getAct(), includeRecord, button_listen, "changevoice/");

		//录音处理
		view_voiceselect.onRecord = new Sys.OnRun() {
			@Override
			public void runn() throws Exception {
				button_listen.setSelected(true);
				// Integer division floors here, e.g. 2300 ms stores 2, whereas stop() rounds the
				// same value up to 3.
				Var.getCfg().voicetime = view_voiceselect.getTime()/1000;
				textView_time.setText( view_voiceselect.getTime()/1000 + "s");
				linearLayout_control.setVisibility(LinearLayout.VISIBLE);
			}
		};
		/////语音试听end...///////////////////////////////////////////////////////////////////////////////////////////
		
		

		textView_back.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View v) throws Exception {
				// Confirm saves the config, pauses and notifies the play screen before finishing;
				// cancel pauses and finishes without saving.
				final Dialog_changevoice dOk = new Dialog_changevoice(getAct());
				dOk.show("提示","保存当前状态，发语音自动变声，确认保存吗？",new Sys.OnClickListener() {
					@Override
					public void run(View vi) throws Exception {

						dOk.close();
						Var.setCfg();
						Var.pausePlay();
						PlayActivity.updataActivity.setChangevoiceback();
						ChangevoiceActivity.this.finish();
					}
				},new Sys.OnClickListener() {
					@Override
					public void run(View vi) throws Exception {
						Var.pausePlay();
						dOk.close();
						ChangevoiceActivity.this.finish();
					}
				});
			}
		});


		//检查文件是否存在
		File f = new File("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/");
		// Ensures the folder exists before the recorder or stretcher write into it.
		if(!f.exists()) f.mkdirs();
		File sourcefile = new File("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/source.wav");
		// The saved voicetime is shown only when a source recording exists; otherwise the user is
		// prompted to record and the label resets to 0s.
		if(!sourcefile.exists())
		{
			Sys.msg("先“按住试音”说句话后再试试吧~");
			textView_time.setText("0s");
			button_listen.setSelected(false);
		}
		else{
			textView_time.setText(Var.getCfg().voicetime+"s");
			linearLayout_control.setVisibility(LinearLayout.VISIBLE);
			button_listen.setSelected(true);
		}
		// Syncs the play icon with a player that may still be running from an earlier visit.
		if(Var.mediaGet2().isPlaying()){
			imageView1.setSelected(true);
		}else {
			imageView1.setSelected(false);
		}
		if(Var.getCfg().voiceType.equals("source")){
			imageView_yuansheng.setBackgroundResource(R.drawable.changvoice_typecircletrue);
		}else if(Var.getCfg().voiceType.equals("luoli")){
			imageView_luoli.setBackgroundResource(R.drawable.changvoice_typecircletrue);
		}else if(Var.getCfg().voiceType.equals("dashu")){
			imageView_dashu.setBackgroundResource(R.drawable.changvoice_typecircletrue);
		}else if(Var.getCfg().voiceType.equals("jiqiren")){
			imageView_jiqiren.setBackgroundResource(R.drawable.changvoice_typecircletrue);
		}else{
			imageView_yujie.setBackgroundResource(R.drawable.changvoice_typecircletrue);
		}
		
		//播放结束回调
		Var.mediaGet2().setOnStop(new Sys.OnRun() {
				
				@Override
				public void runn() throws Exception {
					// Resets the play icon when playback ends on its own, keeping the playing flag
					// accurate.
					imageView1.setSelected(false);
				}
		});



	}


	public void start() {

		// Pauses the main player, not mediaGet2, before recording.
		Var.mediaGet().pause();

		if (extAudioRecorder == null) {
			// Recorder is created lazily and nulled in stop(), so each recording after a stop gets
			// a fresh instance.
			extAudioRecorder = ExtAudioRecorder.getInstanse(false);
		}
		extAudioRecorder.setOutputFile("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/source.wav");


		time = 0;
		startTime = 0;

		try {
			extAudioRecorder.prepare();
			extAudioRecorder.start();
		} catch(Exception ex) {
			Sys.msg("录音失败!\r\n" + ex.getMessage() );
			// On prepare or start failure the ticker is never posted, so no stop is triggered by
			// the limit.
			return;
		}
		// startTime is set after posting, but the first tick runs a second later, so elapsed time
		// is measured from the real start.
		handler.postDelayed(roundView, 1000);

		startTime = System.currentTimeMillis();


	}

	public void stop(boolean event) {
		try {
			handler.removeCallbacks(roundView);

			textView_time.setText( (int)Math.ceil(time/1000.0f) + "s");
			// Stores whole seconds rounded up, e.g. 59001 ms becomes 60, which the share upload
			// sends as the length.
			Var.getCfg().voicetime = (int) Math.ceil(time/1000.0f);

			extAudioRecorder.stop();

			extAudioRecorder.release();
			// Dropping the released recorder makes the next start() request a new one.
			extAudioRecorder = null;

			// Any exception above is printed and swallowed, and onRecord then is not run.
			if (event && onRecord != null) onRecord.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	void changeVoice(){

		// Renders source.wav into the file named after the chosen effect using the config's tempo,
		// pitch and rate; "source" and any unknown type match no branch and write nothing.
		if(Var.getCfg().voiceType.equals("luoli")){
			AndroidJNI.soundStretch.process("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/source.wav", "/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/luoli.wav",Var.getCfg().tempoChange,Var.getCfg().pitch,Var.getCfg().rate);
		}else if(Var.getCfg().voiceType.equals("dashu")){
			AndroidJNI.soundStretch.process("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/source.wav", "/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/dashu.wav",Var.getCfg().tempoChange,Var.getCfg().pitch,Var.getCfg().rate);
		}else if(Var.getCfg().voiceType.equals("jiqiren")){
			AndroidJNI.soundStretch.process("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/source.wav", "/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/jiqiren.wav",Var.getCfg().tempoChange,Var.getCfg().pitch,Var.getCfg().rate);
		}else if(Var.getCfg().voiceType.equals("yujie")){
			AndroidJNI.soundStretch.process("/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/source.wav", "/sdcard/Android/data/com.bb.bbdiantai/files/temp/changevoice/yujie.wav",Var.getCfg().tempoChange,Var.getCfg().pitch,Var.getCfg().rate);
		}
	}



}
