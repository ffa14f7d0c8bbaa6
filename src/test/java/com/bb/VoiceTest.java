/*
 * Tests recording, voice changing, joining WAV segments and voice comments by running the app's
 * screens under Robolectric against the test server and checking the files they write. Sounds are
 * judged by measurement rather than by bytes: tone writes synthetic canonical WAVs, and measure
 * returns a file's length in seconds and its frequency from zero crossings, so each voice's effect
 * is checked as a pitch ratio and a length ratio. Touches are real-time: hold presses a view while
 * pump advances the main looper in step with the wall clock, so recorder timers fire. login,
 * program and upload build users and published programs through server endpoints and the app's own
 * calls, and next collects the activity a step started.
 */
package com.bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.TestJNI;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.bb.activity.ChangevoiceActivity;
import com.bb.activity.MainActivity;
import com.bb.activity.Phone_login_Activity;
import com.bb.activity.PlayActivity;
import com.bb.activity.RegisterActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.df.global.MediaPlayEx;
import com.df.global.ViewPageEx;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Recording, the voice changer, joining segments, voice comments and their playback. */
public class VoiceTest extends HostTest {
	/**
	 * The app's temp folder on external storage; recordings, changed voices and AMR files are read
	 * back from here by path.
	 */
	static final String TEMP = "/sdcard/Android/data/com.bb.bbdiantai/files/temp/";

	@Test
	public void changevoiceRecordsOnceAndChangesItIntoEachVoice() throws Exception {
		String pid = program(login("13900000001"), "变声节目");
		PlayActivity play = next(PlayActivity.class, () -> PlayActivity.create(launcher(), pid));
		play.findViewById(R.id.imageViewVoicePic).performClick();
		ChangevoiceActivity cv = next(ChangevoiceActivity.class, null);
		// Nothing has been recorded yet, so the screen only asks for a recording.
		assertEquals("先“按住试音”说句话后再试试吧~", ShadowToast.getTextOfLatestToast());
		cv.findViewById(R.id.imageView_fenxiang).performClick(); // own voice: nothing to share yet
		assertEquals("赶快变个声音试试吧！", ShadowToast.getTextOfLatestToast());

		// The assertions expect the 1.6 s hold to yield at least 1.5 s of recording carrying a
		// tone near 400 Hz, which the voices below are measured against.
		hold(cv.findViewById(R.id.button_listen), 1600);
		double[] src = measure(TEMP + "changevoice/source.wav");
		assertTrue(src[0] >= 1.5);
		assertEquals(400, src[1], 8);
		assertEquals(View.VISIBLE, cv.findViewById(R.id.linearLayout_control).getVisibility());
		assertTrue(Var.getCfg().voicetime >= 1);
		assertEquals(Var.getCfg().voicetime + "s", ((android.widget.TextView) cv.findViewById(R.id.textView_time)).getText().toString());

		// voice -> expected pitch and length factors (tempo %, pitch semitones, rate % as set by Var.setVoicetype)
		Object[][] voices = { { R.id.imageView_luoli, "luoli", 1.321, 0.694 }, { R.id.imageView_dashu, "dashu", 0.713, 0.817 },
				{ R.id.imageView_jiqiren, "jiqiren", 1.414, 0.529 }, { R.id.imageView_yujie, "yujie", 1.09, 0.690 } };
		// Each voice writes <name>.wav and hands it to the second player; for luoli a 400 Hz, 1.6
		// s source should give about 528 Hz (×1.321) and about 1.11 s (×0.694).
		for (Object[] v : voices) {
			cv.findViewById((Integer) v[0]).performClick();
			idle();
			String out = TEMP + "changevoice/" + v[1] + ".wav";
			double[] m = measure(out);
			assertEquals(v[1] + " pitch", (Double) v[2], m[1] / src[1], 0.04);
			assertEquals(v[1] + " length", (Double) v[3], m[0] / src[0], 0.03);
			assertEquals(DataSource.toDataSource(out), playing(Var.mediaGet2()));
		}
		// back to the own voice: it is the one kept, played again after a pause, and not shared
		cv.findViewById(R.id.imageView_yuansheng).performClick();
		assertEquals("source", Var.getCfg().voiceType);
		cv.findViewById(R.id.changevoice_playcontrol).performClick();
		cv.findViewById(R.id.changevoice_playcontrol).performClick();
		assertEquals(DataSource.toDataSource(TEMP + "changevoice/source.wav"), playing(Var.mediaGet2()));
		// The same text was already shown at the first share click, so without a reset the next
		// assertion would pass even if this click showed nothing.
		ShadowToast.reset();
		cv.findViewById(R.id.imageView_fenxiang).performClick();
		assertEquals("赶快变个声音试试吧！", ShadowToast.getTextOfLatestToast());
		// Clearing deletes the whole changevoice folder and hides the play controls again.
		cv.findViewById(R.id.textView_clean).performClick();
		assertFalse(new File(TEMP + "changevoice").exists());
		assertEquals(View.INVISIBLE, cv.findViewById(R.id.linearLayout_control).getVisibility());
		cv.findViewById(R.id.textView_set).performClick();
		assertEquals("变声成功，发条语音哔哔吧~", ShadowToast.getTextOfLatestToast());
		assertTrue(cv.isFinishing());
		field(Var.class, "sCfg").set(null, null); // the choice was saved: read it back
		assertEquals("source", Var.getCfg().voiceType);
	}

