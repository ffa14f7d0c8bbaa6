package com.bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.bb.activity.MainActivity;
import com.bb.activity.MsgActivity;
import com.bb.activity.PlayActivity;
import com.bb.activity.second.NewNews;
import com.bb.activity.second.db.DatabaseService;
import com.bb.adapter.NewNewsAdapter;
import com.bb.alertdialog.NiftyDialogBuilder;
import com.bb.bbdiantai.R;
import com.bb.model.Msg;
import com.bb.model.MyNews;
import com.bb.model.Var;
import com.bb.qq.PushMessageReceiver;
import com.df.global.FilePair;
import com.df.global.MediaPlayEx;
import com.df.global.Sys;
import com.tencent.android.tpush.XGPushReceiver;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Push messages: XinGe registration, the receiver, system messages (J18) and comment notifications (J19). */
public class PushTest extends HostTest {
	android.app.Application app = RuntimeEnvironment.getApplication();

	@Before
	public void world() throws Exception {
		AccountsTest.host = Robolectric.buildActivity(Activity.class).setup().get();
		new File(Var.getTempMenu()).mkdirs();
		// the comment store (DatabaseService) keeps the context of the app it was first made in
		field(DatabaseService.class, "instance").set(null, null);
	}

	/** An anchor (user 1, logged in here) with a published program, and a listener (user 2) who commented on it by text and voice. */
	void commentedProgram() throws Exception {
		AccountsTest.phoneUser("13900000001", "pw");
		AccountsTest.phoneUser("13900000002", "pw");
		File mp3 = new File(Var.getTempMenu(), "up.mp3");
		Files.write(mp3.toPath(), new byte[] { 1, 2, 3 });
		FilePair.connectForMultipart(SERVER + "/bbdt/?m=upprogram&a=post", Sys.pair("anchor", "1"), Sys.pair("name", "Night"),
				new FilePair("mp3", mp3.getPath()));
		get("/debug/publish?pid=1");
		get("/bbdt/?m=upstay&a=post&userid=2&postid=1&text=nice+show");
		FilePair.connectForMultipart(SERVER + "/bbdt/?m=upmp3&a=post", Sys.pair("userid", "2"), Sys.pair("postid", "1"),
				Sys.pair("type", "1"), Sys.pair("soundtime", "3"), new FilePair("sound", mp3.getPath()));
		AccountsTest.logIn("13900000001", "pw");
	}

