package com.bb;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.bb.activity.AuthorcenterActivity;
import com.bb.activity.Othercenter;
import com.bb.activity.TopicActivity;
import com.bb.activity.PlayActivity;
import com.bb.activity.RegisterActivity;
import com.bb.bbdiantai.R;
import com.bb.json.IDataRes;
import com.bb.json.ParseJson;
import com.bb.model.Comment;
import com.bb.model.Progr;
import com.bb.model.Topic;
import com.bb.model.Var;
import com.bb.qq.WeiXin;
import com.bb.qq.XunfeiTTS;
import com.bb.view.View_play;
import com.df.global.Sys;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Playing a program and its comments: J12, J20, J22-J27. The screen is tall enough that the comment
 * list keeps some room beside the seek bar, whose thumb is drawn 1.5 x 3 times the control bar's
 * height.
 */
@Config(qualifiers = "w360dp-h800dp")
public class PlayTest extends HostTest {
	String anchor, bob, carol, pid;
	/** What the media player was given to play, in order. */
	final List<DataSource> played = new ArrayList<>();

	@Before
	public void media() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(5000, 0);
		});
	}

	/** A server call as the client makes it (Base64 action), answered as JSON. */
	static JSONObject api(String ma, String kv) throws Exception {
		String a = Base64.encodeToString(kv.getBytes("UTF-8"), Base64.NO_WRAP);
		return new JSONObject(get("/bbdt/?m=" + ma + "&action=" + URLEncoder.encode(a, "UTF-8")));
	}

	/** A user signed in through the QQ sign-in call. */
	static String user(String nick) throws Exception {
		return api("login2&a=post", "thuid=" + nick + "&thname=qq&nickname=" + nick).getJSONObject("data").getString("userid");
	}

	static void login(String uid) {
		Var.getUser().userid = uid;
		Var.setUser();
	}

	/** Runs one of the app's posting calls and waits for its answer: {data, info, status}. */
	static Object[] post(Consumer<IDataRes> call) throws Exception {
		Object[] r = new Object[3];
		call.accept((data, info, status) -> {
			r[0] = data;
			r[1] = info;
			r[2] = status;
		});
		waitFor(() -> r[2] != null);
		return r;
	}

	static String file(String name, int size) throws Exception {
		File f = new File(Var.dataPath, name);
		Files.write(f.toPath(), new byte[size]);
		return f.getPath();
	}

	/**
	 * A published program by the anchor with two comments of each kind from two listeners; newest
	 * first they are: 6 voice picture 5 (carol), 5 voice (bob), 4 text reply to 1 (carol), 3 voice
	 * picture 3 (bob), 2 voice (carol), 1 text (bob).
	 */
	void program(boolean talk) throws Exception {
		anchor = user("主播甲");
		bob = user("听众乙");
		carol = user("听众丙");
		String mp3 = file("prog.mp3", 4096), amr = file("c.amr", 512), pic = Var.dataPath + "prog.png";
		try (FileOutputStream o = new FileOutputStream(pic)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		pid = (String) post(r -> Progr.upprogram(anchor, "1", "蓝方观点", "红方观点", "0", "0", "0", "深夜节目", "节目简介",
				mp3, "3", talk ? "1" : "0", r))[0];
		post(r -> Progr.upprogrampic(pid, pic, r));
		get("/debug/publish?pid=" + pid);
		int p = Integer.parseInt(pid);
		post(r -> Comment.addText(p, bob, "第一条文字", "0", r));
		post(r -> Comment.addVoice(p, carol, "2", 1, "0", amr, r));
		post(r -> Comment.upvoice(bob, pid, "1", "3", "0", r));
		post(r -> Comment.addText(p, carol, "第二条文字", "1", r));
		post(r -> Comment.addVoice(p, bob, "3", 1, "0", amr, r));
		post(r -> Comment.upvoice(carol, pid, "1", "5", "0", r));
	}

	/** The program's comments on the server, newest first. */
	JSONArray comments() throws Exception {
		return api("ncomment&a=get", "prev=0&next=20&pid=" + pid + "&uid=1").getJSONObject("data").getJSONArray("info");
	}

	static JSONObject shares() throws Exception {
		return new JSONObject(get("/debug/shares")).getJSONObject("data");
	}

	/**
	 * PlayActivity as PlayActivity.create starts it, once its program, its cover (which fades in
	 * over 3 s of the looper's clock) and its first page of comments are in.
	 */
	PlayActivity open() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		PlayActivity.create(from, pid);
		PlayActivity a = Robolectric.buildActivity(PlayActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		ImageView cover = a.findViewById(R.id.imageViewBack);
		waitFor(() -> a.prog.programid.equals(pid) && ImageLoader.getInstance().getLoadingUriForView(cover) == null
				&& a.commentHead.lvComment.size() > 0);
		idle();
		return a;
	}

	/** Runs the main looper's clock on until cond holds. */
	static void until(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 600 && !cond.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, MILLISECONDS);
			Thread.sleep(5);
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** Waits until the server holds what check asks for (the app's fire-and-forget calls). */
	static void serverHas(Check check) throws Exception {
		waitFor(() -> {
			try {
				return check.ok();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Each reporter reports the comment, as the app does; the third one gags its author. */
	void gag(String commentId, String... reporters) throws Exception {
		for (String r : reporters)
			post(res -> Comment.report(r, commentId, "", res));
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	/** A freshly bound row of the comment list (the adapter's own view for that comment). */
	static View row(PlayActivity a, int index) {
		return a.commentHead.lvComment.getView(index, null, (ListView) a.findViewById(R.id.listView1));
	}

	/** Picks an entry of the Dialog_list on screen. */
	/** A finger drawn down (or up) over the view. */
	static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, fromY }, { MotionEvent.ACTION_MOVE, (fromY * 9 + toY) / 10 },
				{ MotionEvent.ACTION_MOVE, toY }, { MotionEvent.ACTION_UP, toY } })
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		idle();
	}

	static DataSource raw(int res) {
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://com.bb.bbdiantai/" + res));
	}

	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void playsTheProgramThenEachCommentInTurn() throws Exception {
		program(false);
		Var.getCfg().isRandom = false;
		Var.getCfg().Speaker = 2;
		Var.getCfg().Speed = "80";
		PlayActivity a = open();
		assertEquals("深夜节目", text(a, R.id.textViewTitl));
		assertEquals("主播甲", text(a, R.id.textViewName));
		// the program is fetched through the download queue into its cache and played, from the net
		// or from there
		String cachePath = Progr.getFileMenu() + pid; // as the app names it (File would fold its "//")
		File cached = new File(cachePath);
		waitFor(() -> cached.length() == 4096 && Progr.getOk().get().stream().anyMatch(p -> p.programid.equals(pid)));
		assertTrue(played.get(0).equals(DataSource.toDataSource(Var.getFileUrl(a.prog.MP3)))
				|| played.get(0).equals(DataSource.toDataSource(cachePath)));
		assertEquals(0, a.comment_i);
		// at its end the comments follow, newest first
		until(() -> a.comment_i == 1);
		ShadowLooper.idleMainLooper(1000, MILLISECONDS); // each comment starts a second after the last
		assertEquals("听众丙 说", text(a, R.id.textView_playname));
		assertEquals(raw(R.raw.voice5), played.get(played.size() - 1));
		until(() -> a.comment_i == 2);
		ShadowLooper.idleMainLooper(1000, MILLISECONDS);
		assertEquals("听众乙 说", text(a, R.id.textView_playname));
		assertEquals(DataSource.toDataSource(Var.getFileUrl(a.commentHead.lvComment.get(1).mp3)), played.get(played.size() - 1));
		until(() -> a.comment_i == 3);
		ShadowLooper.idleMainLooper(1000, MILLISECONDS);
		assertEquals("听众丙 说", text(a, R.id.textView_playname));
		assertFalse(Var.mediaGet().isPlaying());
		Map<?, ?> tts = (Map<?, ?>) field(XunfeiTTS.mTTS.getClass(), "params").get(XunfeiTTS.mTTS);
		assertEquals("80", tts.get("speed"));
		assertEquals(XunfeiTTS.Speaker[2], tts.get("voice_name"));
		until(() -> ShadowToast.showedToast("听完啦！"));
		assertEquals(7, a.comment_i);
		assertEquals(5, played.size());
		assertFalse(a.bfxq_playcontrol.isSelected());
	}

	@Test
	public void stepsStopAtTheEndsSeeksRefreshesAndBackStops() throws Exception {
		program(false);
		PlayActivity a = open();
		click(a.findViewById(R.id.imageView_playbefore));
		assertTrue(ShadowToast.showedToast("已经是第一条"));
		assertEquals(0, a.comment_i);
		idle();
		assertTrue(Var.mediaGet().isPlaying());
		SeekBar seek = a.findViewById(R.id.seekBar1);
		seek.setProgress(50);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		idle();
		assertEquals(2500, Var.mediaGet().getPos());
		// a paused voice comment plays on from the media player
		click(a.findViewById(R.id.imageView_play_next));
		assertEquals(1, a.comment_i);
		click(a.findViewById(R.id.bfxq_playcontrolview));
		assertFalse(Var.mediaGet().isPlaying());
		click(a.findViewById(R.id.bfxq_playcontrolview));
		assertTrue(Var.mediaGet().isPlaying());
		for (int i = 2; i <= 6; i++) {
			click(a.findViewById(R.id.imageView_play_next));
			assertEquals(i, a.comment_i);
		}
		assertFalse(ShadowToast.showedToast("听完啦！"));
		click(a.findViewById(R.id.imageView_play_next));
		assertTrue(ShadowToast.showedToast("听完啦！"));
		assertFalse(a.bfxq_playcontrol.isSelected());
		// 15 more comments: pulled down the list reads the first page of 20 again, pulled up at its
		// end the next page
		for (int i = 1; i <= 15; i++) {
			String n = "新的" + i;
			post(r -> Comment.addText(Integer.parseInt(pid), carol, n, "0", r));
		}
		View pull = a.findViewById(R.id.pullToRefreshView1);
		drag(pull, 10, 400);
		waitFor(() -> a.commentHead.lvComment.size() == 20);
		assertEquals("新的15", a.commentHead.lvComment.get(0).text);
		ListView list = a.findViewById(R.id.listView1);
		list.setSelection(list.getCount() - 1);
		idle();
		drag(pull, 400, 10);
		waitFor(() -> a.commentHead.lvComment.size() == 21);
		assertEquals("第一条文字", a.commentHead.lvComment.get(20).text);
		// back stops everything and closes the screen
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(a.isFinishing());
		assertFalse(Var.mediaGet().isPlaying());
	}

	/** Another program picked while playing (the play list's reinit) lists its comments from the first. */
	@Test
	public void anotherProgramListsItsCommentsFromTheFirst() throws Exception {
		program(false);
		PlayActivity a = open();
		program(false);
		Progr[] other = new Progr[1];
		Progr.onep2(pid, (d, info, status) -> other[0] = d);
		waitFor(() -> other[0] != null);
		a.reinit(other[0]);
		waitFor(() -> a.commentHead.lvComment.size() == 6);
		assertEquals(pid, a.commentHead.lvComment.get(0).programid + "");
	}

	@Test
	public void postsATextCommentAndAReply() throws Exception {
		program(false);
		login(bob);
		PlayActivity a = open();
		click(a.findViewById(R.id.buttonKey));
		EditText edit = a.findViewById(R.id.editTextComment);
		edit.setText("我来说一句");
		click(a.findViewById(R.id.buttonSend));
		waitFor(() -> ShadowToast.showedToast("评论成功"));
		JSONObject c = comments().getJSONObject(0);
		assertEquals("我来说一句", c.getString("text"));
		assertEquals(bob, c.getString("userid"));
		assertEquals("0", c.getString("reid"));
		waitFor(() -> a.commentHead.lvComment.size() == 7);
		assertEquals("", edit.getText().toString());
		// a tap on carol's text comment makes the next one a reply to it, sent with Enter
		ListView list = a.findViewById(R.id.listView1);
		int carols = 3 + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(carols, null, list), carols, carols);
		assertEquals("回复听众丙", edit.getHint().toString());
		edit.setText("回复你");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> a.commentHead.lvComment.size() == 8);
		c = comments().getJSONObject(0);
		assertEquals("回复你", c.getString("text"));
		assertEquals("听众丙", c.getString("renickname"));
	}

	@Test
	public void commentsNeedALoginATextAndNoGag() throws Exception {
		program(false);
		PlayActivity a = open();
		click(a.findViewById(R.id.buttonKey));
		EditText edit = a.findViewById(R.id.editTextComment);
		edit.setText("没登录");
		click(a.findViewById(R.id.buttonSend));
		assertTrue(ShadowToast.showedToast("请先登录!"));
		assertEquals(RegisterActivity.class.getName(), started(a).getComponent().getClassName());
		login(bob);
		edit.setText("");
		click(a.findViewById(R.id.buttonSend));
		assertTrue(ShadowToast.showedToast("请输入评论!"));
		gag("1", anchor, carol, user("听众丁"));
		edit.setText("还想说");
		click(a.findViewById(R.id.buttonSend));
		waitFor(() -> ShadowToast.showedToast("您已被举报禁言！"));
		click(a.findViewById(R.id.imageButtonFace));
		click(a.findViewById(R.id.imageView_voicepage2));
		((GridView) a.findViewById(R.id.gridViewPic)).performItemClick(null, 0, 0);
		waitFor(() -> ShadowToast.showedToast("您已被举报禁言!"));
		assertEquals(6, comments().length());
	}

	@Test
	public void sendsAVoicePicture() throws Exception {
		program(false);
		login(bob);
		PlayActivity a = open();
		click(a.findViewById(R.id.buttonKey));
		click(a.findViewById(R.id.imageButtonFace));
		click(a.findViewById(R.id.imageView_voicepage2));
		GridView grid = a.findViewById(R.id.gridViewPic);
		assertEquals(10, grid.getAdapter().getCount());
		// a long press plays the clip; its player is released when it ends
		List<MediaPlayer> made = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> made.add(mp));
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(6, null, grid), 6, 6);
		MediaPlayer clip = made.get(made.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(clip).getState());
		ShadowLooper.idleMainLooper(6000, MILLISECONDS);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());
		grid.performItemClick(null, 6, 6);
		waitFor(() -> ShadowToast.showedToast("发送成功"));
		JSONObject c = comments().getJSONObject(0);
		assertEquals("2", c.getString("type"));
		assertEquals(7, new JSONObject(c.getString("text")).getInt("filename"));
		waitFor(() -> a.commentHead.lvComment.size() == 7);
		assertEquals(7, a.commentHead.lvComment.get(0).voice.filename);
	}

	@Test
	public void likesAComment() throws Exception {
		program(false);
		login(carol);
		PlayActivity a = open();
		TextView agree = row(a, 1).findViewById(R.id.textViewAgree);
		click(agree);
		assertTrue(row(a, 1).findViewById(R.id.textViewAgree).isSelected());
		assertEquals("1", text(row(a, 1), R.id.textViewAgree));
		serverHas(() -> comments().getJSONObject(1).getString("nice").equals("1"));
		// the anchor's reply to a comment (the host block) counts one up too
		post(r -> Comment.addText(Integer.parseInt(pid), anchor, "主播回复", "1", r));
		drag(a.findViewById(R.id.pullToRefreshView1), 10, 400);
		waitFor(() -> a.commentHead.lvComment.size() == 7);
		click(row(a, 0).findViewById(R.id.textViewAgree2));
		assertEquals("1", text(row(a, 0), R.id.textViewAgree2));
	}

	@Test
	public void likeAndVoteAreOnceOnlyAndNeedALogin() throws Exception {
		program(true);
		PlayActivity a = open();
		click(row(a, 0).findViewById(R.id.textViewAgree));
		assertTrue(ShadowToast.showedToast("请先登录!"));
		assertEquals(RegisterActivity.class.getName(), started(a).getComponent().getClassName());
		click(a.commentHead.getView().findViewById(R.id.viewRedNum));
		assertEquals(RegisterActivity.class.getName(), started(a).getComponent().getClassName());
		login(carol);
		TextView agree = row(a, 0).findViewById(R.id.textViewAgree);
		click(agree);
		assertFalse(agree.hasOnClickListeners());
		assertFalse(row(a, 0).findViewById(R.id.textViewAgree).hasOnClickListeners());
		View red = a.commentHead.getView().findViewById(R.id.viewRedNum);
		click(red);
		click(red);
		assertTrue(ShadowToast.showedToast("已经投过!"));
		serverHas(() -> api("talknum&a=get", "postid=" + pid + "&userid=").getJSONObject("data").getInt("red_num") == 1
				&& comments().getJSONObject(0).getString("nice").equals("1"));
	}

	@Test
	public void reportsAComment() throws Exception {
		program(false);
		login(carol);
		gag("1", anchor, user("听众丁"));
		PlayActivity a = open();
		click(row(a, 5).findViewById(R.id.imageViewMore));
		pick(0);
		waitFor(() -> ShadowToast.showedToast("举报成功!"));
		// the third listener to report bob gags him
		assertEquals("1", api("info&a=get", "userid=" + bob).getJSONObject("data").getString("gag"));
		click(row(a, 5).findViewById(R.id.imageViewMore));
		pick(0);
		waitFor(() -> ShadowToast.showedToast("已经举报过了"));
	}

	@Test
	public void votesRedThenBlue() throws Exception {
		program(true);
		login(bob);
		PlayActivity a = open();
		View head = a.commentHead.getView();
		waitFor(() -> ((TextView) head.findViewById(R.id.textViewRedTitl)).getText().toString().equals("红方观点"));
		click(head.findViewById(R.id.viewRedNum));
		assertEquals("1", ((TextView) head.findViewById(R.id.textViewRedNum)).getText().toString());
		assertTrue(head.findViewById(R.id.imageViewRedHeart).isSelected());
		serverHas(() -> api("talknum&a=get", "postid=" + pid + "&userid=" + bob).getJSONObject("data").getInt("usergroup") == 1);
		click(head.findViewById(R.id.viewBlueNum));
		assertEquals("0", ((TextView) head.findViewById(R.id.textViewRedNum)).getText().toString());
		assertEquals("1", ((TextView) head.findViewById(R.id.textViewBlueNum)).getText().toString());
		serverHas(() -> {
			JSONObject t = api("talknum&a=get", "postid=" + pid + "&userid=" + bob).getJSONObject("data");
			return t.getInt("usergroup") == 2 && t.getInt("red_num") == 0 && t.getInt("blue_num") == 1;
		});
		// another listener's vote shows once the list is pulled down
		post(r -> Progr.vote(pid, 1, carol, r));
		drag(a.findViewById(R.id.pullToRefreshView1), 10, 400);
		waitFor(() -> ((TextView) head.findViewById(R.id.textViewRedNum)).getText().toString().equals("1"));
		assertEquals("1", ((TextView) head.findViewById(R.id.textViewBlueNum)).getText().toString());
	}

	@Test
	public void sharesAProgramACommentAndATopic() throws Exception {
		program(false);
		login(bob);
		PlayActivity a = open();
		for (int i = 0; i < 5; i++) {
			click(a.findViewById(R.id.imageViewMore));
			pick(i);
		}
		assertTrue(ShadowToast.showedToast("分享成功!"));
		View fx = row(a, 2).findViewById(R.id.imageView_fx);
		for (int i = 0; i < 5; i++) {
			click(fx);
			pick(i);
		}
		// QQ, WeChat, Moments and Sina report once each, Qzone twice
		serverHas(() -> shares().optInt("u" + bob) == 12 && shares().optInt("c4") == 6);
		// a topic room shares its topic the same way
		Topic t = Sys.json2obj(Topic.class, api("topic2&a=get", "").getJSONArray("data").getJSONObject(0));
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		TopicActivity.create(from, t);
		TopicActivity room = Robolectric.buildActivity(TopicActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		click(room.findViewById(R.id.buttonShare));
		pick(0);
		serverHas(() -> shares().optInt("u" + bob) == 13);
		// a WeChat share without a picture reports as well
		WeiXin.share(room, "http://x.example/", "标题", "简介", "", false, "");
		serverHas(() -> shares().optInt("u" + bob) == 14);
	}

	/** GetDataList1 reads every row under data.info, as ncomment answers. */
	@Test
	public void listParserReadsTheRowsUnderInfo() throws Exception {
		program(false);
		ParseJson<Comment> p = new ParseJson<>(Comment.class);
		p.GetDataList1(api("ncomment&a=get", "prev=0&next=20&pid=" + pid + "&uid=1").toString());
		assertEquals(6, ((List<?>) field(ParseJson.class, "dataList").get(p)).size());
	}

	/** Sys.playSound lets its player go once the sound is over. */
	@Test
	public void playSoundReleasesItsPlayer() throws Exception {
		List<MediaPlayer> made = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, s) -> made.add(mp));
		Sys.playSound(file("beep.mp3", 64));
		ShadowMediaPlayer s = shadowOf(made.get(0));
		assertEquals(ShadowMediaPlayer.State.STARTED, s.getState());
		ShadowLooper.idleMainLooper(6000, MILLISECONDS);
		assertEquals(ShadowMediaPlayer.State.END, s.getState());
	}

	@Test
	public void opensAListenersPageAndAnAnchorsPage() throws Exception {
		program(false);
		post(r -> Comment.addText(Integer.parseInt(pid), anchor, "主播来了", "0", r));
		login(carol);
		PlayActivity a = open();
		click(row(a, 0).findViewById(R.id.imageViewIcon));
		assertEquals(AuthorcenterActivity.class.getName(), started(a).getComponent().getClassName());
		click(row(a, 1).findViewById(R.id.imageViewIcon));
		Intent i = started(a);
		assertEquals(Othercenter.class.getName(), i.getComponent().getClassName());
		Othercenter o = Robolectric.buildActivity(Othercenter.class, i).setup().get();
		ListView list = o.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		waitFor(() -> text(o, R.id.textView_name).equals("听众丙"));
		// carol's rows, newest first: voice picture 5, text reply, voice
		View voice = list.getAdapter().getView(2, null, list);
		int before = played.size();
		click(voice.findViewById(R.id.item_othervoice));
		assertEquals(before + 1, played.size());
		assertEquals("源自：深夜节目", ((TextView) voice.findViewById(R.id.textView_source)).getText().toString());
		click(voice.findViewById(R.id.imageButton2));
		pick(4);
		serverHas(() -> shares().optInt("c2") == 1);
		click(voice.findViewById(R.id.oc_source));
		Intent p = started(o);
		assertEquals(PlayActivity.class.getName(), p.getComponent().getClassName());
	}

	/**
	 * View_play, the play screen of the other version: the first page starts at the program's num,
	 * reinit pages a new program from its start, comments follow each other a second apart without
	 * blocking, and a paused voice comment resumes.
	 */
	@Test
	public void viewPlayPagesFromNumAndPlaysComments() throws Exception {
		program(false);
		for (int i = 1; i <= 24; i++) {
			String n = "新的" + i;
			post(r -> Comment.addText(Integer.parseInt(pid), carol, n, "0", r));
		}
		Progr[] got = new Progr[1];
		Progr.onep2(pid, (p, info, status) -> got[0] = p);
		waitFor(() -> got[0] != null);
		got[0].num = "5";
		View_play v = new View_play(Robolectric.buildActivity(Activity.class).setup().get(), got[0]);
		waitFor(() -> v.commentHead.lvComment.size() == 20 && v.startList == 25);
		assertEquals("新的19", v.commentHead.lvComment.get(0).text);
		// another program, from its first comment
		program(false);
		Progr.onep2(pid, (p, info, status) -> got[0] = p);
		waitFor(() -> got[0].programid.equals(pid));
		v.reinit(got[0]);
		waitFor(() -> v.commentHead.lvComment.size() == 6);
		// next: the voice picture comes a second later, from the media player
		int before = played.size();
		click(v.getView().findViewById(R.id.imageView_play_next));
		assertEquals(1, v.comment_i);
		assertEquals(before, played.size());
		ShadowLooper.idleMainLooper(1000, MILLISECONDS);
		assertEquals(raw(R.raw.voice5), played.get(played.size() - 1));
		// paused and resumed, it plays on
		View control = v.getView().findViewById(R.id.bfxq_playcontrolview);
		click(control);
		assertFalse(Var.mediaGet().isPlaying());
		click(control);
		assertTrue(Var.mediaGet().isPlaying());
	}
}