	@Test
	public void voiceCommentGoesUpAsAmrInTheChosenVoiceAndPlaysBack() throws Exception {
		// The program belongs to one user and the comment comes from another, who is signed in
		// last.
		String pid = program(login("13900000002"), "评论节目");
		login("13900000003");
		Var.setVoicetype(3, false); // 机器人, as ChangevoiceActivity chooses it
		PlayActivity play = next(PlayActivity.class, () -> PlayActivity.create(launcher(), pid));
		hold(play.findViewById(R.id.buttonRecord), 1500);
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject c = new JSONObject(get("/bbdt/?m=comment&a=get&postid=" + pid)).getJSONArray("data").getJSONObject(0);
		assertEquals("1", c.getString("type"));
		assertTrue(c.getString("mp3time").matches("[12]")); // whole seconds held
		String mp3 = c.getString("mp3");
		assertTrue(mp3, mp3.endsWith(".amr"));
		// The uploaded file is fetched back from the server URL the app builds for it.
		byte[] amr = new URL(Var.getFileUrl(mp3)).openStream().readAllBytes();
		assertEquals("#!AMR\n", new String(amr, 0, 6));
		// 12.2 kbit/s frames of 32 bytes, 20 ms each: the robot voice is 0.529 times as long as what was said
		assertEquals(0, (amr.length - 6) % 32);
		// Frame count follows the source length: a 1.5 s source gives 1.5 × 0.529 / 0.02 ≈ 39.7
		// frames, allowed to be off by 3.
		assertEquals(measure(TEMP + "source.wav")[0] * 0.529 / 0.02, (amr.length - 6) / 32, 3);
		// 0x3C is the AMR-NB header byte of a 12.2 kbit/s frame, so every frame must be in that
		// mode.
		for (int i = 6; i < amr.length; i += 32) assertEquals(0x3C, amr[i]);

		// the list reloads with the comment; its voice plays
		android.widget.ListView lv = play.findViewById(R.id.listView1);
		// Header and footer rows are counted in the adapter, so only rows beyond them mean the
		// comment has loaded.
		waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		// The first data row sits after the header rows, so its position is the header count.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		row.findViewById(R.id.viewVoice).performClick();
		idle();
		// Playback uses the server URL, not the local recording.
		assertEquals(DataSource.toDataSource(Var.getFileUrl(mp3)), playing(Var.mediaGet()));
		assertTrue(Var.mediaGet().isPlaying());
	}

