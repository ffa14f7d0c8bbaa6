/*
 * Exercises the personal centre screens under Robolectric against HostTest's server: listening
 * history, downloads, my comments and replies, settings and their guards. Each test signs in,
 * seeds server data, then reaches a screen through center() and open(), which follow the Intents
 * each click starts. Private state such as lists, counters, the download pool and the cached
 * configuration is read or reset through reflection with field(). Assertions check the screen and,
 * where it applies, the server's data or the files on disk.
 */
package com.bb;

import static com.bb.HomeTabsTest.account;
import static com.bb.HomeTabsTest.anchor;
import static com.bb.HomeTabsTest.call;
import static com.bb.HomeTabsTest.next;
import static com.bb.HomeTabsTest.playing;
import static com.bb.HomeTabsTest.row;
import static com.bb.HomeTabsTest.signIn;
import static com.bb.HomeTabsTest.started;
import static com.bb.HomeTabsTest.text;
import static com.bb.HomeTabsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import com.bb.activity.Center_recording;
import com.bb.activity.Center_setActivity;
import com.bb.activity.DownloadActivity;
import com.bb.activity.IndividualCenter_Activity;
import com.bb.activity.MainActivity;
import com.bb.activity.MyBBActivity;
import com.bb.activity.PlayActivity;
import com.bb.activity.SetttsActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Comment;
import com.bb.model.Progr;
import com.bb.model.User;
import com.bb.model.Var;
import com.bb.qq.XunfeiTTS;
import com.bb.view.View_play_list;
import com.df.global.ListViewEx;
import com.df.global.Sys;
import com.util.UpdateService;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre (J16, J17, J28, J34), reached from MainActivity's user icon when signed in. */
public class CenterTest extends HostTest {

	/** MainActivity's user icon, signed in, opens the personal centre. */
	static IndividualCenter_Activity center(User me) throws Exception {
		// MainActivity is built from its own factory Intent so it starts the way the app starts
		// it.
		ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
		m.get().imageViewUser.performClick();
		// leave it once its program list is in: a row with comments animates without end, which keeps idle() busy
		List<?> loaded = (List<?>) field(MainActivity.class, "Commentlist").get(m.get());
		// The number of programs is counted from the raw server reply. For example, three
		// "programid" keys split it into four pieces, giving 3.
		int n = get("/bbdt/?m=program2&a=get&sum=10").split("\"programid\"").length - 1;
		waitFor(() -> loaded.size() == n);
		// MainActivity is destroyed before the centre opens, so its endless row animation stops
		// blocking idle().
		m.pause().stop().destroy();
		// The centre is built from the Intent the user icon started and checked to show the
		// signed-in user's nickname.
		IndividualCenter_Activity c = Robolectric.buildActivity(IndividualCenter_Activity.class, next()).setup().get();
		assertEquals(me.nickname, text(c.getWindow().getDecorView(), R.id.textView_name));
		return c;
	}

