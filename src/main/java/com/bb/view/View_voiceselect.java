/*
 * Runs a press-and-hold voice recorder for a record button. Pressing the button, unless onTouch
 * returns false, shows the recording panel, starts an ExtAudioRecorder writing a WAV file into the
 * temp folder, and posts roundView on ViewSend, which shows the seconds left every 50 ms.
 * Releasing the button or reaching maxTime calls stop(true), which runs onRecord. Swiping up more
 * than 40 dp calls stop(false) and then onCancel. stop() calls Var.changeVoice and encodes
 * "<voiceType>.wav" into "source.amr", which getSound returns once that file exists.
 */
package com.bb.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AmrInputStream;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bb.activity.PlayActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Var;
import com.df.global.RecordEx;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.tecunhuman.ExtAudioRecorder;

public class View_voiceselect {
	/**
	 * Goes between the temp folder and each file name, so instances with different values keep
	 * their recordings apart.
	 */
	String addpath="";

	public interface OnTouch {
		boolean run();
	}

	public OnTouch onTouch;
	public Sys.OnRun onRecord;
	public Sys.OnRun onCancel;
	ExtAudioRecorder extAudioRecorder = null;

	/**
	 * Recording limit in milliseconds; roundView calls stop(true) once the elapsed time reaches
	 * it.
	 */
	int maxTime = 60 * 1000;
	int delay = 50;
	int time = 0;
	/**
	 * Stays 0 until the recorder has started. The first roundView tick runs on the UI thread after
	 * start() returns, so by then startTime is already set.
	 */
	long startTime = 0;
	RecordEx rec = new RecordEx();

	public String getSoundFiletwo() {
		return Var.getTempMenu()+addpath+"source"+".amr";
	}
	/**
	 * Returns the AMR path only when that file exists, and an empty string otherwise.
	 */
	public String getSound(){
		if (new File(getSoundFiletwo()).exists()) {
			return getSoundFiletwo();
		}else{
			return "";
		}
	}
	public int getTime() {
		return time;
	}

