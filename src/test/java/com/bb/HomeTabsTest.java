package com.bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import com.bb.activity.AuthorcenterActivity;
import com.bb.activity.Authorcenter_guanzhuActivity;
import com.bb.activity.Information_Activity;
import com.bb.activity.Introduce_Activity;
import com.bb.activity.NewsFragment;
import com.bb.activity.RegisterActivity;
import com.bb.activity.review.HorizontalListView;
import com.bb.activity.second.BiBi_NowList;
import com.bb.activity.second.GuideActivity;
import com.df.global.MediaPlayEx;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import com.bb.activity.LoginfirstActivity;
import com.bb.activity.PlayActivity;
import com.bb.activity.second.AnchorList;
import com.bb.activity.second.MainTabActivity;
import com.bb.adapter.AnchorAdapter;
import com.bb.adapter.Anchorguanzhu;
import com.bb.adapter.BiBi_NowAdapter;
import com.bb.adapter.BiBi_NowAdapter1;
import com.bb.adapter.ComeAdapter;
import com.bb.model.Anchor;
import com.bb.model.Is_Hot;
import com.bb.model.Is_New;
import com.bb.model.Is_Pt;
import com.bb.model.List_BiBi;
import com.bb.model.List_Info;
import com.bb.model.TopicComment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.bb.bbdiantai.R;
import com.bb.model.Comment;
import com.bb.model.Progr;
import com.bb.model.TopicComment;
import com.bb.model.User;
import com.bb.model.Var;
import com.util.SerializeOrDeSerialization;
import com.util.TokenUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/** The tabbed home (J36-J40, J35): tabs, anchor guide, anchor and program lists, followed anchors. */
public class HomeTabsTest extends HostTest {

	// --- seeding, as the client posts it

