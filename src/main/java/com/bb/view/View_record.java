/*
 * Drives a press-and-hold voice recorder on a panel and button supplied by the caller. The touch
 * listener starts recording on press unless onTouch refuses. Release or cancel stops it and calls
 * onRecord, and sliding up more than 40 dp stops it and calls onCancel. While recording, the
 * roundView runnable reposts itself every delay to advance the arc and the remaining-seconds text,
 * and it stops the recording itself at maxTime. Audio goes to source.wav in the temp folder, which
 * getSound exposes.
 */
package com.bb.view;

import android.content.Context;
import android.media.AmrInputStream;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.model.Var;
import com.df.global.RecordEx;
import com.df.global.RoundView;
import com.df.global.Sys;
import com.df.global.XMLid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class View_record {
	public static interface OnTouch {
		public boolean run();
	}

	public OnTouch onTouch;
	public Sys.OnRun onRecord;
	public Sys.OnRun onCancel;
	View.OnTouchListener on_buttonRecord_touch = new View.OnTouchListener() {
		// A startY of -1 marks the gesture as refused or cancelled, so later move and up events do
		// nothing.
		float startY = 0;

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (onTouch != null) {
					try {
						// A false return from onTouch consumes the press without recording. If it
						// throws, the error is logged and recording starts anyway.
						if (!onTouch.run()) {
							startY = -1;
							return true;
						}
					} catch (Exception e) {
						Sys.logErr(e);
					}
				}
				startY = event.getY();
				start();
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				// The panel is hidden once the recording has ended (by the time limit, or a failed
				// start), and then there is nothing left to stop or cancel.
				if (startY != -1 && viewView_record.getVisibility() == View.VISIBLE) {
					stop(true);
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// sliding up far enough cancels the recording
				if (startY != -1 && viewView_record.getVisibility() == View.VISIBLE
						&& Sys.px2dp(startY - event.getY()) > 40) {
					stop(false);
					startY = -1;
					if (onCancel != null)
						onCancel.run();
				}
			}
			return true;
		}

	};

	String getSoundFile() {
		return Var.getTempMenu() + "source.wav";
	}

	String getSoundFiletwo() {
		return Var.getTempMenu() + Var.getCfg().voiceType + ".amr";
	}

	/**
	 * Returns an empty string rather than null when no recording file exists.
	 */
	public String getSound() {
		if (new File(getSoundFile()).exists()) {
			return getSoundFile();
		} else {
			return "";
		}

	}

	/**
	 * The times are in milliseconds and compared with System.currentTimeMillis, so maxTime limits
	 * a recording to 60 s with a redraw every 50.
	 */
	int maxTime = 60000;
	int delay = 50;
	int time = 0;

	public int getTime() {
		return time;
	}

	long startTime = 0;

	View viewView_record = null;
	Context mCont = null;
	View buttonRecord = null;

	@XMLid(R.id.viewRound)
	RoundView viewRound = null;
	@XMLid(R.id.ViewSend)
	LinearLayout ViewSend = null;
	@XMLid(R.id.textViewTime)
	TextView textViewTime = null;
	@XMLid(R.id.textView2)
	TextView textView2 = null;
	@XMLid(R.id.textView_delete)
	TextView textView_delete = null;

	public View_record(Context cont, View view, View butRecord) {
		viewView_record = view;
		mCont = cont;
		buttonRecord = butRecord;
		initView(view);
	}

	/**
	 * Stops reposting once the panel is not shown. At time 15000 the arc is 15000 * 360 / 60000 =
	 * 90 degrees, and the text shows ceil(45000 / 1000) = 45 s left.
	 */
	Runnable roundView = new Runnable() {
		public void run() {
			if (viewView_record.isShown()) {
				time = (int) (System.currentTimeMillis() - startTime);
				viewRound.setRound(time * 360f / maxTime);
				textViewTime
						.setText("剩余："
								+ (int) Math
										.ceil((maxTime - time) / 1000f) + "s");
				if (time >= maxTime) {
					stop(true);
				} else
					viewRound.postDelayed(roundView, delay);
			}
		}
	};
	RecordEx rec = new RecordEx();

	/**
	 * Deletes the previous file before recording, so getSound cannot return a stale take.
	 * startTime is set after posting, and the post runs only later on the UI thread, so the first
	 * tick already sees the real start time.
	 */
	public void start() {
		Var.mediaGet().pause();
		viewView_record.setVisibility(View.VISIBLE);
		new File(getSoundFile()).delete();
		time = 0;
		startTime = 0;
		try {
			rec.Start(getSoundFile());
		} catch (Exception e) {
			Sys.msg("录音失败!\r\n" + e.getMessage());
			// On failure, the countdown is never posted, and the gesture ends as a cancel.
			viewView_record.setVisibility(View.GONE);
			if (onCancel != null)
				onCancel.run();
			return;
		}
		this.textView2.setText("松开结束");
		try {
			TextView b = (TextView) this.buttonRecord;
			b.setText("松开结束");
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewRound.post(roundView);
		startTime = System.currentTimeMillis();
	}

	/**
	 * The button text is restored first. After the recorder stops, Var.changeVoice runs and the
	 * panel hides. onRecord fires only when event is true, and if rec.Stop throws, the panel stays
	 * visible.
	 */
	public void stop(boolean event) {
		try {
			TextView b = (TextView) this.buttonRecord;
			b.setText("按住开始说话");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			rec.Stop();
			Var.changeVoice();
			viewView_record.setVisibility(View.GONE);

			if (event && onRecord != null)
				onRecord.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void initView(View vi) {
		Sys.initView(this, vi);
		viewView_record.setVisibility(View.GONE);

		this.buttonRecord.setOnTouchListener(on_buttonRecord_touch);
	}

	/**
	 * Encodes the WAV through AmrInputStream into a file at the same path with ".wav" replaced by
	 * ".amr". The six-byte AMR header is written before the encoded frames.
	 */
	public void wavToamr(String wavFileName) throws IOException {

		InputStream inStream = new FileInputStream(wavFileName);
		AmrInputStream aStream = new AmrInputStream(inStream);
		File file = new File(wavFileName.replace(".wav", ".amr"));
		file.createNewFile();
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		// AMR file header "#!AMR\n"
		out.write('#');
		out.write('!');
		out.write('A');
		out.write('M');
		out.write('R');
		out.write('\n');
		while ((len = aStream.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}

		out.close();
		aStream.close();

	}

}
