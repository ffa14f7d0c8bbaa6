/*
 * Draws a small mirrored bar spectrum for a MediaPlayer's audio session. init builds six paints:
 * three opaque hues, then the same hues at 0x40 alpha. It then attaches a Visualizer capturing FFT
 * data at half the maximum rate and enables an Equalizer on the same session. stop disables and
 * releases both and clears the colour choice. Each FFT capture is reduced to bin magnitudes and
 * passed to updateVisualizer, which stores it and invalidates. onDraw then draws nine bars that
 * grow up in an opaque paint and down in its translucent twin.
 */
package com.df.global;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View {
	private byte[] mBytes;
	private Rect mRect = new Rect();
	private Visualizer mVisualizer;
	private Paint[] mPaint = new Paint[6];
	private Equalizer mEqualizer;
	/**
	 * Per-bar hue index 0..2, picked on the first draw and kept until stop clears it, so bar
	 * colours stay fixed while playing.
	 */
	private int[] colorNum;
	public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VisualizerView(Context context) {
		super(context);
	}

	public void init(MediaPlayer mp) {
		mBytes = null;
		for (int i = 0; i < mPaint.length; i++) {
			mPaint[i] = new Paint();
			mPaint[i].setStrokeWidth(Sys.dp2px(8));
			mPaint[i].setAntiAlias(true);
		}
		mPaint[0].setColor(0xff49c2ff);
		mPaint[1].setColor(0xfface3ff);
		mPaint[2].setColor(0xff1569aa);

		mPaint[3].setColor(0x4049c2ff);
		mPaint[4].setColor(0x40ace3ff);
		mPaint[5].setColor(0x401569aa);
		
		try {
			setupVisualizerFxAndUi(mp);
			// A failure here or in the Visualizer setup is only printed, leaving the view without
			// data to draw.
			mEqualizer = new Equalizer(0, mp.getAudioSessionId());
			mEqualizer.setEnabled(true);
			mVisualizer.setEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void stop() {
		try {
			mVisualizer.setEnabled(false);
			mVisualizer.release();
			mEqualizer.setEnabled(false);
			mEqualizer.release();
			colorNum=null;
		} catch (Exception e) {
		}
	}
	static final int len = 8;

	private void setupVisualizerFxAndUi(MediaPlayer mMediaPlayer) {
		mVisualizer = new Visualizer(mMediaPlayer.getAudioSessionId());
		// The smallest supported capture size keeps FFT arrays short; only the first bins are
		// used.
		mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
		mVisualizer
				.setDataCaptureListener(
						new Visualizer.OnDataCaptureListener() {
							public void onWaveFormDataCapture(
									Visualizer visualizer, byte[] bytes,
									int samplingRate) {
							}

							public void onFftDataCapture(
									Visualizer visualizer, byte[] bytes,
									int samplingRate) {
								// Magnitudes of the first FFT bins (real/imaginary pairs)
								byte[] model = new byte[bytes.length / 2 + 1];
								// In Android's FFT layout bytes[1] is the real part at half the
								// sampling rate, so only its absolute value is taken;
								// Math.abs(-128) cast back to byte stays -128.
								model[0] = (byte) Math.abs(bytes[1]);
								int j = 1;
								// Pairs at i = 2..17 become model[1..8], so with model[0] exactly
								// nine values are filled. For example, bytes 3 and 4 give 5, while
								// hypot(-128,-128)=181 wraps to -75 as a byte.
								for (int i = 2; i < 18;) {
									model[j] = (byte) Math.hypot(bytes[i],
											bytes[i + 1]);
									j++;
									i += 2;
								}
								updateVisualizer(model);
							}
						}, Visualizer.getMaxCaptureRate() / 2, false, true);
	}

	public void updateVisualizer(byte[] mbyte) {
		mBytes = mbyte;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBytes != null) {
			if (colorNum == null) {
				colorNum = new int[mBytes.length];
				for (int i = 0; i < colorNum.length; i++) {
					// (random*100)%3 yields 0, 1 or 2; adding 3 below selects the translucent twin
					// of that hue.
					colorNum[i] = (int) ((Math.random() * 100) % (mPaint.length / 2));
				}
			}
			// Bars span 20 x 8dp. With 8dp = 16px, barWidth is 320, so bar 4 sits at 320*4/9 = 142
			// past barMiddie.
			int barWidth = Sys.dp2px(8) * 20;
			int barMiddie = (mRect.width() - barWidth) / 2;
			int h = mRect.height() / 2 + Sys.dp2px(20);
			mRect.set(0, 0, getWidth(), getHeight() - 50);
			for (int i = 0; i < 9; i++) {
				// Negative values from wrapped casts are drawn as the full 127 and written back
				// into mBytes.
				if (mBytes[i] < 0) {
					mBytes[i] = 127;
				}
				// The translucent line runs 2 + value px below baseline h; the next call draws the
				// opaque one the same length upward.
				canvas.drawLine(
						barWidth
								* i
								/ 9
								+ barMiddie,
						h,
						barWidth
								* i
								/ 9
								+ barMiddie,
						h + 2 + mBytes[i],
						mPaint[colorNum[i] + 3]);

				canvas.drawLine(
						barWidth
								* i
								/ 9
								+ barMiddie,
						h,
						barWidth
								* i
								/ 9
								+ barMiddie,
						h - mBytes[i] - 2, mPaint[colorNum[i]]);
			}
		}
	}

}