	/** A new account through the client's third-party login call. */
	static User account(String nick) throws Exception {
		final User[] got = new User[1];
		User.loginOther("", "qq-" + nick, nick, 1, (d, info, status) -> got[0] = d);
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/** Signed in as the login screens leave it: Var's user and TokenUtil's serialized user. */
	static User signIn(User u) throws Exception {
		Var.setUser(u);
		new TokenUtil(RuntimeEnvironment.getApplication()).setValues("userid", SerializeOrDeSerialization.serialize(u));
		return u;
	}

	static File file(String name, int size) throws Exception {
		File f = new File(APP_DIR, "files/seed/" + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			if (name.endsWith(".png")) {
				Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
				b.eraseColor(0xFF4FC3F7);
				b.compress(Bitmap.CompressFormat.PNG, 100, o);
			} else o.write(new byte[size]);
		}
		return f;
	}

	/** Waits for an Async reply and returns its data; fails unless the status is the one expected. */
	static String call(int expect, java.util.function.Consumer<com.bb.json.IDataRes> c) throws Exception {
		final Object[] got = new Object[2];
		c.accept((data, info, status) -> { got[0] = data; got[1] = status + " " + info; });
		waitFor(() -> got[1] != null);
		assertTrue((String) got[1], ((String) got[1]).startsWith(expect + " "));
		return (String) got[0];
	}

	/** A published program of a new anchor (category cat); with a voice signature when asked. Returns the anchor. */
	static User anchor(String nick, String cat, boolean voice) throws Exception {
		User u = account(nick);
		String mp3 = file("p.mp3", 2000).getPath();
		String pid = call(2, r -> Progr.upprogram(u.userid, cat, "蓝方", "红方", "0", "0", "0", nick + "的节目", "简介", mp3, "30", "1", r));
		String pic = file("p.png", 0).getPath();
		call(1, r -> Progr.upprogrampic(pid, pic, r));
		get("/debug/publish?pid=" + pid);
		if (voice) {
			String amr = file("v.amr", 800).getPath();
			call(1, r -> Comment.uphostvoice(u.userid, "5", amr, r));
		}
		return u;
	}

	// --- screen helpers

	static <T extends View> T view(Activity a, int id) {
		return a.findViewById(id);
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String started() {
		Intent i = next();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** A finger dragging down the pull-to-refresh layout far enough to refresh. */
	static void pull(View layout) {
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		float h = 200 * layout.getResources().getDisplayMetrics().density;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 5 + h / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 5 + h, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 5 + h, 0));
		idle();
	}

	/** A later start: the first one opens the anchor guide instead. */
	static MainTabActivity home() {
		Var.getCfg().isInit = 1;
		LoginfirstActivity first = start(LoginfirstActivity.class);
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
		idle();
		return a;
	}

	// --- jobs

	/** J36: the come tab shows the index (banners, the four newest programs) and its more buttons open AnchorList. */
	@Test
	public void comeTabShowsIndex() throws Exception {
		for (int i = 1; i <= 4; i++) anchor("主播" + i, i % 2 == 1 ? "1" : "2", false);
		MainTabActivity a = home();
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.txt_program_name).equals("主播4的节目"));
		View d = a.getWindow().getDecorView();
		assertEquals("主播3的节目", text(d, R.id.txt_program_name1));
		assertEquals("主播1的节目", text(d, R.id.txt_program_name3));
		assertEquals("主播4", text(d, R.id.txt_username));
		// the banner: the newest program, opened by a tap
		ViewPager pager = view(a, R.id.viewPager1);
		idle();
		View banner = pager.getChildAt(0);
		banner.performClick();
		Intent play = next();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// more buttons: the anchors of 元气少女 / 温暖大叔
		view(a, R.id.img_uncle_more).performClick();
		Intent more = next();
		assertEquals(AnchorList.class.getName(), more.getComponent().getClassName());
		assertEquals("温暖大叔", more.getStringExtra("title"));
		// swipe to refresh stops the spinner after 5 s
		SwipeRefreshLayout swipe = view(a, R.id.swipe_container);
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager().findFragmentById(R.id.fl_tab)).onRefresh();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(!swipe.isRefreshing());
		// the 哔哔 tab: every program, newest first (its rows' comment ticker never idles: the clock moves in steps)
		view(a, R.id.rb_play).performClick();
		for (int i = 0; i < 400 && (view(a, R.id.lv_bibi_list) == null || ((ListView) view(a, R.id.lv_bibi_list)).getCount() < 4); i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(25);
		}
		ListView bibi = view(a, R.id.lv_bibi_list);
		assertEquals(4, bibi.getCount());
		for (int i = 0; i < 4; i++)
			assertEquals("主播" + (4 - i) + "的节目", text(bibi.getAdapter().getView(i, null, bibi), R.id.txt_program_name));
		bibi.getAdapter().getView(0, null, bibi).findViewById(R.id.fl_now1).performClick();
		assertEquals(PlayActivity.class.getName(), started());
	}

	static View row(ListView lv, int i) {
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	/** What the app's main player was last given (a program or a voice signature). */
	static String playing() throws Exception {
		Object p = field(MediaPlayEx.class, "player").get(Var.mediaGet());
		return Var.mediaGet().isPlaying() ? (String) field(DataSource.class, "dataSource").get(shadowOf((MediaPlayer) p).getDataSource()) : "";
	}

	static String following(User me) throws Exception {
		return get("/bbdt/?m=guanzhulist&a=get&uid=" + me.userid);
	}

	/** J37: AnchorList (from the come tab): follow and unfollow, a signature, the category popup, refresh, an anchor's page. */
	@Test
	public void anchorListFollowsAndSwitchesCategory() throws Exception {
		anchor("少女甲", "1", true);
		anchor("少女乙", "1", false);
		anchor("大叔丙", "2", false);
		User me = signIn(account("听众"));
		MainTabActivity home = home();
		view(home, R.id.img_girl_more).performClick();
		AnchorList l = Robolectric.buildActivity(AnchorList.class, next()).setup().get();
		assertEquals("元气少女", text(l.getWindow().getDecorView(), R.id.txt_title));
		ListView lv = view(l, R.id.lv_anchor_list);
		waitFor(() -> lv.getCount() == 2 && row(lv, 0) != null);
		assertEquals("少女甲", text(row(lv, 0), R.id.txt_zhubo_name));
		// follow, then unfollow
		row(lv, 0).findViewById(R.id.txt_new_zhubo).performClick();
		waitFor(() -> text(row(lv, 0), R.id.txt_new_zhubo).equals("已关注"));
		assertTrue(following(me).contains("少女甲"));
		row(lv, 0).findViewById(R.id.txt_new_zhubo).performClick();
		waitFor(() -> text(row(lv, 0), R.id.txt_new_zhubo).equals("关注"));
		assertEquals("取消关注成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(!following(me).contains("少女甲"));
		// the signature plays; an anchor without one says so
		row(lv, 0).findViewById(R.id.txt_sound_long).performClick();
		assertTrue(playing().endsWith(".amr"));
		row(lv, 1).findViewById(R.id.txt_sound_long).performClick();
		assertEquals("暂无声音签名", ShadowToast.getTextOfLatestToast());
		// an anchor's page
		row(lv, 0).findViewById(R.id.tiaozhuan).performClick();
		assertEquals(AuthorcenterActivity.class.getName(), started());
		// the category popup: 温暖大叔
		view(l, R.id.img_submit).performClick();
		ListView cats = ((PopupWindow) field(AnchorList.class, "popWind").get(l)).getContentView().findViewById(R.id.lv);
		cats.performItemClick(null, 1, 1);
		waitFor(() -> lv.getCount() == 1);
		assertEquals("温暖大叔", text(l.getWindow().getDecorView(), R.id.txt_title));
		// pull to refresh shows a new anchor of the category
		anchor("大叔丁", "2", false);
		pull(view(l, R.id.ptr_layout));
		waitFor(() -> lv.getCount() == 2);
	}

	/** J37 failures: a failed refresh or page may be retried; signing in after paging reloads from the top; leaving
	 * while a page loads; an empty category. */
	@Test
	public void anchorListRetriesAndReloadsFromTheTop() throws Exception {
		for (int i = 1; i <= 11; i++) anchor("主播" + i, "1", false);
		ActivityController<AnchorList> c = Robolectric.buildActivity(AnchorList.class, anchors("1")).setup();
		AnchorList l = c.get();
		ListView lv = view(l, R.id.lv_anchor_list);
		PullToRefreshLayout ptr = view(l, R.id.ptr_layout);
		waitFor(() -> lv.getCount() == 10);
		get("/debug/down?n=1");
		pull(ptr);
		waitFor(() -> ptr.getHeaderTransformer().getHeaderView().getVisibility() == View.GONE);
		get("/debug/down?n=1");
		waitFor(() -> { scrollEnd(lv); return lv.getCount() == 11; });
		signIn(account("听众"));
		l.sendBroadcast(new Intent("com.reset.userinfo").putExtra("reset", "yes"));
		waitFor(() -> lv.getCount() == 10);
		assertEquals("主播1", text(lv.getAdapter().getView(0, null, lv), R.id.txt_zhubo_name));
		scrollEnd(lv);
		c.pause().stop().destroy();
		waitFor(() -> "yes".equals(value(l, "IsLoading")));
		ListView empty = view(Robolectric.buildActivity(AnchorList.class, anchors("3")).setup().get(), R.id.lv_anchor_list);
		waitFor(() -> empty.getAdapter() != null);
		scrollEnd(empty);
	}

	static Intent anchors(String cid) {
		return new Intent(RuntimeEnvironment.getApplication(), AnchorList.class).putExtra("cid", cid).putExtra("title", "主播");
	}

	/** J38: the dynamic tab: logged out it offers login and recommended anchors; signed in it follows four and shows their programs. */
	@Test
	public void dynamicTabFollowsRecommendedAnchors() throws Exception {
		for (int i = 1; i <= 8; i++) anchor("主播" + i, "" + (1 + i % 6), i == 1);
		MainTabActivity a = home();
		View d = a.getWindow().getDecorView();
		view(a, R.id.rb_dynamic).performClick();
		waitFor(() -> text(d, R.id.txt_zhuboname1).equals("主播1"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_logout).getVisibility());
		assertEquals("主播3", text(d, R.id.txt_zhuboname3));
		assertTrue(new TokenUtil(a).getValues("anchor_recommend", "").contains("主播8"));
		view(a, R.id.btn_login).performClick();
		assertEquals(RegisterActivity.class.getName(), started());
		view(a, R.id.btn_regist).performClick();
		assertEquals(Information_Activity.class.getName(), started());
		// signing in reloads the tab: no one followed yet, so four recommended anchors at a time
		User me = signIn(account("听众"));
		a.sendBroadcast(new Intent("com.reset.userinfo").putExtra("reset", "yes"));
		waitFor(() -> text(d, R.id.txt_type1).equals("温暖大叔"));
		assertEquals(View.GONE, d.findViewById(R.id.rl_logout).getVisibility());
		assertEquals("气质女神", text(d, R.id.txt_type4));
		view(a, R.id.txt_next).performClick();
		idle();
		assertEquals("正太鲜肉", text(d, R.id.txt_type1));
		view(a, R.id.fl_anchor1).performClick();
		assertEquals("暂无声音签名", ShadowToast.getTextOfLatestToast());
		view(a, R.id.txt_next).performClick();
		idle();
		view(a, R.id.fl_anchor1).performClick();
		assertTrue(playing().endsWith(".amr"));
		// follow all four: their programs come in, and the next four are offered
		view(a, R.id.txt_attentionall).performClick();
		ListView feed = view(a, R.id.lv_dynamic);
		waitFor(() -> feed.getVisibility() == View.VISIBLE && feed.getCount() == 4);
		assertEquals("正太鲜肉", text(d, R.id.txt_type1));
		for (int i = 1; i <= 4; i++) assertTrue(following(me).contains("主播" + i));
		idle();
		assertEquals("主播4的节目", text(row(feed, 0), R.id.txt_program_name));
		row(feed, 0).findViewById(R.id.ll).performClick();
		assertEquals(PlayActivity.class.getName(), started());
	}

	/** J38 with J3: 注册 on the dynamic tab signs the new user in and the tab shows it; a new server recommends no one. */
	@Test
	public void dynamicTabRegisters() throws Exception {
		MainTabActivity a = home();
		View d = a.getWindow().getDecorView();
		view(a, R.id.rb_dynamic).performClick();
		idle();
		view(a, R.id.btn_regist).performClick();
		Information_Activity info = AccountsTest.next(Information_Activity.class);
		AccountsTest.type(info, R.id.editText_phone, "13800000002");
		AccountsTest.click(info, R.id.button_yanzhengma);
		waitFor(() -> "短信已发送".equals(AccountsTest.toast()));
		AccountsTest.type(info, R.id.editText_code, AccountsTest.code("13800000002", "code"));
		AccountsTest.type(info, R.id.editText_pwd, "secret");
		AccountsTest.type(info, R.id.editText_name, "Lily");
		AccountsTest.click(info, R.id.button_next);
		waitFor(info::isFinishing);
		Introduce_Activity intro = AccountsTest.next(Introduce_Activity.class);
		AccountsTest.click(intro, R.id.buttonok);
		waitFor(intro::isFinishing);
		assertEquals(Var.getUser().userid, AccountsTest.token().userid);
		waitFor(() -> d.findViewById(R.id.rl_logout).getVisibility() == View.GONE);
		assertEquals(View.GONE, d.findViewById(R.id.lv_long).getVisibility());
	}

	/** J38: recommended anchors come in whole fours, followed or not, so 换一批 cycles over seven anchors. */
	@Test
	public void dynamicTabCyclesFours() throws Exception {
		User[] an = new User[8];
		for (int i = 1; i <= 7; i++) an[i] = anchor("主播" + i, "" + (1 + i % 6), false);
		User me = signIn(account("听众"));
		MainTabActivity a = home();
		View d = a.getWindow().getDecorView();
		view(a, R.id.rb_dynamic).performClick();
		waitFor(() -> text(d, R.id.txt_type1).equals("温暖大叔"));
		cyclesInPlace(a);
		// following 主播7 gives its program and six others to recommend
		call(1, r -> User.guanzhu(an[7].userid, me.userid, "0", r));
		a.sendBroadcast(new Intent("com.reset.userinfo").putExtra("reset", "yes"));
		ListView feed = view(a, R.id.lv_dynamic);
		waitFor(() -> feed.getVisibility() == View.VISIBLE && feed.getCount() == 1);
		cyclesInPlace(a);
	}

	/** J38: the follow feed pages by ten; a page that fails is asked for again, not skipped. */
	@Test
	public void dynamicTabPagesAgainAfterAFailedPage() throws Exception {
		User an = anchor("主播1", "1", false);
		String mp3 = file("p.mp3", 2000).getPath();
		for (int i = 2; i <= 12; i++) {
			String pid = call(2, r -> Progr.upprogram(an.userid, "1", "蓝方", "红方", "0", "0", "0", "节目", "简介", mp3, "30", "1", r));
			get("/debug/publish?pid=" + pid);
		}
		User me = signIn(account("听众"));
		call(1, r -> User.guanzhu(an.userid, me.userid, "0", r));
		MainTabActivity a = home();
		view(a, R.id.rb_dynamic).performClick();
		idle();
		ListView lv = view(a, R.id.lv_long);
		waitFor(() -> lv.getVisibility() == View.VISIBLE && lv.getCount() == 10);
		Object[] tabs = (Object[]) field(MainTabActivity.class, "tabs").get(a);
		get("/debug/down?n=1");
		for (int k = 0; k < 2; k++) {
			scrollEnd(lv);
			waitFor(() -> value(tabs[2], "IsLoading").equals("yes"));
		}
		assertEquals(12, lv.getCount());
	}

	/** Leaving the home before its tabs answer: the answers find no screen and are dropped. */
	@Test
	public void leavingHomeBeforeTheTabsAnswer() throws Exception {
		User an = anchor("主播1", "1", false);
		User me = signIn(account("听众"));
		call(1, r -> User.guanzhu(an.userid, me.userid, "0", r));
		Var.getCfg().isInit = 1;
		LoginfirstActivity first = start(LoginfirstActivity.class);
		org.robolectric.android.controller.ActivityController<MainTabActivity> c = Robolectric
				.buildActivity(MainTabActivity.class, shadowOf(first).getNextStartedActivity()).create().start().resume();
		view(c.get(), R.id.rb_dynamic).performClick();
		c.get().getSupportFragmentManager().executePendingTransactions();
		Object[] tabs = (Object[]) field(MainTabActivity.class, "tabs").get(c.get());
		c.pause().stop().destroy();
		waitFor(() -> !value(tabs[0], "result").equals("") && !value(tabs[2], "result").equals(""));
	}

	/** 换一批 over one group of four comes back to it (主播1, 温暖大叔, first). */
	static void cyclesInPlace(Activity a) {
		for (int i = 0; i < 2; i++) {
			view(a, R.id.txt_next).performClick();
			idle();
			assertEquals("温暖大叔", text(a, R.id.txt_type1));
		}
	}

	/** J35: the anchor guide: a signature, next, follow (kept locally when logged out, on the server when signed in), enter. */
	@Test
	public void guideFollowsRecommendedAnchors() throws Exception {
		// a long signature: the screen's frames move the clock while the guide comes up
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		anchor("主播1", "1", true);
		for (int i = 2; i <= 4; i++) anchor("主播" + i, "2", false);
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
		waitFor(() -> text(g.getWindow().getDecorView(), R.id.txt_anchorname).equals("主播1"));
		assertEquals("yes", g.getSharedPreferences("first", 0).getString("First_Login", ""));
		assertTrue(playing().endsWith(".amr"));
		view(g, R.id.img_attention).performClick();
		idle();
		assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("主播2", text(g.getWindow().getDecorView(), R.id.txt_anchorname));
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(g.getDatabasePath("user.db").getPath(), null, 0);
				Cursor c = db.rawQuery("select nickname from RecommendAnchor", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("主播1", c.getString(0));
			assertEquals(1, c.getCount());
		}
		view(g, R.id.img_next).performClick();
		idle();
		view(g, R.id.txt_sound_long).performClick();
		assertEquals("主播暂无声音签名", ShadowToast.getTextOfLatestToast());
		view(g, R.id.txt_enter).performClick();
		assertEquals(MainTabActivity.class.getName(), started());
		// signed in, a follow goes to the server
		User me = signIn(account("听众"));
		GuideActivity g2 = Robolectric.buildActivity(GuideActivity.class).setup().get();
		waitFor(() -> text(g2.getWindow().getDecorView(), R.id.txt_anchorname).equals("主播1"));
		view(g2, R.id.img_attention).performClick();
		waitFor(() -> text(g2.getWindow().getDecorView(), R.id.txt_anchorname).equals("主播2"));
		assertTrue(following(me).contains("主播1"));
	}

	/** J39: BiBi_NowList and NewsFragment: programs by category and sort, refresh, rows to PlayActivity. */
	@Test
	public void programListsByCategoryAndSort() throws Exception {
		anchor("主播1", "1", false);
		anchor("主播2", "2", false);
		anchor("主播3", "1", false);
		User me = signIn(account("听众"));
		call(1, r -> Comment.addText(1, me.userid, "好听", "0", r));
		BiBi_NowList b = Robolectric.buildActivity(BiBi_NowList.class).setup().get();
		ListView lv = view(b, R.id.lv_bibi_list);
		waitFor(() -> lv.getCount() == 3 && row(lv, 0) != null);
		assertEquals("主播3的节目", text(row(lv, 0), R.id.txt_program_name));
		// a row that showed 主播1's comment, shown again for 主播3's program without one, hides the bubbles
		View commented = lv.getAdapter().getView(2, null, lv);
		assertEquals(View.VISIBLE, commented.findViewById(R.id.ll_two_chat).getVisibility());
		assertEquals(View.INVISIBLE, lv.getAdapter().getView(0, commented, lv).findViewById(R.id.ll_two_chat).getVisibility());
		// the category strip: 元气少女, then sorted by 最热 in the popup
		HorizontalListView strip = view(b, R.id.horizon_listview);
		waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 6);
		strip.performItemClick(null, 0, 0);
		waitFor(() -> lv.getCount() == 2);
		view(b, R.id.img_submit).performClick();
		ListView sorts = ((PopupWindow) field(BiBi_NowList.class, "popWind").get(b)).getContentView().findViewById(R.id.lv);
		sorts.performItemClick(null, 1, 1);
		waitFor(() -> lv.getCount() == 2 && text(row(lv, 0), R.id.txt_program_name).equals("主播1的节目"));
		assertEquals("最热", text(b.getWindow().getDecorView(), R.id.txt_title));
		// pull to refresh brings a new program of the category
		anchor("主播4", "1", false);
		pull(view(b, R.id.ptr_layout));
		waitFor(() -> lv.getCount() == 3);
		row(lv, 0).findViewById(R.id.fl_now1).performClick();
		assertEquals(PlayActivity.class.getName(), started());
		// NewsFragment: one category as a fragment
		ListView news = newsFragment("2");
		waitFor(() -> news.getCount() == 1 && row(news, 0) != null);
		assertEquals("主播2的节目", text(row(news, 0), R.id.txt_program_name));
	}

	/** J39 NewsFragment: a failed refresh or load-more lets the next one run; comments keep their nicknames. */
	@Test
	public void newsFragmentAfterFailedLoads() throws Exception {
		User a = account("主播"), me = account("听众");
		int oldest = HomeTest.program(a.userid, "2", "节目1", false), newest = 0;
		for (int i = 2; i <= 11; i++) newest = HomeTest.program(a.userid, "2", "节目" + i, false);
		for (int pid : new int[] { oldest, newest }) call(1, r -> Comment.addText(pid, me.userid, "好听", "0", r));
		ListView news = newsFragment("2");
		waitFor(() -> news.getCount() == 10);
		TopicComment c = ((Progr) news.getAdapter().getItem(0)).topicComments.get(0);
		assertEquals("听众 0", c.getNickname() + " " + c.getReid());
		// a failed pull-to-refresh ends, so the next pull refreshes
		get("/debug/down?n=1");
		pull(news.getRootView().findViewById(R.id.ptr_layout));
		assertEquals(0, news.getCount());
		for (int i = 0; i < 100 && news.getCount() < 10; i++) {
			Thread.sleep(50);
			pull(news.getRootView().findViewById(R.id.ptr_layout));
		}
		waitFor(() -> news.getCount() == 10);
		// a failed load-more ends, so the next one at the bottom brings page two
		get("/debug/down?n=1");
		for (int i = 0; i < 100 && news.getCount() < 11; i++) {
			scrollEnd(news);
			Thread.sleep(50);
		}
		waitFor(() -> news.getCount() == 11);
		c = ((Progr) news.getAdapter().getItem(10)).topicComments.get(0);
		assertEquals("听众 0", c.getNickname() + " " + c.getReid());
	}

	/** J39 failures: a refresh before any page came, a failed refresh and a failed page end and may be retried. */
	@Test
	public void programListRetriesFailedLoads() throws Exception {
		for (int i = 1; i <= 11; i++) anchor("主播" + i, "1", false);
		get("/debug/down?n=1");
		BiBi_NowList b = Robolectric.buildActivity(BiBi_NowList.class).setup().get();
		HorizontalListView strip = view(b, R.id.horizon_listview);
		waitFor(() -> strip.getAdapter() != null);
		PullToRefreshLayout ptr = view(b, R.id.ptr_layout);
		get("/debug/down?n=1");
		pull(ptr);
		waitFor(() -> ptr.getHeaderTransformer().getHeaderView().getVisibility() == View.GONE);
		pull(ptr);
		ListView lv = view(b, R.id.lv_bibi_list);
		waitFor(() -> lv.getCount() == 10);
		get("/debug/down?n=1");
		waitFor(() -> { scrollEnd(lv); return lv.getCount() == 11; });
	}

	/** NewsFragment for one category, shown in a host screen: its program list. */
	static ListView newsFragment(String catId) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewsFragment f = new NewsFragment();
		Bundle args = new Bundle();
		args.putString("cat_id", catId);
		f.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		f.setUserVisibleHint(true);
		return f.getView().findViewById(R.id.lv_bibi_list);
	}

	/** J40: the anchors an anchor follows (TA的关注): open one, play a signature, refresh. */
	@Test
	public void followedAnchorsList() throws Exception {
		User a1 = anchor("主播1", "1", true);
		User a2 = anchor("主播2", "2", false);
		User host = account("主播3");
		User me = signIn(account("听众"));
		call(1, r -> User.guanzhu(a1.userid, host.userid, "0", r));
		call(1, r -> User.guanzhu(a2.userid, host.userid, "0", r));
		// the viewer's own follows are not the anchor's
		call(1, r -> User.guanzhu(a2.userid, me.userid, "0", r));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Authorcenter_guanzhuActivity.class).putExtra("hostid", host.userid);
		Authorcenter_guanzhuActivity g = Robolectric.buildActivity(Authorcenter_guanzhuActivity.class, i).setup().get();
		ListView lv = view(g, R.id.lv_anchor_list);
		waitFor(() -> lv.getCount() == 2 && row(lv, 1) != null);
		assertEquals("主播2", text(row(lv, 0), R.id.txt_zhubo_name));
		row(lv, 0).findViewById(R.id.txt_sound_long).performClick();
		assertEquals("暂无声音签名", ShadowToast.getTextOfLatestToast());
		row(lv, 1).findViewById(R.id.txt_sound_long).performClick();
		assertTrue(playing().endsWith(".amr"));
		row(lv, 1).findViewById(R.id.tiaozhuan).performClick();
		assertEquals(AuthorcenterActivity.class.getName(), started());
		call(1, r -> User.guanzhu(a2.userid, host.userid, "1", r));
		pull(view(g, R.id.authorcenter_guanzhu));
		waitFor(() -> lv.getCount() == 1);
	}

	/** TA的关注: an empty list idles at its end; a failed pull-down ends; a failed next page is asked again. */
	@Test
	public void followedAnchorsEmptyAndFailedPages() throws Exception {
		User host = account("主播");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Authorcenter_guanzhuActivity.class).putExtra("hostid", host.userid);
		Authorcenter_guanzhuActivity empty = Robolectric.buildActivity(Authorcenter_guanzhuActivity.class, i).setup().get();
		ListView none = view(empty, R.id.lv_anchor_list);
		waitFor(() -> none.getAdapter() != null);
		scrollEnd(none);
		for (int k = 0; k < 11; k++) {
			User a = account("关注" + k);
			call(1, r -> User.guanzhu(a.userid, host.userid, "0", r));
		}
		Authorcenter_guanzhuActivity g = Robolectric.buildActivity(Authorcenter_guanzhuActivity.class, i).setup().get();
		ListView lv = view(g, R.id.lv_anchor_list);
		waitFor(() -> lv.getCount() == 10);
		// a failed pull-down closes its header
		View ptr = view(g, R.id.authorcenter_guanzhu);
		get("/debug/down?n=1");
		pull(ptr);
		waitFor(() -> !(Boolean) value(ptr, "refreshing"));
		get("/bbdt/?m=guanzhulist&a=get&uid=" + host.userid); // answered: the pull-down's call was the one that failed
		get("/debug/down?n=1");
		scrollEnd(lv); // fails
		waitFor(() -> {
			scrollEnd(lv);
			return lv.getCount() == 11;
		});
	}

	/** Adapters on short lists and a stale stored user: anchor groups (J36), program rows (J39), anchor lists (J37, J40). */
	@Test
	public void adaptersTakeShortListsAndAStaleUser() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// an anchor group with one new anchor and no users: its empty slots open nothing; then four of each, recycled
		ComeAdapter come = new ComeAdapter(act, 1080, Arrays.asList(group(1, 0), group(4, 4)));
		View row = come.getView(0, null, null);
		for (int id : new int[] { R.id.fl_girl_xin2, R.id.fl_girl_xin3, R.id.fl_girl_xin4, R.id.fl_girl_xin6 })
			row.findViewById(id).performClick();
		assertNull(next());
		come.getView(1, row, null);
		assertEquals("新3", text(row, R.id.txt_anchorname3));
		assertEquals("普3", text(row, R.id.txt_anchorname6));
		// programs with two, no and one comment
		BiBi_NowAdapter now = new BiBi_NowAdapter(act, Arrays.asList(program(2), program(0)), null);
		View r = now.getView(0, null, null);
		now.getView(1, r, null);
		assertEquals(View.INVISIBLE, r.findViewById(R.id.ll_two_chat).getVisibility());
		BiBi_NowAdapter1 now1 = new BiBi_NowAdapter1(act, Arrays.asList(program(0), program(1)), null);
		View r1 = now1.getView(0, null, null);
		assertEquals(View.INVISIBLE, r1.findViewById(R.id.ll_two_chat).getVisibility());
		now1.getView(1, r1, null);
		assertEquals("评论1", text(r1, R.id.txt_chat));
		// a stored user that no longer deserializes counts as logged out
		new TokenUtil(act).setValues("userid", android.util.Base64.encodeToString("stale".getBytes(), android.util.Base64.NO_WRAP));
		assertEquals("0", field(AnchorAdapter.class, "id").get(new AnchorAdapter(act, new ArrayList<List_Info>())));
		assertEquals("0", field(Anchorguanzhu.class, "id").get(new Anchorguanzhu(act, new ArrayList<List_Info>())));
		assertEquals("0", field(AnchorList.class, "u_id").get(Robolectric.buildActivity(AnchorList.class, anchors("1")).setup().get()));
	}

	/** An anchor group: one hot anchor, news new anchors 新1.. and pts users 普1.. (none: null). */
	static Anchor group(int news, int pts) {
		Anchor a = new Anchor();
		Is_Hot h = new Is_Hot();
		h.setNickname("红人");
		a.setIs_Hots(Arrays.asList(h));
		List<Is_New> n = new ArrayList<Is_New>();
		List<Is_Pt> p = new ArrayList<Is_Pt>();
		for (int i = 1; i <= news; i++) {
			n.add(new Is_New());
			n.get(i - 1).setNickname("新" + i);
		}
		for (int i = 1; i <= pts; i++) {
			p.add(new Is_Pt());
			p.get(i - 1).setNickname("普" + i);
		}
		a.setIs_News(n);
		a.setIs_Pts(pts == 0 ? null : p);
		return a;
	}

	/** A program row with comments 评论1.. (none: null), as NewsFragment parses it. */
	static List_BiBi program(int comments) {
		List_BiBi b = new List_BiBi();
		b.setIs_talk("0");
		b.setOver("0");
		b.setPosi(0);
		b.setPosi1(1);
		List<TopicComment> c = new ArrayList<TopicComment>();
		for (int i = 1; i <= comments; i++) {
			c.add(new TopicComment());
			c.get(i - 1).setText("评论" + i);
		}
		b.setTopicComments(comments == 0 ? null : c);
		return b;
	}

	/** Guards: too few programs for the index, follow when logged out, the guide with no anchors or without a network. */
	@Test
	public void homeGuards() throws Exception {
		anchor("主播1", "1", false);
		MainTabActivity home = home();
		waitFor(() -> ShadowToast.showedToast("请求连接错误"));
		assertTrue(!ShadowToast.showedToast("成功"));
		view(home, R.id.img_girl_more).performClick();
		AnchorList l = Robolectric.buildActivity(AnchorList.class, next()).setup().get();
		ListView lv = view(l, R.id.lv_anchor_list);
		waitFor(() -> lv.getCount() == 1 && row(lv, 0) != null);
		row(lv, 0).findViewById(R.id.txt_new_zhubo).performClick();
		assertEquals(RegisterActivity.class.getName(), started());
		assertEquals("关注", text(row(lv, 0), R.id.txt_new_zhubo));
		// the guide with no anchor to recommend: follow does nothing
		GuideActivity g0 = Robolectric.buildActivity(GuideActivity.class).setup().get();
		waitFor(() -> ShadowToast.showedToast("暂无推荐主播"));
		view(g0, R.id.img_attention).performClick();
		shadowOf((ConnectivityManager) l.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertTrue(g.isFinishing());
		assertEquals(MainTabActivity.class.getName(), started());
	}
}
