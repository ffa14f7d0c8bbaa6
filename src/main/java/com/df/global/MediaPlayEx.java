package com.df.global;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * One MediaPlayer that plays one source at a time. replay() loads a new source and plays it as
 * soon as it is prepared; isPlaying() is true from replay()/start() until pause(), stop() or the
 * end, isPrepare() while the source is being prepared. The Runnable given to setOnStop runs on the
 * main thread when the playback ends by itself, fails, or is ended by stop(); for stop() it is
 * posted, so a clearOnStop() right after stop() keeps it from running, and a replay() meanwhile
 * cancels it. replay() itself never runs it.
 */
public class MediaPlayEx {
	MediaPlayer player = new MediaPlayer();
	Handler handler = new Handler(Looper.getMainLooper());
	Runnable onStop = null;
	boolean preparing = false, prepared = false, playing = false, active = false;
	int gen = 0;

	public MediaPlayEx() {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				preparing = false;
				prepared = true;
				if (playing) {
					player.start();
				}
			}
		});
		// An error that is not handled here makes MediaPlayer call onCompletion.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				preparing = false;
				playing = false;
				active = false;
				runStop();
			}
		});
	}

	void runStop() {
		if (onStop != null) {
			onStop.run();
		}
	}

	void load(String path, Uri uri) {
		gen++;
		player.reset();
		preparing = true;
		prepared = false;
		playing = true;
		active = true;
		try {
			if (uri != null) {
				player.setDataSource(Sys.appContext, uri);
			} else {
				player.setDataSource(path);
			}
			player.prepareAsync();
		} catch (Exception e) {
			// A source that cannot be opened ends at once, as a failed playback does.
			Sys.logErr(e);
			end();
		}
	}

	void end() {
		preparing = false;
		playing = false;
		active = false;
		final int g = gen;
		handler.post(new Runnable() {
			public void run() {
				if (g == gen) {
					runStop();
				}
			}
		});
	}

	// 播放文件或网址
	public void replay(String path) {
		load(path, null);
	}

	// 播放 raw 资源
	public void replay(int rawRes) {
		load(null, Uri.parse("android.resource://" + Sys.appContext.getPackageName() + "/" + rawRes));
	}

	// 继续播放 (from the start when it had ended)
	public void start() {
		if (prepared) {
			player.start();
			playing = true;
			active = true;
		} else if (preparing) {
			playing = true;
		}
	}

	public void pause() {
		if (prepared && player.isPlaying()) {
			player.pause();
		}
		playing = false;
	}

	public void stop() {
		if (active) {
			player.reset();
			prepared = false;
			end();
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isPrepare() {
		return preparing;
	}

	// 当前位置 ms
	public int getPos() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	// 总时长 ms
	public int getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	// percent: 0..100 of the duration
	public void seekPercent(int percent) {
		if (prepared) {
			player.seekTo((int) ((long) player.getDuration() * percent / 100));
		}
	}

	public void setOnStop(Runnable run) {
		onStop = run;
	}

	public void clearOnStop() {
		onStop = null;
	}

	// ms -> "mm:ss"
	public static String formatTime(int ms) {
		int s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
