package com.bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.bb.activity.IndividualCenter_Activity;
import com.bb.activity.MainActivity;
import com.bb.activity.Main_playActivity;
import com.bb.activity.PlayActivity;
import com.bb.activity.RegisterActivity;
import com.bb.activity.TodayActivity;
import com.bb.activity.TopicActivity;
import com.bb.bbdiantai.R;
import com.bb.json.IDataRes;
import com.bb.model.Comment;
import com.bb.model.Progr;
import com.bb.model.Topic;
import com.bb.model.User;
import com.bb.model.Var;
import com.bb.view.View_record;
import com.df.global.FilePair;
import com.df.global.Http;
import com.df.global.Sys;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home feed and listening: J10, J11, J13, J14, J15, J28b. */
public class HomeTest extends HostTest {
	/** A user signed in through the QQ sign-in call, as the app makes them. */
	static String user(String nick) throws Exception {
		return ask("login2/post", "thuid=" + nick + "&thname=qq&nickname=" + nick).getJSONObject("data").getString("userid");
	}

	/** A GET answered by the server as the app asks it: the payload in Base64 under action. */
	static JSONObject ask(String ma, String payload) {
		try {
			String a = android.util.Base64.encodeToString(payload.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
			return new JSONObject(get("/bbdt/?m=" + ma.replace("/", "&a=") + "&action=" + java.net.URLEncoder.encode(a, "UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int held(String ma, String payload) {
		return ask(ma, payload).optJSONArray("data").length();
	}

	/** Runs one of the app's posting calls and waits for its answer: {data, info, status}. */
	static Object[] post(Consumer<IDataRes> call) throws Exception {
		Object[] r = new Object[3];
		call.accept((data, info, status) -> {
			r[0] = data;
			r[1] = info;
			r[2] = status;
		});
		until(() -> r[2] != null);
		return r;
	}

	/** A published program uploaded as the app uploads one, with a cover. */
	static int program(String anchor, String cat, String name, boolean talk) throws Exception {
		File mp3 = new File(Var.dataPath, "up.mp3"), pic = new File(Var.dataPath, "up.png");
		Files.write(mp3.toPath(), new byte[2048]);
		Files.copy(Paths.get("src/main/res/drawable/icon.png"), pic.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		String pid = (String) post(r -> Progr.upprogram(anchor, cat, "蓝方", "红方", "0", "0", "0", name, name + "简介",
				mp3.getPath(), "3", talk ? "1" : "0", r))[0];
		post(r -> Progr.upprogrampic(pid, pic.getPath(), r));
		get("/debug/publish?pid=" + pid);
		return Integer.parseInt(pid);
	}

	/** Screen frames run as the clock moves (later), so the endless comment ticker cannot hold idle() forever. */
	@Before
	public void frames() {
		ShadowChoreographer.setPaused(true);
	}

	static void login(String id, String nick) {
		User u = new User();
		u.userid = id;
		u.nickname = nick;
		Var.setUser(u);
	}

	static MainActivity home() throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
		later(20);
		return m;
	}

	/** Waits for n rows (besides headers) in a list. */
	static void rows(ListView lv, int n) throws InterruptedException {
		until(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() == n);
	}

	/** Row i (0 is the header) of a list, as the list binds it. */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	static void click(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i, 0);
		later(20);
	}

	static void click(View v) {
		v.performClick();
		later(20);
	}

	/** A finger drag of dy px over v, as a person pulls a list. */
	static void drag(View v, int y, int dy) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 4 },
				{ MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } })
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, y + e[1], 0));
		later(20);
	}

	static void later(int ms) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** As waitFor, with the clock moving a frame each round: a pending layout holds back the app's posts. */
	static void until(java.util.function.BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			later(20);
			if (cond.getAsBoolean()) return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** The play screen that was opened comes up with program pid. */
	static void playing(int pid) throws Exception {
		PlayActivity p = next(PlayActivity.class);
		until(() -> p.prog.programid.equals(pid + ""));
	}

	static ActivityController<?> last;

	static <T extends Activity> T next(Class<T> c) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
		last = ac;
		later(20);
		return ac.get();
	}

	static ArrayList<Topic> today() throws Exception {
		ArrayList<ArrayList<Topic>> r = new ArrayList<>();
		Topic.getToday((list, info, status) -> r.add(list));
		until(() -> r.size() > 0);
		return r.get(0);
	}

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
		later(20);
	}

	@Test
	public void homeFeed() throws Exception {
		String a = user("主播甲"), b = user("听众乙");
		int p1 = program(a, "1", "元气早安", true);
		program(a, "2", "大叔夜话", false);
		int acti = program(a, "活动", "周末活动", false); // the newest: the rows' comments must still match
		post(r -> Comment.addText(p1, b, "第一条", "0", r));
		post(r -> Comment.addText(p1, b, "第二条", "0", r));
		post(r -> Progr.vote(p1 + "", 1, b, r));
		MainActivity m = home();
		ListView lv = m.findViewById(R.id.listView);
		rows(lv, 2);
		// first run: the guide pages, once
		assertEquals(1, Var.getCfg().isInit);
		assertEquals(1, m.viewPageEx1.getAdapter().getCount());
		assertEquals(2, m.viewPageEx2.getAdapter().getCount());
		View r1 = row(lv, 1), r2 = row(lv, 2);
		assertEquals("大叔夜话", text(r1, R.id.textViewTitl));
		assertEquals(View.GONE, r1.findViewById(R.id.linearlayout_seekbar).getVisibility());
		assertEquals("元气早安", text(r2, R.id.textViewTitl));
		assertEquals("主播甲", text(r2, R.id.textView_anchor));
		assertTrue(text(r2, R.id.textView_up).matches("第[一二]条"));
		assertEquals("1", text(r2, R.id.textViewLeft));
		assertEquals("0", text(r2, R.id.textViewRight));
		assertEquals("2", text(r2, R.id.textCommNum));
		// its upper comment runs one cycle at a time: when one ends (a frame after its longest, 9 s) the next begins
		View up = r2.findViewById(R.id.comment_up);
		Animation cycle = up.getAnimation();
		cycle.getTransformation(SystemClock.uptimeMillis(), new Transformation());
		later(9100);
		cycle.getTransformation(SystemClock.uptimeMillis(), new Transformation());
		later(20);
		assertNotSame(cycle, up.getAnimation());
		// the banner holds the activity; it opens that program
		View head = row(lv, 0);
		assertEquals(View.VISIBLE, head.findViewById(R.id.viewHead).getVisibility());
		ViewGroup banner = head.findViewById(R.id.viewPageEx1);
		assertEquals(1, ((android.support.v4.view.ViewPager) banner).getAdapter().getCount());
		click(banner.getChildAt(0));
		playing(acti);
		click(lv, 2);
		playing(p1);
		// pull down shows a program published since
		program(a, "3", "神经哔哔", false);
		View pull = m.findViewById(R.id.pullToRefreshView1);
		drag(pull, 20, 300);
		rows(lv, 3);
		assertEquals("神经哔哔", text(row(lv, 1), R.id.textViewTitl));
		// the user icon: sign-up when logged out, the personal centre when logged in
		click(m.imageViewUser);
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		next(RegisterActivity.class);
		login(b, "听众乙");
		click(m.imageViewUser);
		next(IndividualCenter_Activity.class);
		// back twice within a second leaves
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		m.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!m.isFinishing());
		Thread.sleep(1100); // the code reads the wall clock: a second press over 1 s later only warns again
		m.dispatchKeyEvent(back);
		assertTrue(!m.isFinishing());
		m.dispatchKeyEvent(back);
		assertTrue(m.isFinishing());
	}

	/** J10 pull-up: the programs older than the last row, each once; nothing when none are older. */
	@Test
	public void pullUpPagesOlderPrograms() throws Exception {
		String a = user("主播甲");
		for (int i = 1; i <= 12; i++) program(a, "1", "节目" + i, false);
		MainActivity m = home();
		ListView lv = m.findViewById(R.id.listView);
		rows(lv, 10);
		com.df.global.PullToRefreshView pull = m.findViewById(R.id.pullToRefreshView1);
		for (int k = 0; k < 2; k++) {
			lv.setSelection(lv.getCount() - 1);
			later(20);
			lv.scrollListBy(100);
			later(20);
			drag(pull, pull.getHeight() - 20, -300);
			until(() -> !(Boolean) value(pull, "footerBusy"));
			rows(lv, 12);
		}
		for (int i = 1; i <= 12; i++) assertEquals("节目" + (13 - i), text(row(lv, i), R.id.textViewTitl));
	}

	@Test
	public void randomRadioBar() throws Exception {
		String a = user("主播甲");
		int p1 = program(a, "1", "元气早安", false), p2 = program(a, "2", "大叔夜话", false);
		MainActivity m = home();
		View bar = m.findViewById(R.id.main_playcontrol);
		TextView name = bar.findViewById(R.id.textView_anthirnameinfo);
		until(() -> !name.getText().toString().equals("节目"));
		assertEquals(View.GONE, bar.getVisibility());
		click(m.findViewById(R.id.imageView_playleft));
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("主播甲", text(bar, R.id.textView_anthorname));
		String first = name.getText().toString();
		int id = first.equals("元气早安") ? p1 : p2;
		// play: the file is cached and the car turns; pause: it stops
		ImageView play = m.findViewById(R.id.imageView_mainplay);
		AnimationDrawable car = (AnimationDrawable) ((ImageView) m.findViewById(R.id.imageViewCar)).getDrawable();
		click(play);
		assertTrue(Var.mediaGet().isPlaying() && play.isSelected() && car.isRunning());
		until(() -> new File(Progr.getFileMenu() + id).exists());
		click(play);
		assertTrue(!Var.mediaGet().isPlaying() && !play.isSelected() && !car.isRunning());
		// resumed and played to the end: the next program comes from the server, the car stops
		click(play);
		assertTrue(car.isRunning());
		later(3000);
		until(() -> !name.getText().toString().equals(first));
		assertTrue(!play.isSelected() && !car.isRunning());
		// next by hand, then the bar opens the program it holds
		click(m.findViewById(R.id.imageView_mainplaynext));
		until(() -> name.getText().toString().equals(first));
		click(bar);
		playing(id);
		click(m.findViewById(R.id.imageView_playleft));
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void categoryPrograms() throws Exception {
		String a = user("主播甲");
		int p1 = program(a, "1", "元气早安", false);
		program(a, "1", "元气午后", false);
		program(a, "2", "大叔夜话", false);
		MainActivity m = home();
		ListView lv = m.findViewById(R.id.listView);
		rows(lv, 3);
		click(row(lv, 2).findViewById(R.id.viewToday));
		Main_playActivity c = next(Main_playActivity.class);
		ListView cl = c.findViewById(R.id.listView1);
		rows(cl, 2);
		assertEquals("元气少女", text(c.getWindow().getDecorView(), R.id.textView_vpl_center));
		assertEquals("元气午后", text(row(cl, 0), R.id.textView_iplname));
		assertEquals("元气早安", text(row(cl, 1), R.id.textView_iplname));
		assertEquals("主播甲·元气早安简介", text(row(cl, 1), R.id.textView_iplinfo));
		until(() -> c.findViewById(R.id.vpl_bg).getBackground() instanceof BitmapDrawable);
		click(cl, 1);
		playing(p1);
		click(c.findViewById(R.id.textView_vpl_left));
		assertTrue(c.isFinishing());
	}

	@Test
	public void todayTopics() throws Exception {
		MainActivity m = home();
		ListView lv = m.findViewById(R.id.listView);
		click(row(lv, 0).findViewById(R.id.textViewMore));
		TodayActivity t = next(TodayActivity.class);
		ListView tl = t.findViewById(R.id.listView1);
		org.json.JSONArray topics = ask("topic2/get", "").getJSONArray("data");
		rows(tl, topics.length());
		for (int i = 0; i < topics.length(); i++)
			assertTrue(text(row(tl, i), R.id.textView_itt_title).endsWith(" " + topics.getJSONObject(i).getString("name")));
		assertEquals("00:00~08:00 深夜哔哔", text(row(tl, 0), R.id.textView_itt_title));
		drag(t.findViewById(R.id.pullToRefreshView1), 20, 300);
		rows(tl, topics.length());
		// pull-up: the whole day is held already, so no topic comes twice
		com.df.global.PullToRefreshView pull = t.findViewById(R.id.pullToRefreshView1);
		tl.setSelection(tl.getCount() - 1);
		later(20);
		drag(pull, pull.getHeight() - 20, -300);
		until(() -> !(Boolean) value(pull, "footerBusy"));
		assertEquals(topics.length(), tl.getAdapter().getCount());
	}

	/** Failed calls: the first page and a pull end their spinners; next finds a first program; a failed comment call shifts no row's comments. */
	@Test
	public void homeAfterFailedCalls() throws Exception {
		String a = user("主播甲"), b = user("听众乙");
		get("/debug/down?n=2"); // the random program and the first page
		MainActivity m = home();
		com.df.global.PullToRefreshView pull = m.findViewById(R.id.pullToRefreshView1);
		until(() -> !(Boolean) value(pull, "footerBusy"));
		get("/debug/down?n=1");
		drag(pull, 20, 300);
		until(() -> !(Boolean) value(pull, "headerBusy"));
		int p1 = program(a, "1", "元气早安", false);
		program(a, "2", "大叔夜话", false);
		post(r -> Comment.addText(p1, b, "早安评", "0", r));
		TextView name = m.findViewById(R.id.textView_anthirnameinfo);
		click(m.findViewById(R.id.imageView_playleft));
		click(m.findViewById(R.id.imageView_mainplaynext));
		until(() -> !name.getText().toString().equals("节目"));
		// a refresh whose first comment call (the newest row's) fails
		java.lang.reflect.Method refresh = MainActivity.class.getDeclaredMethod("refresh");
		refresh.setAccessible(true);
		refresh.invoke(m);
		Thread.sleep(1000); // the list is answered; its callback waits for the main looper
		get("/debug/down?n=1");
		ListView lv = m.findViewById(R.id.listView);
		rows(lv, 2);
		assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.comment_up).getVisibility());
		assertEquals("早安评", text(row(lv, 2), R.id.textView_up));
	}

	/** The header's 今日话题: the running topic, its online count and the next one; a tap opens its room. */
	@Test
	public void headerTopic() throws Exception {
		org.json.JSONArray l = ask("topic/get", "").getJSONArray("data");
		int i = l.getJSONObject(0).getLong("et") > System.currentTimeMillis() / 1000 ? 0 : 1;
		String id = l.getJSONObject(i).getString("id"), name = l.getJSONObject(i).getString("name");
		ask("userinto/get", "pid=" + id);
		ask("userinto/get", "pid=" + id);
		View head = row(home().findViewById(R.id.listView), 0);
		until(() -> text(head, R.id.textViewNum).equals("18"));
		assertEquals(name, text(head, R.id.textViewTitl1));
		assertEquals(l.getJSONObject(i + 1).getString("name"), text(head, R.id.textViewTitl2));
		click(head.findViewById(R.id.viewDire));
		assertEquals(name, text(next(TopicActivity.class).getWindow().getDecorView(), R.id.textViewTitl));
	}

	@Test
	public void topicRoom() throws Exception {
		String b = user("听众乙"), c = user("听众丙");
		Topic t = today().get(0);
		File amr = new File(Var.dataPath, "c.amr");
		Files.write(amr.toPath(), new byte[512]);
		post(r -> Topic.addText(t.id, c, "大家好", r));
		post(r -> Comment.addVoice(t.id, c, "2", 0, "", amr.getPath(), r));
		login(b, "听众乙");
		TopicActivity.create(Robolectric.setupActivity(Activity.class), t);
		TopicActivity room = next(TopicActivity.class);
		ActivityController<?> ac = last;
		assertEquals("深夜哔哔", text(room.getWindow().getDecorView(), R.id.textViewTitl));
		ViewGroup hosts = room.findViewById(R.id.viewLeftHost);
		until(() -> hosts.getChildCount() == 1);
		assertEquals("1", ask("penum/get", "getid=" + t.id).getJSONObject("data").getString("onlinesum"));
		// the polls: the chat line and the stage voice, which plays
		ListView chat = room.findViewById(R.id.listView1);
		until(() -> chat.getAdapter().getCount() == 1 && Var.mediaGet2().isPlaying());
		assertEquals("大家好", text(row(chat, 0), R.id.textViewCont));
		TextView rob = room.findViewById(R.id.textViewRob), now = room.findViewById(R.id.textViewNow);
		assertEquals("哔哔中......", rob.getText().toString());
		ImageView mie = room.findViewById(R.id.imageViewMie);
		touch(mie, MotionEvent.ACTION_DOWN);
		assertEquals("正在哔哔中...", ShadowToast.getTextOfLatestToast());
		touch(mie, MotionEvent.ACTION_UP);
		later(3000);
		until(() -> now.getText().toString().equals("1人已登台"));
		assertEquals("哔哔舞台,要你上麦", rob.getText().toString());
		// chat: my line comes back on my side
		EditText ed = room.findViewById(R.id.editTextText);
		ed.setText("我来了");
		click(room.findViewById(R.id.buttonSend));
		until(() -> chat.getAdapter().getCount() == 2);
		assertEquals("我来了", text(row(chat, 1), R.id.textView_selfcont));
		assertEquals(2, held("textwords/get", "textid=0&postid=" + t.id));
		// emoji grid
		View face = room.findViewById(R.id.buttonFace);
		click(face);
		AdapterView<?> grid = room.findViewById(R.id.viewFace);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(108, grid.getAdapter().getCount());
		click(face);
		assertEquals(View.GONE, grid.getVisibility());
		// share through the picker
		click(room.findViewById(R.id.buttonShare));
		ListView pick = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		click(pick, 0);
		until(() -> "分享成功!".equals(ShadowToast.getTextOfLatestToast()));
		// hold to talk: the voice goes on the stage queue
		touch(mie, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, room.findViewById(R.id.includeRecord).getVisibility());
		Thread.sleep(800); // the recorder takes the time from the wall clock
		later(60);
		touch(mie, MotionEvent.ACTION_UP);
		until(() -> held("sound2/get", "topicid=" + t.id + "&userid=" + b + "&id=0") == 2);
		// leaving says so
		click(room.findViewById(R.id.textViewBack));
		assertTrue(room.isFinishing());
		ac.pause().stop().destroy();
		until(() -> ask("penum/get", "getid=" + t.id).optJSONObject("data").optString("onlinesum").equals("0"));
	}

	@Test
	public void suggestTopic() throws Exception {
		login(user("听众乙"), "听众乙");
		MainActivity m = home();
		click(m.findViewById(R.id.imageViewCar));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText("周末去哪儿");
		click(d.findViewById(R.id.buttonOK));
		until(() -> "提交话题成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!d.isShowing());
		// no check in the app: the server refuses an empty topic and its answer is shown
		click(m.findViewById(R.id.imageViewCar));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK));
		until(() -> "请输入话题".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void radioBarWithOneProgram() throws Exception {
		program(user("主播甲"), "1", "元气早安", false);
		MainActivity m = home();
		TextView name = m.findViewById(R.id.textView_anthirnameinfo);
		until(() -> name.getText().toString().equals("元气早安"));
		click(m.findViewById(R.id.imageView_playleft));
		click(m.findViewById(R.id.imageView_mainplaynext));
		until(() -> "没有更多节目了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("元气早安", name.getText().toString());
	}

	@Test
	public void topicRoomRefusals() throws Exception {
		String a = user("主播甲"), b = user("听众乙");
		int pid = program(a, "1", "元气早安", false);
		post(r -> Comment.addText(pid, b, "广告", "0", r));
		Topic t = today().get(0);
		t.mp3 = "intro.mp3";
		login(b, "听众乙");
		TopicActivity.create(Robolectric.setupActivity(Activity.class), t);
		TopicActivity room = next(TopicActivity.class);
		later(100);
		// the topic's own sound plays on past the first frame
		assertTrue(Var.mediaGet().isPlaying());
		// an empty line is not sent
		click(room.findViewById(R.id.buttonSend));
		assertEquals("请输入文字内容!", ShadowToast.getTextOfLatestToast());
		// a tap is too short to send
		ImageView mie = room.findViewById(R.id.imageViewMie);
		touch(mie, MotionEvent.ACTION_DOWN);
		touch(mie, MotionEvent.ACTION_UP);
		assertEquals("时间太短!", ShadowToast.getTextOfLatestToast());
		// once reported by three listeners the user is gagged: the next poll says so and the mike refuses
		for (String n : new String[] { "甲", "乙", "丙" }) {
			String u = user("举报" + n);
			post(r -> Comment.report(u, "1", "广告", r));
		}
		later(2100);
		until(() -> { touch(mie, MotionEvent.ACTION_DOWN); touch(mie, MotionEvent.ACTION_UP); return "你已被禁言!".equals(ShadowToast.getTextOfLatestToast()); });
		assertEquals(0, held("sound2/get", "topicid=" + t.id + "&userid=" + b + "&id=0"));
		assertEquals(0, held("textwords/get", "textid=0&postid=" + t.id));
	}

	/** A row's image view bound again keeps the picture last asked for, not the one an earlier download brings. */
	@Test
	public void reboundImageKeepsItsPicture() throws Exception {
		program(user("主播甲"), "1", "元气早安", false);
		String pic = ask("program2/get", "st=0&sum=10").getJSONArray("data").getJSONObject(0).getString("pic");
		ImageView img = new ImageView(RuntimeEnvironment.getApplication());
		ExecutorService pool = (ExecutorService) field(Var.class, "threadPoolPost").get(null);
		// the first download is in and waits for the main thread while the view asks for a picture not yet here
		Var.setImage(pic, img, false, false);
		pool.submit(() -> { }).get();
		Var.setImage("uploads/none.png", img, false, false);
		pool.submit(() -> { }).get();
		idle();
		assertSame(Var.getLoadBmp(), ((BitmapDrawable) img.getDrawable()).getBitmap());
		// ... or for a picture already cached
		Var.setImage(pic + "?2", img, false, false);
		pool.submit(() -> { }).get();
		Var.setImage(pic, img, false, false);
		android.graphics.Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
		idle();
		assertSame(shown, ((BitmapDrawable) img.getDrawable()).getBitmap());
	}

	/** Uploads end their multipart body with the closing boundary and name a file by its own name. */
	@Test
	public void uploadBodies() throws Exception {
		List<String> got = new ArrayList<>();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", x -> {
			got.add(new String(x.getRequestBody().readAllBytes(), "ISO-8859-1"));
			x.sendResponseHeaders(200, 2);
			x.getResponseBody().write("{}".getBytes());
			x.close();
		});
		s.start();
		try {
			String url = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
			File f = new File(Var.dataPath, "up.mp3");
			Files.write(f.toPath(), new byte[16]);
			FilePair.connectForMultipart(url, Sys.pair("name", "x"), new FilePair("mp3", f.getPath()));
			assertTrue(got.get(0).endsWith("SwA--\r\n"));
			Http.postFile(url, f.getPath(), null);
			assertTrue(got.get(1).contains("filename=\"up.mp3\""));
		} finally {
			s.stop(0);
		}
	}

	/** Hold to talk in a topic room ends once: at a failed start, or at the time limit. */
	@Test
	public void topicRoomRecordingEndsOnce() throws Exception {
		String b = user("听众乙");
		Topic t = today().get(0);
		login(b, "听众乙");
		TopicActivity.create(Robolectric.setupActivity(Activity.class), t);
		TopicActivity room = next(TopicActivity.class);
		later(100);
		ImageView mie = room.findViewById(R.id.imageViewMie);
		View panel = room.findViewById(R.id.includeRecord);
		// the recorder cannot start (its file is taken by a folder): the press ends as a cancel, the
		// release sends nothing
		File taken = new File(Var.getTempMenu() + "source.wav");
		new File(taken, "x").mkdirs();
		touch(mie, MotionEvent.ACTION_DOWN);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("录音失败!"));
		touch(mie, MotionEvent.ACTION_UP);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("录音失败!"));
		assertEquals(View.GONE, panel.getVisibility());
		Sys.deleteFolder(taken.getPath());
		// held past the limit (1 s here), the recording stops and is sent, and not again at the release
		field(View_record.class, "maxTime").setInt(field(TopicActivity.class, "viewRecord").get(room), 1000);
		touch(mie, MotionEvent.ACTION_DOWN);
		Thread.sleep(1300);
		later(60);
		assertEquals(View.GONE, panel.getVisibility());
		String sounds = "topicid=" + t.id + "&userid=" + b + "&id=0";
		until(() -> held("sound2/get", sounds) == 1);
		touch(mie, MotionEvent.ACTION_UP);
		Thread.sleep(1000);
		later(100);
		assertEquals(1, held("sound2/get", sounds));
	}
}