	@Test
	public void voiceCommentNeedsASignedInUserAPressLongEnoughAndNoSwipeAway() throws Exception {
		String pid = program(login("13900000004"), "评论节目");
		// Signed out, so the first press must ask for a login instead of recording.
		Var.clearUser();
		PlayActivity play = next(PlayActivity.class, () -> PlayActivity.create(launcher(), pid));
		View b = play.findViewById(R.id.buttonRecord);
		hold(b, 700);
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		next(RegisterActivity.class, null);
		login("13900000005");
		hold(b, 200);
		assertEquals("时间太短!", ShadowToast.getTextOfLatestToast());
		// Pressed at y 300, held 700 ms, then moved up to y 100 and released there: a press long
		// enough that only the swipe keeps it from being sent.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 300, 0));
		pump(700);
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 100, 0)); // swiped up: cancelled
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 100, 0));
		pump(500);
		assertEquals("时间太短!", ShadowToast.getTextOfLatestToast());
		// The server holds no comment after all three presses, which the toasts alone would not
		// show.
		assertEquals(0, new JSONObject(get("/bbdt/?m=comment&a=get&postid=" + pid)).getJSONArray("data").length());
	}

	@Test
	public void firstRunTutorialRecordsChangesAndSharesTheVoice() throws Exception {
		MainActivity main = start(MainActivity.class);
		// The first pager holds the recording page; the second holds the voice page and then the
		// share page.
		View three = pages(main.viewPageEx1).get(0), four = pages(main.viewPageEx2).get(0), five = pages(main.viewPageEx2).get(1);
		five.findViewById(R.id.imageView_weixin).performClick();
		assertEquals("先说句话后再试试吧~", ShadowToast.getTextOfLatestToast());

		hold(three.findViewById(R.id.imageView_luyin), 1200);
		assertEquals(View.VISIBLE, main.viewPageEx2.getVisibility());
		// source.amr is the same recording in 32-byte, 20 ms frames after a 6-byte header: 1.2 s
		// gives about 60 frames, allowed off by 2.
		assertEquals(measure(TEMP + "source.wav")[0] / 0.02, (new File(TEMP + "source.amr").length() - 6) / 32, 2);
		four.findViewById(R.id.imageView_jiqi).performClick();
		// The robot voice raises the tutorial's 400 Hz tone by about 1.414.
		assertEquals(1.414, measure(TEMP + "jiqiren.wav")[1] / 400, 0.04);
		assertEquals(DataSource.toDataSource(TEMP + "jiqiren.wav"), playing(Var.mediaGet()));
		four.findViewById(R.id.imageView_fenxiang).performClick();
		// Sharing from the voice page moves the second pager on to its share page.
		assertEquals(1, main.viewPageEx2.getCurrentItem());

		five.findViewById(R.id.imageView_weixin).performClick();
		// The share upload is checked on the server; a failed request counts as not there yet and
		// polling goes on.
		waitFor(() -> {
			try {
				return get("/bbdt/?m=cvshare&a=get&id=1").contains(".amr");
			} catch (Exception e) {
				return false;
			}
		});
		five.findViewById(R.id.imageView_start).performClick();
		assertEquals(View.GONE, main.viewPageEx1.getVisibility());
		assertEquals(View.GONE, main.viewPageEx2.getVisibility());
	}

	@Test
	public void voiceChangeReadsWhatAWavHoldsAndLeavesAllElse() throws Exception {
		File src = new File(TEMP + "source.wav"), out = new File(TEMP + "luoli.wav");
		Var.setVoicetype(1, false);
		Var.changeVoice(); // nothing recorded yet
		assertFalse(out.exists());
		// AMR bytes under a .wav name must not be taken for audio.
		Files.write(src.toPath(), "#!AMR\n<frames>".getBytes()); // what RecordEx leaves in source.wav for View_record
		Var.changeVoice();
		assertFalse(out.exists());

		// a 16 kHz stereo recording cut short: an extra chunk before data, data size never filled in
		tone(src.getPath(), 16000, 2, 1.0, 500);
		byte[] w = Files.readAllBytes(src.toPath());
		ByteBuffer cut = ByteBuffer.allocate(w.length + 12).order(ByteOrder.LITTLE_ENDIAN);
		// The first 36 bytes (RIFF header and fmt chunk) are kept, a LIST chunk of size 4 holding
		// INFO is inserted, then the data id with size 0 and the samples; the extra 12 bytes are
		// that chunk.
		cut.put(w, 0, 36).put("LIST".getBytes()).putInt(4).put("INFO".getBytes()).put(w, 36, 4).putInt(0).put(w, 44, w.length - 44);
		Files.write(src.toPath(), cut.array());
		Files.write(out.toPath(), new byte[] { 1, 2, 3 }); // an old result is overwritten
		Var.changeVoice();
		ByteBuffer o = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Channels (offset 22) and sample rate (offset 24) carry over from the source.
		assertEquals(2, o.getShort(22));
		assertEquals(16000, o.getInt(24));
		double[] m = measure(out.getPath());
		assertEquals(0.694, m[0], 0.02);
		// A 1.0 s, 500 Hz source gives about 0.694 s and 660 Hz; measure also requires the output
		// to have a canonical 44-byte header with filled sizes.
		assertEquals(500 * 1.321, m[1], 15);

		Var.setVoicetype(0, false); // the own voice is never processed
		assertTrue(out.delete());
		Var.changeVoice();
		// Only source.wav is left, so the own voice writes no changed file.
		assertEquals(1, new File(TEMP).list((d, f) -> f.endsWith(".wav")).length);
	}

	@Test
	public void joiningAppendsTheSecondRecordingsSamplesToTheFirst() throws Exception {
		String one = TEMP + "luzhi/luzhione.wav", two = TEMP + "luzhi/luzhitwo.wav";
		// Both 8 kHz mono: 1.0 s at 400 Hz and 0.5 s at 300 Hz, i.e. 16000 and 8000 data bytes.
		tone(one, 8000, 1, 1.0, 400);
		tone(two, 8000, 1, 0.5, 300);
		byte[] a = Files.readAllBytes(Paths.get(one)), b = Files.readAllBytes(Paths.get(two));
		ByteBuffer.wrap(a).order(ByteOrder.LITTLE_ENDIAN).putInt(40, 0); // the first one was cut short
		Files.write(Paths.get(one), a);
		// Init, wavManage and Destory run in that order; the output path is the first input, so it
		// is joined in place.
		TestJNI jni = new TestJNI();
		jni.Init();
		jni.wavManage(one, two, one);
		jni.Destory();
		byte[] j = Files.readAllBytes(Paths.get(one));
		// One header is dropped: (44 + 16000) + (44 + 8000) − 44 = 24044 bytes.
		assertEquals(a.length + b.length - 44, j.length);
		// 12000 samples at 8000 Hz is exactly 1.5 s, and measure's size checks show the zeroed
		// data size was rewritten.
		assertEquals(1.5, measure(one)[0], 1e-9);
		// The first file's samples come first unchanged, the second's follow from the end of the
		// first.
		assertEquals(ByteBuffer.wrap(a, 44, a.length - 44), ByteBuffer.wrap(j, 44, a.length - 44));
		assertEquals(ByteBuffer.wrap(b, 44, b.length - 44), ByteBuffer.wrap(j, a.length, b.length - 44));
		assertEquals(8000, ByteBuffer.wrap(j).order(ByteOrder.LITTLE_ENDIAN).getInt(24));
	}

	// --- helpers shared with AnchorTest

	/** Registers a user on the server replacement and signs in through the app's phone login. */
	static String login(String tel) throws Exception {
		get("/bbdt/?m=code&a=post&tel=" + tel);
		// The verification code is read from the server's debug endpoint.
		String code = new JSONObject(get("/debug/code?tel=" + tel)).getJSONObject("data").getString("code");
		// Registration returns a temporary id that the second call confirms.
		String tid = new JSONObject(get("/bbdt/?m=reg&a=post&pwd=pw&nickname=u" + tel + "&tel=" + tel + "&identifying=" + code))
				.getJSONObject("data").getString("temporaryid");
		get("/bbdt/?m=reg2&a=post&temporaryid=" + tid);
		Var.clearUser();
		Phone_login_Activity a = Robolectric.buildActivity(Phone_login_Activity.class).setup().get();
		((EditText) a.findViewById(R.id.editText1)).setText(tel);
		((EditText) a.findViewById(R.id.editText2)).setText("pw");
		// Signing in finishes asynchronously, so the test polls until Var reports a login.
		a.findViewById(R.id.button2).performClick();
		waitFor(Var::isLogin);
		return Var.getUser().userid;
	}

	/** A published program of the anchor. */
	static String program(String anchor, String name) throws Exception {
		// Publishing through the debug endpoint takes the upload out of review.
		String id = upload(anchor, name);
		get("/debug/publish?pid=" + id);
		return id;
	}

	/** A program uploaded with the app's own call; it waits for review. */
	static String upload(String anchor, String name) throws Exception {
		// A 1 s, 400 Hz, 8 kHz mono tone serves as the program audio.
		tone(TEMP + "seed.wav", 8000, 1, 1.0, 400);
		// A one-slot array lets the callback store the id it gets as its first argument.
		String[] id = { null };
		Progr.upprogram(anchor, "情感", "", "", "0", "0", "0", name, "简介", TEMP + "seed.wav", "1", "0", (d, i, s) -> id[0] = d);
		waitFor(() -> id[0] != null);
		return id[0];
	}

	/** An activity to start screens from, as a list row would. */
	static Activity launcher() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the starter (if any) and builds the activity it started. */
	static <T extends Activity> T next(Class<T> c, Runnable starter) {
		// Started activities are drained until one of class c appears; if the queue runs out, i is
		// null and the loop throws.
		if (starter != null) starter.run();
		Intent i;
		do i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (!i.getComponent().getClassName().equals(c.getName()));
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/** Runs the main looper's clock along with the wall clock for ms: recorders and their timers run in real time. */
	static void pump(long ms) throws InterruptedException {
		// Each pass sleeps about 20 ms, then advances the looper by the wall time that really
		// passed, so the total matches ms however long each sleep took.
		for (long t = System.currentTimeMillis(), end = t + ms, now; t < end; t = now) {
			Thread.sleep(20);
			now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - t));
		}
	}

	/** Presses the view, holds it for ms and lets it go. */
	static void hold(View b, long ms) throws InterruptedException {
		// Down and up land on the same point, so the view never sees a move.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pump(ms);
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	@SuppressWarnings("unchecked")
	static java.util.List<View> pages(ViewPageEx p) throws Exception {
		return (java.util.List<View>) field(ViewPageEx.class, "views").get(p);
	}

	/** What the player was last given to play. */
	static DataSource playing(MediaPlayEx p) throws Exception {
		return shadowOf((MediaPlayer) field(MediaPlayEx.class, "player").get(p)).getDataSource();
	}

	/** Seconds and frequency (upward zero crossings a second of the first channel, middle 80%) of a canonical 16-bit WAV. */
	static double[] measure(String path) throws Exception {
		// Only a canonical file passes: the RIFF size must be the file length minus 8 and the data
		// size at offset 40 the length minus 44.
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(b.array(), 0, 4));
		assertEquals(b.capacity() - 8, b.getInt(4));
		assertEquals(b.capacity() - 44, b.getInt(40));
		int rate = b.getInt(24), ch = b.getShort(22), n = (b.capacity() - 44) / 2 / ch, z = 0;
		// The stride 2 × ch reads the first channel only; for 1 s of 400 Hz at 8 kHz, frames 801
		// to 7199 give about 320 crossings over 0.8 s, i.e. 400 Hz.
		for (int i = n / 10 + 1; i < n * 9 / 10; i++)
			if (b.getShort(44 + 2 * ch * (i - 1)) < 0 && b.getShort(44 + 2 * ch * i) >= 0) z++;
		return new double[] { n / (double) rate, z / (n * 0.8 / rate) };
	}

	/** Writes a canonical 16-bit WAV holding a sine tone. */
	static void tone(String path, int rate, int ch, double sec, double hz) throws Exception {
		int n = (int) (rate * sec);
		ByteBuffer b = ByteBuffer.allocate(44 + n * ch * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n * ch * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) ch).putInt(rate).putInt(rate * ch * 2).putShort((short) (ch * 2)).putShort((short) 16)
				.put("data".getBytes()).putInt(n * ch * 2);
		// Amplitude 8000 of 32767; i / ch is the frame index, so every channel of a frame gets the
		// same sample.
		for (int i = 0; i < n * ch; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * (i / ch) / rate)));
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(path)) {
			o.write(b.array());
		}
	}
}