	View.OnTouchListener on_buttonRecord_touch = new View.OnTouchListener() {
		// -1 marks a gesture that must not stop the recorder again: either onTouch vetoed it, or a
		// swipe has already cancelled it.
		float startY = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if(onTouch != null){
					try{
					// A false result vetoes recording for the whole gesture. An exception from the
					// callback is only logged, and recording goes ahead.
					if (!onTouch.run()) {
						startY = -1;
						return true;
					}
					}catch(Exception e){Sys.logErr(e);}
				}
				if(mCont instanceof PlayActivity){
					((PlayActivity)mCont).bfxq_playcontrol.setSelected(false);
					
				}
				startY = event.getY();
				start();
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (startY != -1) {
					stop(true);
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// swiping up far enough cancels the recording
				if (startY != -1 && Sys.px2dp(startY - event.getY()) > 40) {
					stop(false);
					startY = -1;

					if (onCancel != null) {
						onCancel.run();
					}
				}
			}
			// Returning true for every event consumes ACTION_DOWN, so the view goes on receiving
			// the MOVE and UP events of the same gesture.
			return true;
		}
	};

	Runnable roundView = new Runnable() {
		public void run() {
			// Ticks only while the panel is shown. stop() hides the panel, which ends the loop.
			if (view_Voiceselect.isShown()) {
				time = (int) (System.currentTimeMillis() - startTime);
				// Example: with time = 12300, (60000 - 12300) / 1000 = 47.7, which rounds up and
				// shows 48s.
				textViewTime.setText("剩余："
						+ (int) Math.ceil((maxTime - time) / 1000f) + "s");
				if (time >= maxTime) {
					stop(true);
				} else {
					ViewSend.postDelayed(roundView, delay);
				}
			}
		}

	};

	View buttonRecord;
	View view_Voiceselect = null;
	Context mCont = null;
	
	@XMLid(R.id.ViewSend)
	LinearLayout ViewSend = null;
	@XMLid(R.id.Viewcancle)
	LinearLayout Viewcancle = null;
	@XMLid(R.id.textViewTime)
	TextView textViewTime = null;
	@XMLid(R.id.textView_delete)
	TextView textView_delete = null;
	@XMLid(R.id.imageView_animation)
	ImageView imageView_animation = null;

	/**
	 * The three native libraries are loaded before initView binds the annotated fields and
	 * attaches the touch listener.
	 */
	public View_voiceselect(Context cont, View vi,View btnRecord,String addpath) {
		view_Voiceselect = vi;
		mCont = cont;
		buttonRecord = btnRecord;
		this.addpath=addpath;

		System.loadLibrary("soundtouch");
		System.loadLibrary("soundstretch");
		System.loadLibrary("media_jni");

		initView(view_Voiceselect);
	}

	String getSoundFile() {
		return Var.getTempMenu()+addpath+"source.wav";
	}

	public void start() {
		Var.mediaGet().pause();
		view_Voiceselect.setVisibility(View.VISIBLE);
		
		imageView_animation.setBackgroundResource(R.drawable.animation_viewplayvoiceselect); // 动画资源File
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView_animation
				.getBackground();
		animationDrawable.start();
		// stop() releases the recorder and nulls it, so each new recording gets a fresh instance.
		if (extAudioRecorder == null) {
			extAudioRecorder = ExtAudioRecorder.getInstanse(false);
		}

		
		extAudioRecorder.setOutputFile("/sdcard/Android/data/com.bb.bbdiantai/files/temp/"+addpath+"source.wav");

		time = 0;
		startTime = 0;

		try {
			extAudioRecorder.prepare();
			extAudioRecorder.start();
		} catch (Exception e) {
			Sys.msg("录音失败!\r\n" + e.getMessage());

			return;
		}

		ViewSend.post(roundView);
		startTime = System.currentTimeMillis();
	}

	/**
	 * event is true for a completed recording (button released or time limit reached) and false
	 * for a cancel. Only true runs onRecord.
	 */
	public void stop(boolean event) {
		
		imageView_animation.setBackgroundResource(R.drawable.viewplayvoiceselect1);
		
		try {
			
			// If anything here throws, the rest of the block is skipped, including hiding the
			// panel and onRecord, and the error is only printed.
			extAudioRecorder.stop();
			extAudioRecorder.release();
			extAudioRecorder = null;
			view_Voiceselect.setVisibility(View.GONE);
			
			
			// Runs before the conversion, which reads "<voiceType>.wav" from this instance's temp
			// folder.
			Var.changeVoice();
			
			// Conversion errors are swallowed, so onRecord still runs.
			try {
				wavToamr(Var.getTempMenu()+addpath+Var.getCfg().voiceType+".wav");
			} catch (Exception e) {
			}

			
			if (event) {
				if (onRecord != null) {
					onRecord.run();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

	}

	void initView(View vi) {
		Sys.initView(this, vi);
		File f = new File("/sdcard/Android/data/com.bb.bbdiantai/files/temp/");
		if (!f.exists()) {
			f.mkdirs();
		}
		// The panel stays hidden until start() shows it.
		view_Voiceselect.setVisibility(View.GONE);
		buttonRecord.setOnTouchListener(on_buttonRecord_touch);

	}
	
	
	
	/**
	 * The output path replaces "<voiceType>.wav" in the input name with "source.amr". For example,
	 * ".../temp/<addpath>X.wav" becomes ".../temp/<addpath>source.amr", the path that
	 * getSoundFiletwo returns.
	 */
	public void wavToamr(String wavFileName) throws IOException{
		 InputStream inStream = new FileInputStream(wavFileName);
	        AmrInputStream aStream = new AmrInputStream(inStream);
	        File file = new File(wavFileName.replace(Var.getCfg().voiceType+".wav","source.amr"));
	        file.createNewFile();
	        OutputStream out = new FileOutputStream(file);
	        byte[] buffer = new byte[1024];
	        // AMR file header "#!AMR\n"
	        out.write('#');
	        out.write('!');
	        out.write('A');
	        out.write('M');
	        out.write('R');
	        out.write('\n');
	        // Copies the encoded frames in chunks of up to 1024 bytes, straight after the header.
	        while (true) {
	            int len = aStream.read(buffer);
	            // -1 ends the copy; 0 means the encoder has no frame ready yet.
	            if(len<0)
	            {break;}
	            
	            out.write(buffer, 0, len);
	        }
	        out.close();
	        aStream.close();
	}
}