	/** Opens the screen a click on the view id of act starts. */
	static <T extends Activity> T open(Activity act, int id, Class<T> c) {
		view(act, id).performClick();
		Intent i = next();
		// The click must have started exactly the expected screen before it is built from that
		// Intent.
		assertEquals(c.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		// Pending main-looper work runs so the new screen's first load has been posted.
		idle();
		return a;
	}

	static void ok() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.buttonOK).performClick();
		idle();
	}

	static ListView list(Object act, String field) throws Exception {
		// The activity's field holds a ListViewEx, whose own "view" field is the actual ListView.
		// Both are read by reflection.
		return (ListView) field(ListViewEx.class, "view").get(field(act.getClass(), field).get(act));
	}

	static List<Progr> programs() throws Exception {
		final List<Progr> got = new ArrayList<>();
		// The callback adds the list it receives. The wait below returns once at least one program
		// has arrived.
		Progr.get(10, 0, (l, info, status) -> got.addAll(l));
		waitFor(() -> !got.isEmpty());
		return got;
	}

	static int num(Center_recording r) {
		try {
			return field(Center_recording.class, "num").getInt(r);
		} catch (Exception e) {
			// A reflection failure becomes an AssertionError, which is unchecked, so callers need
			// not declare exceptions.
			throw new AssertionError(e);
		}
	}

	/** J16: listening history: play, open, delete one with confirmation, clear all. */
	@Test
	public void listeningHistory() throws Exception {
		anchor("主播1", "1", false);
		anchor("主播2", "2", false);
		User me = signIn(account("听众"));
		// Programs 1 and 2 are entered into the user's listening history on the server.
		call(1, r -> Progr.coll(me.userid, "1", "0", r));
		call(1, r -> Progr.coll(me.userid, "2", "0", r));
		Center_recording r = open(center(me), R.id.center_recording, Center_recording.class);
		ListView lv = view(r, R.id.listView1);
		waitFor(() -> lv.getCount() == 2 && row(lv, 1) != null);
		// The latest entry comes first, and it is dated "今天" because it was made today.
		assertEquals("主播2的节目", text(row(lv, 0), R.id.textView_name));
		assertEquals("今天", text(row(lv, 0), R.id.textView_ir_day));
		// the history page of the other version: pulled up, it shows the history once
		Activity host = Robolectric.setupActivity(Activity.class);
		// A View_play_list hosted in a bare Activity shows the same history.
		View_play_list vl = new View_play_list(host, new Progr(), null);
		host.setContentView(vl.getView());
		ListView hl = vl.getView().findViewById(R.id.listView1);
		waitFor(() -> hl.getAdapter().getCount() == 2);
		ViewGroup pull = vl.getView().findViewById(R.id.pullToRefreshView1);
		PlayTest.drag(pull, 400, 10);
		// The refresh has finished once the last child's height has gone back to 0. The list must
		// then still hold two rows, not four.
		waitFor(() -> pull.getChildAt(pull.getChildCount() - 1).getLayoutParams().height == 0);
		assertEquals(2, hl.getAdapter().getCount());
		row(lv, 0).findViewById(R.id.itemrecording_pic).performClick();
		// Clicking the row's picture makes it the current program and plays its MP3.
		assertEquals(2, Var.currentProg.id);
		assertTrue(playing().endsWith(".mp3"));
		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals(PlayActivity.class.getName(), started());
		// delete one, confirmed
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
		ok();
		waitFor(() -> lv.getCount() == 1);
		assertTrue(!get("/bbdt/?m=listen&a=get&userid=" + me.userid).contains("主播1的节目"));
		// clear all, then nothing is left to clear
		view(r, R.id.textView_delete).performClick();
		// Clearing everything empties the list, shows the toast and brings the private counter num
		// to zero.
		waitFor(() -> lv.getCount() == 0 && ShadowToast.showedToast("删除成功") && num(r) == 0);
		assertTrue(get("/bbdt/?m=listen&a=get&userid=" + me.userid).contains("\"data\":[]"));
		view(r, R.id.textView_delete).performClick();
		// A second clear finds no history and only says so.
		assertEquals("无历史记录", ShadowToast.getTextOfLatestToast());
	}

	/** J17: downloads: queued, paused, resumed, played, opened and cleared with their files. */
	@Test
	public void downloads() throws Exception {
		anchor("主播1", "1", false);
		anchor("主播2", "2", false);
		User me = signIn(account("听众"));
		((List<?>) field(DownloadActivity.class, "currentTask").get(null)).clear();
		DownloadActivity d = open(center(me), R.id.center_download, DownloadActivity.class);
		List<Progr> ps = programs();
		// hold the download queue while both are queued and paused
		CountDownLatch gate = new CountDownLatch(1);
		ExecutorService pool = (ExecutorService) field(Progr.class, "threadDownPool").get(null);
		// A task is put on the download pool that blocks on gate, so the downloads queued next
		// stay waiting.
		pool.execute(() -> { try { gate.await(); } catch (InterruptedException e) { } });
		for (Progr p : ps) p.download(true);
		assertEquals("文件已加入下载队列...", ShadowToast.getTextOfLatestToast());
		// Asking again for a program already queued only repeats the toast.
		ps.get(0).download(true);
		assertEquals("文件正在下载!", ShadowToast.getTextOfLatestToast());
		ListView down = list(d, "lveDown");
		ListView done = list(d, "lveOk");
		idle();
		assertEquals(2, down.getCount());
		assertEquals("等待中", text(row(down, 0), R.id.textViewDown));
		view(d, R.id.viewPause).performClick();
		idle();
		// The pause button marks the queued rows as paused.
		assertEquals("暂停中", text(row(down, 1), R.id.textViewDown));
		gate.countDown();
		CountDownLatch drained = new CountDownLatch(1);
		pool.execute(drained::countDown);
		// A task submitted after the gate opens and is waited on lets the pool finish the blocked
		// work.
		drained.await();
		// resume each: it downloads and moves to the done page
		down.performItemClick(row(down, 0), 0, 0);
		waitFor(() -> done.getCount() == 1);
		// a row that showed a finished program, shown again for one still to come: its icon plays nothing
		View reused = down.getAdapter().getView(0, done.getAdapter().getView(0, null, done), down);
		reused.findViewById(R.id.imageViewState).performClick();
		assertEquals("", playing());
		down.performItemClick(row(down, 0), 0, 0);
		waitFor(() -> done.getCount() == 2 && down.getCount() == 0);
		// A finished file is stored under Progr.getFileMenu(), named by its program id.
		File mp3 = new File(Progr.getFileMenu() + ps.get(1).programid);
		assertTrue(mp3.exists());
		assertEquals(2, Progr.getOk().get().size());
		// the done page: play one, open one
		((RadioGroup) view(d, R.id.radioGroup1)).getChildAt(1).performClick();
		idle();
		row(done, 1).findViewById(R.id.imageViewState).performClick();
		// The done page plays the local file rather than the server's URL.
		assertEquals(Progr.getFileMenu() + ps.get(1).programid, playing());
		done.performItemClick(row(done, 0), 0, 0);
		assertEquals(PlayActivity.class.getName(), started());
		// clear the done page, confirmed: rows and files go
		view(d, R.id.viewClear).performClick();
		ok();
		assertEquals(0, done.getCount());
		assertFalse(mp3.exists());
		assertEquals(0, Progr.getOk().get().size());
	}

	/** J28: my comments on page 0, the replies to them on page 1. */
	@Test
	public void myCommentsAndReplies() throws Exception {
		anchor("主播1", "1", false);
		User other = account("路人");
		User me = signIn(account("听众"));
		IndividualCenter_Activity c = center(me);
		call(1, r -> Comment.addText(1, me.userid, "第一条", "0", r));
		call(1, r -> Comment.addText(1, me.userid, "第二条", "0", r));
		// The two items added by the other user are the ones page 1 must show as replies.
		call(1, r -> Comment.addText(1, other.userid, "回复你", "1", r));
		call(1, r -> Comment.addText(1, other.userid, "再回复", "2", r));
		MyBBActivity b = open(c, R.id.center_mybb, MyBBActivity.class);
		ListView mine = (ListView) field(MyBBActivity.class, "listView1").get(b);
		ListView replies = (ListView) field(MyBBActivity.class, "listView2").get(b);
		waitFor(() -> mine.getCount() == 2);
		// The replies page loads only once its tab is chosen.
		assertEquals(0, replies.getCount());
		((RadioGroup) view(b, R.id.radioGroup1)).getChildAt(1).performClick();
		waitFor(() -> replies.getCount() == 2 && row(replies, 0) != null);
		assertEquals("路人", text(row(replies, 0), R.id.textView_name));
	}

	/** J34: settings: clear the cache, update (UpdateService downloads the APK and notifies), feedback, speech. */
	@Test
	public void settings() throws Exception {
		User me = signIn(account("听众"));
		File img = new File(Var.getTempMenu(), "img/a.png");
		img.getParentFile().mkdirs();
		// 2048 bytes in the cache show as "2 KB".
		Files.write(img.toPath(), new byte[2048]);
		Center_setActivity s = open(center(me), R.id.center_set, Center_setActivity.class);
		assertEquals("2 KB", text(s.getWindow().getDecorView(), R.id.textView2));
		view(s, R.id.center_set_clean).performClick();
		ok();
		assertFalse(img.exists());
		// a newer version on the server: confirmed, UpdateService fetches it and notifies
		get("/debug/set?version=8");
		// The APK is placed where the server serves downloads: the bb.files property, or a folder
		// under the temp directory.
		Path apk = Paths.get(System.getProperty("bb.files", System.getProperty("java.io.tmpdir") + "/bbserver-files"), "appdownloads/bbdiantai.apk");
		Files.createDirectories(apk.getParent());
		Files.write(apk, new byte[4096]);
		// The server now reports version 8, so checking for updates offers to download it.
		view(s, R.id.center_set_check).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ok();
		Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), svc.getComponent().getClassName());
		// Robolectric records the started service but does not run it, so the test runs it here.
		Robolectric.buildService(UpdateService.class, svc).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		// The downloaded APK has the 4096 bytes put on the server.
		assertEquals(4096, new File(Sys.getDataDir(), "bbdiantai.apk").length());
		get("/debug/set?version=7");
		// feedback
		view(s, R.id.center_set_feedback).performClick();
		Dialog fb = ShadowDialog.getLatestDialog();
		((EditText) fb.findViewById(R.id.editText1)).setText("很好听");
		fb.findViewById(R.id.buttonOK).performClick();
		waitFor(() -> "提交成功，感谢您的宝贵意见".equals(ShadowToast.getTextOfLatestToast()));
		// speech: speaker, speed and random are kept in Cfg and given to the synthesizer
		SetttsActivity t = open(s, R.id.center_set_sound, SetttsActivity.class);
		((ListView) view(t, R.id.listView1)).performItemClick(null, 3, 3);
		((SeekBar) view(t, R.id.seekBar1)).setProgress(80);
		view(t, R.id.checkRandom).performClick();
		// Clearing the cached configuration makes Var.getCfg() load again, proving the choices
		// were saved.
		field(Var.class, "sCfg").set(null, null);
		assertEquals(3, Var.getCfg().Speaker);
		assertEquals("80", Var.getCfg().Speed);
		// One click on checkRandom leaves it unchecked.
		assertFalse(Var.getCfg().isRandom);
		XunfeiTTS.commentSpeaker(t, Var.getCfg().isRandom);
		// The synthesizer's private params map must carry the saved speed.
		Map<?, ?> params = (Map<?, ?>) field(XunfeiTTS.mTTS.getClass(), "params").get(XunfeiTTS.mTTS);
		assertEquals("80", params.get("speed"));
		// A reopened settings screen shows the kept speed and random choice.
		SetttsActivity t2 = open(s, R.id.center_set_sound, SetttsActivity.class);
		assertEquals(80, ((SeekBar) view(t2, R.id.seekBar1)).getProgress());
		assertFalse(((CheckBox) view(t2, R.id.checkRandom)).isChecked());
	}

	/** Guards: a program without audio, the cache kept unless confirmed, no newer version, empty feedback. */
	@Test
	public void centreGuards() throws Exception {
		User me = signIn(account("听众"));
		// A program with no audio refuses to download.
		new Progr().download(true);
		assertEquals("此节目无音频!", ShadowToast.getTextOfLatestToast());
		File img = new File(Var.getTempMenu(), "img/a.png");
		img.getParentFile().mkdirs();
		Files.write(img.toPath(), new byte[10]);
		Center_setActivity s = open(center(me), R.id.center_set, Center_setActivity.class);
		view(s, R.id.center_set_clean).performClick();
		// Cancelling the clean leaves the cached file in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
		assertTrue(img.exists());
		get("/debug/set?version=7");
		view(s, R.id.center_set_check).performClick();
		waitFor(() -> "现在就是最新的哦，更新鲜版本以后奉上！".equals(ShadowToast.getTextOfLatestToast()));
		// With no newer version on the server, no update service is started.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		view(s, R.id.center_set_feedback).performClick();
		// Confirming feedback with an empty field only asks for content.
		ok();
		waitFor(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
	}
}
