/*
 * Records audio for a topic in segments and lets the user pause, resume, listen back, restart or
 * save, passing the total length to the save screen. A tap on the start button calls start(),
 * which writes the first segment to luzhione.wav and each later one to luzhitwo.wav. stop()
 * releases the recorder, adds the segment's rounded-up seconds to proTime and, when luzhitwo.wav
 * exists, joins both files back into luzhione.wav through TestJNI. While recording, the roundView
 * runnable runs on handler every second, shows proTime plus the current segment, and calls stop()
 * once a segment reaches maxTime.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.TestJNI;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_ok;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

import java.io.File;

import org.tecunhuman.ExtAudioRecorder;

public class LuzhiActivity extends SysActivity {

	/**
	 * True until the first tap on the start button, which plays the title animation and reveals
	 * the other controls instead of toggling recording.
	 */
	boolean isFirst = true;
	/**
	 * Limit in milliseconds for one segment: 5*60*1000 = 300000. time restarts in start(), so the
	 * limit applies to each segment, not to proTime.
	 */
	int maxTime = 5 * 60 * 1000;
	int delay = 50;
	/**
	 * Milliseconds elapsed in the current segment, refreshed by roundView.
	 */
	int time = 0;
	/**
	 * Whole seconds of all finished segments, summed in stop() and cleared only when the user
	 * confirms re-recording.
	 */
	int proTime = 0;
	/**
	 * Wall-clock milliseconds when the current segment's recorder started; set only after prepare
	 * and start succeed.
	 */
	long startTime = 0;
	/**
	 * Created in start() when null and set back to null in stop(), so each segment gets a fresh
	 * recorder.
	 */
	ExtAudioRecorder extAudioRecorder = null;
	Intent intent;
	private String title_name = "";// 专题名字
	private String img_bg = "";
	private String red_name = "";
	private String blue_name = "";
	private String introduction = "";
	private String topic_id = "";
	private String topic_style = "";
	private String title_type = "";

	@XMLid(R.id.LinearLayout_top)
	RelativeLayout LinearLayout_top = null;

	@XMLid(R.id.LinearLayout_back)
	LinearLayout LinearLayout_back = null;
	@XMLid(R.id.imageView_headback)
	ImageView imageView_headback = null;
	@XMLid(R.id.textView_title)
	TextView textView_title = null;

	@XMLid(R.id.RelativeLayoutTop)
	RelativeLayout RelativeLayoutTop = null;
	@XMLid(R.id.textView_thum)
	TextView textView_thum = null;
	@XMLid(R.id.imageView_shalou)
	ImageView imageView_shalou = null;
	@XMLid(R.id.textView_time)
	TextView textView_time = null;
	@XMLid(R.id.textView_info)
	TextView textView_info = null;

	@XMLid(R.id.RelativeLayoutButtom)
	RelativeLayout RelativeLayoutButtom = null;
	@XMLid(R.id.imageView_back)
	ImageView imageView_back = null;

	@XMLid(R.id.RelativeLayoutControl)
	RelativeLayout RelativeLayoutControl = null;
	@XMLid(R.id.imageButton_shiting)
	ImageButton imageButton_shiting = null;
	@XMLid(R.id.textView_controlinfo)
	TextView textView_controlinfo = null;
	@XMLid(R.id.imageButton_kaishi)
	ImageButton imageButton_kaishi = null;
	@XMLid(R.id.imageButton_baocun)
	ImageButton imageButton_baocun = null;
	@XMLid(R.id.imageButton_chonglu)
	ImageButton imageButton_chonglu = null;

	/**
	 * After the first tap, the selected state means recording is running: if selected, a tap
	 * pauses through stop(); if not, a tap resumes through start().
	 */
	Sys.OnClickListener on_imageButton_kaishi_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			if (isFirst) {
				// 第一次点击
				isFirst = false;
				textView_thum.setText(title_name);
				Animation alphaAnimationin = AnimationUtils.loadAnimation(
						getAct(), R.anim.luzhi_biaoti);
				textView_thum.startAnimation(alphaAnimationin);
				alphaAnimationin.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					// Controls appear and recording begins only when the title animation ends, so
					// the first tap starts recording after that delay.
					@Override
					public void onAnimationEnd(Animation arg0) {
						imageButton_shiting.setVisibility(View.VISIBLE);
						imageButton_chonglu.setVisibility(View.VISIBLE);
						imageButton_baocun.setVisibility(View.VISIBLE);
						textView_info.setVisibility(View.VISIBLE);
						imageView_shalou.setVisibility(View.VISIBLE);
						textView_time.setVisibility(View.VISIBLE);
						imageButton_kaishi.setSelected(true);
						textView_controlinfo.setText("录制中...");
						start();
					}
				});
			} else {
				if (imageButton_kaishi.isSelected()) {
					imageButton_kaishi.setSelected(false);
					textView_controlinfo.setText("继续录制");
					stop();

					// After pausing, shows total seconds as minutes and seconds, e.g. proTime 125
					// gives "2 ′  5 ″".
					textView_time.setText(proTime / 60 + " ′  " + proTime % 60
							+ " ″");
				} else {
					imageButton_kaishi.setSelected(true);
					textView_controlinfo.setText("录制中...");
					start();
				}
			}
		}
	};

	Sys.OnClickListener on_imageButton_shiting_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			// Listening first ends any running segment, so luzhione.wav holds the merged segments
			// before playback starts.
			imageButton_kaishi.setSelected(false);
			textView_controlinfo.setText("继续录制");
			stop();
			if (imageButton_shiting.isSelected()) {
				// 暂停
				imageButton_shiting.setSelected(false);
				Var.mediaGet().pause();
			} else {
				// 播放
				imageButton_shiting.setSelected(true);
				// Pausing before replay halts any earlier playback; the onStop callback clears the
				// selected state when playback ends.
				Var.mediaGet().pause();
				Var.mediaGet().replay(
						"/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhione.wav");
				Var.mediaGet().setOnStop(new Sys.OnRun() {
					@Override
					public void runn() throws Exception {
						imageButton_shiting.setSelected(false);
					}
				});
			}
		}
	};

	Sys.OnClickListener on_imageButton_chonglu_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			imageButton_kaishi.setSelected(false);
			imageButton_shiting.setSelected(false);
			textView_controlinfo.setText("继续录制");
			Var.mediaGet().pause();
			stop();

			// Recording and playback halt at once, but files and proTime are cleared only if the
			// user confirms in the dialog.
			final Dialog_ok dialog_ok = new Dialog_ok(getAct());
			dialog_ok.show("提示", "重新录制会删除已录制的内容，确定重新录制吗？",
					new Sys.OnClickListener() {
						@Override
						public void run(View vi) throws Exception {
							dialog_ok.close();
							proTime = 0;
							textView_time.setText("0'0''");
							Sys.deleteFolder("/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhione.wav");
							Sys.deleteFolder("/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhitwo.wav");
							textView_controlinfo.setText("点击录制");
						}
					});
		}
	};

	Sys.OnClickListener on_imageButton_baocun_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			stop();

			imageButton_kaishi.setSelected(false);
			imageButton_shiting.setSelected(false);
			textView_controlinfo.setText("继续录制");
			Var.mediaGet().pause();
			stop();

			// proTime is sent as a string with the topic extras; finish() lets the save screen
			// replace this one.
			Intent intent2 = new Intent();
			intent2.putExtra("title_name", title_name);
			intent2.putExtra("img_bg", img_bg);
			intent2.putExtra("red_name", red_name);
			intent2.putExtra("blue_name", blue_name);
			intent2.putExtra("introduction", introduction);
			intent2.putExtra("proTime", proTime + "");
			intent2.putExtra("topic_id", topic_id + "");
			intent2.putExtra("topic_style", topic_style + "");
			intent2.putExtra("title_type", title_type + "");
			intent2.setClass(LuzhiActivity.this, Luzhi_baocunActivity.class);
			startActivity(intent2);
			finish();
		}
	};

	Sys.OnClickListener on_LinearLayout_back_click = new Sys.OnClickListener() {
		@Override
		public void run(View vi) {
			Var.pausePlay();
			stop();
			imageButton_kaishi.setSelected(false);
			imageButton_shiting.setSelected(false);
			// Recorded files are deleted only after confirmation; the hardware back key in
			// onKeyDown finishes without the dialog or deletion.
			final Dialog_ok dialog_ok = new Dialog_ok(getAct());
			dialog_ok.show("提示", "退出后将丢失录音数据！", new Sys.OnClickListener() {
				@Override
				public void run(View vi) throws Exception {
					dialog_ok.close();
					Sys.deleteFolder("/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhione.wav");
					Sys.deleteFolder("/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhitwo.wav");
					finish();
				}
			});
		}
	};

	/**
	 * Starts PlayActivity through Sys.startAct with a callback that sets nothing on it.
	 */
	public static void create(Context cont) {
		Sys.startAct(cont, PlayActivity.class, new Ifunc1<PlayActivity>() {
			@Override
			public void run(PlayActivity res) {
			}
		});
	}

	/**
	 * Builds an Intent for PlayActivity through Sys.addIntentPara with a callback that sets
	 * nothing.
	 */
	public static Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, PlayActivity.class);
		Sys.addIntentPara(inte, new Ifunc1<PlayActivity>() {
			@Override
			public void run(PlayActivity res) {
			}
		});
		return inte;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so the fields are already filled if the base
		// class's onCreate reaches initView, which reads title_name. A missing extra leaves its
		// field null.
		intent = getIntent();
		title_name = intent.getStringExtra("title_name");
		img_bg = intent.getStringExtra("img_bg");
		red_name = intent.getStringExtra("red_name");
		blue_name = intent.getStringExtra("blue_name");
		introduction = intent.getStringExtra("introduction");
		topic_id = intent.getStringExtra("topic_id");
		topic_style = intent.getStringExtra("topic_style");
		title_type = intent.getStringExtra("title_type");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_luzhi);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back key pauses playback, ends recording and consumes the event; other keys go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Var.pausePlay();
			stop();
			finish();
			res = true;
		} else
			res = super.onKeyDown(keyCode, event);
		return res;
	}

	@Override
	protected void initView() {
		// The XMLid-annotated view fields are used on every following line, so this call has to
		// come first.
		Sys.initView(this, this);

		imageButton_kaishi.setOnClickListener(on_imageButton_kaishi_click);
		imageButton_shiting.setOnClickListener(on_imageButton_shiting_click);
		imageButton_chonglu.setOnClickListener(on_imageButton_chonglu_click);
		imageButton_baocun.setOnClickListener(on_imageButton_baocun_click);

		LinearLayout_back.setOnClickListener(on_LinearLayout_back_click);

		Var.pausePlay();

		textView_title.setText(title_name);
		textView_thum.setText(title_name);

		// Everything but the start button stays hidden until the first tap's animation ends.
		imageButton_shiting.setVisibility(View.INVISIBLE);
		imageButton_chonglu.setVisibility(View.INVISIBLE);
		imageButton_baocun.setVisibility(View.INVISIBLE);
		textView_info.setVisibility(View.INVISIBLE);
		imageView_shalou.setVisibility(View.INVISIBLE);
		textView_time.setVisibility(View.INVISIBLE);

		// 清理上次录音的文件
		Sys.deleteFolder("/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhione.wav");
		Sys.deleteFolder("/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhitwo.wav");
		// Makes sure the recording folder exists before the recorder writes its first file there.
		File f = new File(
				"/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/");
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public void start() {
		// Shows the hourglass animation; stop() puts back the static frame.
		imageView_shalou.setBackgroundResource(R.drawable.luzhi_shalou);
		AnimationDrawable anim = (AnimationDrawable) imageView_shalou
				.getBackground();
		anim.start();

		Var.mediaGet().pause();

		if (extAudioRecorder == null) {
			extAudioRecorder = ExtAudioRecorder.getInstanse(false);
		}
		// Counters restart for each segment; startTime stays 0 until the recorder has started.
		time = 0;
		startTime = 0;
		File sourcefile = new File(
				"/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhione.wav");
		// If luzhione.wav is absent this is the first segment; otherwise the new segment goes to
		// luzhitwo.wav, to be merged in stop().
		if (!sourcefile.exists()) {
			extAudioRecorder
					.setOutputFile("/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhione.wav");
		} else {
			extAudioRecorder
					.setOutputFile("/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhitwo.wav");
		}
		try {
			extAudioRecorder.prepare();
			extAudioRecorder.start();
		} catch (Exception e) {
			// On failure a message is shown and the timer is not posted, so the time display does
			// not advance.
			Sys.msg("录音失败!\r\n" + e.getMessage());
			return;
		}
		// First tick comes after one second; roundView then reposts itself.
		handler.postDelayed(roundView, 1000);
		startTime = System.currentTimeMillis();
	}

	public void stop() {
		try {
			imageView_shalou.setBackgroundResource(R.drawable.shalou01);
			// The timer is removed first so roundView cannot fire during teardown.
			handler.removeCallbacks(roundView);
			TestJNI testJNI = new TestJNI();
			testJNI.Init();
			// The recorder is stopped and released before merging, so the segment file is complete
			// when TestJNI reads it.
			extAudioRecorder.stop();
			extAudioRecorder.release();
			extAudioRecorder = null;
			// Segment length rounds up to whole seconds, e.g. 3200 ms adds 4 to proTime.
			proTime += (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0f);
			File sourcefile = new File(
					"/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhitwo.wav");
			if (sourcefile.exists()) {
				// 拼接文件
				testJNI.wavManage(
						"/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhione.wav",
						"/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhitwo.wav",
						"/sdcard/Android/data/com.bb.bbdiantai/files/temp/luzhi/luzhione.wav");
				testJNI.Destory();
			}
		} catch (Exception e) {
			// Any exception in this sequence is printed and swallowed, so callers never receive
			// it.
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity on the main thread, so roundView runs there and may update views.
	 */
	Handler handler = new Handler();
	Runnable roundView = new Runnable() {
		@Override
		public void run() {
			time = (int) (System.currentTimeMillis() - startTime);
			// Sums finished and current time, e.g. proTime 60 and time 2500 ms gives 60 + 3 = 63,
			// shown as "1 ′  3 ″".
			textView_time.setText((int) (proTime + Math.ceil(time / 1000.0f)) / 60 + " ′  "
					+ (int) ((proTime + Math.ceil(time / 1000.0f)) % 60) + " ″");
			// Once the segment reaches maxTime it is stopped and the runnable is not posted again.
			if (time >= maxTime) {
				try {
					stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};
}