	/** XinGe delivers a text message: the receiver gets the title and content as extras. */
	void push(String title, String content) {
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
				.putExtra("title", title).putExtra("content", content));
		idle();
	}

	/** A comment push for each comment on the program, in the order written: info is the comment row with programname and Base64 text. */
	void pushComments() throws Exception {
		JSONArray cs = new JSONObject(get("/bbdt/?m=ncomment&a=get&pid=1&uid=1")).getJSONObject("data").getJSONArray("info");
		for (int i = cs.length() - 1; i >= 0; i--) {
			JSONObject c = cs.getJSONObject(i);
			c.put("programname", c.getString("name")).put("text", Base64.encodeToString(c.getString("text").getBytes(), Base64.NO_WRAP));
			push("新评论", new JSONObject().put("type", 1).put("info", c.toString()).toString());
		}
	}

	Notification notification() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	Intent opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	List<MyNews> news(String read) {
		return DatabaseService.getInstance().queryDataForRead(read);
	}

	NewNews openNews(Intent i) {
		NewNews a = Robolectric.buildActivity(NewNews.class, i).setup().get();
		idle();
		return a;
	}

	static ListView rows(Activity a, int id) {
		ListView l = a.findViewById(id);
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		l.layout(0, 0, 480, l.getMeasuredHeight());
		return l;
	}

	@Test
	public void homeRegistersForPush() throws Exception {
		PackageManager pm = app.getPackageManager();
		ComponentName receiver = new ComponentName(app, PushMessageReceiver.class);
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		MainActivity.create(AccountsTest.host);
		AccountsTest.next(MainActivity.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				pm.getComponentEnabledSetting(new ComponentName(app, XGPushReceiver.class)));
	}

	/** Types 2 and 3: a notification that opens the home or the system messages; J18 reads those with the stored comment messages. */
	@Test
	public void systemMessages() throws Exception {
		commentedProgram();
		pushComments();
		for (int k = 1; k <= 2; k++) {
			push("活动" + k, "{\"type\":2,\"info\":\"今晚有新节目" + k + "\"}");
			Notification n = notification();
			assertEquals("活动" + k, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals("今晚有新节目" + k, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(MainActivity.class.getName(), opens(n).getComponent().getClassName());
		}
		for (int k = 1; k <= 2; k++) {
			push("通知" + k, "{\"type\":3,\"info\":\"系统维护" + k + "\"}");
			assertEquals("系统维护" + k, notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		// only the comment messages (type 1) are kept as Msg rows
		assertEquals(2, Msg.m().get().size());

		Intent i = opens(notification());
		assertEquals(MsgActivity.class.getName(), i.getComponent().getClassName());
		MsgActivity msgs = Robolectric.buildActivity(MsgActivity.class, i).setup().get();
		ListView lv = msgs.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// usercron: the anchor's own notice (program published) and the operator's notice; then the stored rows
		ListView l = rows(msgs, R.id.listView1);
		assertEquals(4, l.getAdapter().getCount());
		assertEquals("节目审核通过", text(l.getChildAt(0), R.id.textViewTitl));
		assertEquals("系统通知", text(l.getChildAt(1), R.id.textViewTitl));
		assertEquals("新评论", text(l.getChildAt(2), R.id.textViewTitl));
		assertTrue(text(l.getChildAt(3), R.id.textViewCont).contains("\"programname\":\"Night\""));
	}

	/** J19: comment notifications, unread then read; play a voice, open the program, delete all. */
	@Test
	public void commentNotifications() throws Exception {
		commentedProgram();
		pushComments();
		// the latest is the voice comment: no text to show
		Notification n = notification();
		assertEquals("", n.extras.getCharSequence(Notification.EXTRA_TEXT, "").toString());
		assertEquals(2, news("no").size());

		NewNews a = openNews(opens(n));
		ListView l = rows(a, R.id.lv_news);
		assertEquals(2, l.getAdapter().getCount());
		assertEquals(0, news("no").size());
		assertEquals("源自：Night", ((Button) l.getChildAt(0).findViewById(R.id.btn_comefrom)).getText().toString());
		int v = l.getChildAt(0).findViewById(R.id.ll_sound).getVisibility() == View.VISIBLE ? 0 : 1;
		View voiceRow = l.getChildAt(v), textRow = l.getChildAt(1 - v);
		assertEquals(View.GONE, textRow.findViewById(R.id.ll_sound).getVisibility());
		assertTrue(textRow.findViewById(R.id.txt_sound_long).isShown());
		assertEquals("nice show", text(textRow, R.id.txt_sound_long));
		voiceRow.findViewById(R.id.viewVoice).performClick();
		MediaPlayer p = (MediaPlayer) field(MediaPlayEx.class, "player").get(Var.mediaGet());
		String mp3 = new JSONObject(get("/bbdt/?m=ncomment&a=get&pid=1&uid=1")).getJSONObject("data").getJSONArray("info")
				.getJSONObject(0).getString("mp3");
		assertEquals(DataSource.toDataSource(Var.getFileUrl(mp3)), ((ShadowMediaPlayer) org.robolectric.shadow.api.Shadow.extract(p)).getDataSource());
		assertTrue(Var.mediaGet().isPlaying());

		textRow.findViewById(R.id.ll_item).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		PlayActivity pa = Robolectric.buildActivity(PlayActivity.class, play).get();
		Sys.procAct(pa);
		assertEquals("1", field(PlayActivity.class, "proidString").get(pa));

		// read now: a second visit lists them only on request
		a = openNews(opens(n));
		assertEquals(0, rows(a, R.id.lv_news).getAdapter().getCount());
		a.findViewById(R.id.txt_more_msg).performClick();
		assertEquals(2, rows(a, R.id.lv_news).getAdapter().getCount());
		a.findViewById(R.id.img_delete).performClick();
		NiftyDialogBuilder d = NiftyDialogBuilder.instance;
		assertTrue(d.isShowing());
		button(d.getWindow().getDecorView(), "是").performClick();
		idle();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(a, R.id.lv_news).getAdapter().getCount());
		assertEquals(0, news("yes").size());
	}

	static View button(View v, String label) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View r = button(((android.view.ViewGroup) v).getChildAt(i), label);
				if (r != null) return r;
			}
		return null;
	}

	@Test
	public void receiverGuards() throws Exception {
		// no title: dropped
		push(null, "{\"type\":1,\"info\":\"{}\"}");
		push(null, "{\"type\":3,\"info\":\"x\"}");
		assertNull(notification());
		assertEquals(0, Msg.m().get().size());
		// a comment message without the comment's keys: kept as Msg and notified with an empty body, but no MyNews row
		push("新评论", "{\"type\":1,\"info\":\"{\\\"id\\\":\\\"9\\\"}\"}");
		assertEquals(1, Msg.m().get().size());
		assertEquals("", notification().extras.getCharSequence(Notification.EXTRA_TEXT, "").toString());
		assertEquals(NewNews.class.getName(), opens(notification()).getComponent().getClassName());
		assertEquals(0, news("no").size());
		// nothing read yet
		NewNews a = openNews(opens(notification()));
		a.findViewById(R.id.txt_more_msg).performClick();
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// a voice comment has no text: its record is still kept; the message keeps a backslash as one
		JSONObject v = new JSONObject().put("id", "7").put("userid", "2").put("nickname", "乙").put("renickname", "")
				.put("userpic", "").put("programid", "1").put("programname", "Night\\Day").put("type", "1")
				.put("mp3", "uploads/v.amr").put("time", "0").put("reid", "0").put("statue", "1").put("usergroup", "1");
		push("新评论", new JSONObject().put("type", 1).put("info", v.toString()).toString());
		assertEquals("uploads/v.amr", news("no").get(0).getMp3());
		List<Msg> ms = Msg.m().get();
		assertEquals(v.toString(), ms.get(ms.size() - 1).info);
		// a comment on a program the server does not have: the dialog goes and the error shows
		MyNews gone = new MyNews();
		gone.setType("1");
		gone.setProgramid("99");
		new NewNewsAdapter(a, java.util.Arrays.asList(gone)).getView(0, null, null).findViewById(R.id.ll_item).performClick();
		waitFor(() -> "请求连接错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}
