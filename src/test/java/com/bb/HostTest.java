package com.bb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import com.bb.bbdiantai.R;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import com.bb.model.Var;
import com.df.global.Sys;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part for every test: the server replacement, device storage, media, and a clean app state. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
	public static final String SERVER = "http://radio.example";
	public static final File APP_DIR = new File("/sdcard/Android/data/com.bb.bbdiantai");

	@Before
	public void host() throws Exception {
		bbserver.Main.ensureRunning();
		get("/debug/reset");
		// Static state of the app outlives one test in Robolectric's sandbox: start each test afresh
		Object db = field(Var.class, "db").get(null);
		if (db != null) ((com.data.db.DbSqlite) db).closeDB();
		for (String f : new String[] { "db", "user", "sCfg", "currentProg", "mPlayer", "mPlayer2", "saveActivity", "dl" })
			field(Var.class, f).set(null, null);
		com.bb.activity.RegisterActivity.instance = null;
		Sys.appContext = null;
		Sys.currentActivity = null;
		Sys.deleteFolder(APP_DIR.getPath());
		// device storage: the code's /sdcard/... paths and getExternalFilesDir meet
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// (Robolectric's getExternalFilesDir(null) is <public dir>/Android/data/<package>: a link makes it .../files)
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		new File(APP_DIR, "files/temp").mkdirs();
		Path ext = Paths.get("/sdcard/.ext"), link = ext.resolve("Android/data/com.bb.bbdiantai");
		Files.createDirectories(link.getParent());
		if (!Files.isSymbolicLink(link)) Files.createSymbolicLink(link, APP_DIR.toPath().resolve("files"));
		ShadowEnvironment.setExternalStoragePublicDirectory(ext);
		field(com.bb.activity.second.db.DatabaseService.class, "instance").set(null, null);
		Sys.initAppContext(RuntimeEnvironment.getApplication());
		// the device's media store, asked for the camera's output file
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		// a media player that knows its data sources
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// the microphone hears a 400 Hz tone, delivered in real time (8 kHz, 16-bit)
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long n, due;

			@Override
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				len -= len % 2;
				for (int i = 0; i < len; i += 2, n++) {
					short s = (short) (8000 * Math.sin(2 * Math.PI * 400 * n / 8000));
					b[off + i] = (byte) s;
					b[off + i + 1] = (byte) (s >> 8);
				}
				// the read returns once these samples have been heard (125 us each)
				due = Math.max(due, System.nanoTime() - 50_000_000L) + len * 62_500L;
				for (long d; (d = due - System.nanoTime()) > 0;) java.util.concurrent.locks.LockSupport.parkNanos(d);
				return len;
			}
		});
		// the platform's AMR-NB encoder (a stand-in): 20 ms of PCM become one 12.2 kbit/s frame
		MediaFormat amr = MediaFormat.createAudioFormat("audio/3gpp", 8000, 1);
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.amrnb.encoder").setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(amr)
						.setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build())
				.build());
		ShadowMediaCodec.addEncoder("host.amrnb.encoder", new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
			if (!in.hasRemaining()) return;
			out.put((byte) 0x3C);
			for (int i = 0; i < 31; i++) out.put(i * 10 + 1 < in.remaining() ? in.get(in.position() + i * 10 + 1) : 0);
		}));
	}

	public static class MediaStoreHost extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle in) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** A field of o's own class, read by reflection. */
	public static Object value(Object o, String name) {
		try {
			return field(o.getClass(), name).get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A plain GET on the server replacement, answered as text. */
	public static String get(String path) throws Exception {
		try (InputStream in = new URL(SERVER + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds: the app's HTTP calls answer on other threads. */
	public static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 800; i++) {
			idle();
			if (cond.getAsBoolean()) return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Picks a row of the latest list dialog (Dialog_list and the like). */
	public static void pick(int index) {
		ListView l = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		l.performItemClick(l.getAdapter().getView(index, null, l), index, index);
		idle();
	}

	/** The list comes to rest with its last row shown, as after a fling to its end. */
	public static void scrollEnd(ListView lv) {
		lv.setSelection(Math.max(0, lv.getCount() - 1));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		AbsListView.OnScrollListener l;
		try {
			l = (AbsListView.OnScrollListener) field(AbsListView.class, "mOnScrollListener").get(lv);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	public static <T extends Activity> T start(Class<T> c) {
		T a = Robolectric.buildActivity(c).setup().get();
		idle();
		return a;
	}
}
