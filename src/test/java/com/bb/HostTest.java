package com.bb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import com.bb.model.Var;
import com.df.global.Sys;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Paths;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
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
		Sys.appContext = null;
		Sys.currentActivity = null;
		Sys.deleteFolder(APP_DIR.getPath());
		// device storage: the code's /sdcard/... paths and getExternalFilesDir meet
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		new File(APP_DIR, "files/temp").mkdirs();
		Sys.initAppContext(RuntimeEnvironment.getApplication());
		// a media player that knows its data sources
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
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
		for (int i = 0; i < 200; i++) {
			idle();
			if (cond.getAsBoolean()) return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	public static <T extends Activity> T start(Class<T> c) {
		T a = Robolectric.buildActivity(c).setup().get();
		idle();
		return a;
	}
}
