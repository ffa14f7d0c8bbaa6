/*
 * Drives the anchor screens end to end under Robolectric against the test server that HostTest
 * provides. It covers an anchor's page, the photo album, the voice signature, writing and
 * recording a topic, the My Topics pages and the recording screen's guards. Each test signs in
 * through VoiceTest.login, seeds data with the model classes or server calls, and steps from
 * screen to screen with next(). It then checks both what the views show and what the server
 * returns for the same user. The helpers at the end find a MyTopicList page's fragment and list,
 * and write small PNG files.
 */
package com.bb;

import static com.bb.VoiceTest.TEMP;
import static com.bb.VoiceTest.launcher;
import static com.bb.VoiceTest.login;
import static com.bb.VoiceTest.next;
import static com.bb.VoiceTest.playing;
import static com.bb.VoiceTest.program;
import static com.bb.VoiceTest.pump;
import static com.bb.VoiceTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.bb.activity.AuthorcenterActivity;
import com.bb.activity.Authorcenter_guanzhuActivity;
import com.bb.activity.AuthorcenterpictureActivity;
import com.bb.activity.LuzhiActivity;
import com.bb.activity.Luzhi_baocunActivity;
import com.bb.activity.PlayActivity;
import com.bb.activity.second.MyTopicList;
import com.bb.activity.second.TopicsEdit;
import com.bb.activity.second.topics.Audit;
import com.bb.activity.second.topics.Drafts;
import com.bb.activity.second.topics.HasReleasedTopics;
import com.bb.activity.second.db.DatabaseService;
import com.bb.bbdiantai.R;
import com.bb.model.Comment;
import com.bb.model.TopicsDrafts;
import com.bb.model.User;
import com.bb.model.Var;
import com.df.global.Sys;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Anchors' pages, their photos and voice signature, my topics and publishing a recorded program. */
public class AnchorTest extends HostTest {

	@Test
	public void anchorPageShowsWhatTheServerHoldsOfTheAnchor() throws Exception {
		// The anchor signs in first so that the programs, photos, comments and signature below are
		// created under its id.
		String anchor = login("13900000011");
		program(anchor, "第一期");
		String pid = program(anchor, "第二期");
		png(TEMP + "p.png");
		VoiceTest.tone(TEMP + "sig.wav", 8000, 1, 0.5, 400);
		// A one-element array works as a counter the callbacks can change, since a lambda may only
		// capture effectively final locals.
		int[] done = { 0 };
		for (int i = 0; i < 2; i++) {
			User.uphostpic(anchor, TEMP + "p.png", "", (d, f, s) -> done[0]++);
			Comment.addText(Integer.parseInt(pid), anchor, "欢迎收听" + i, "0", (d, f, s) -> done[0]++);
		}
		Comment.uphostvoice(anchor, "2", TEMP + "sig.wav", (d, f, s) -> done[0]++);
		// Two photo uploads, two text comments and one voice upload make five callbacks, so 5
		// means every request has answered.
		waitFor(() -> done[0] == 5);
		// Signing in as a second user makes the page below a visitor's view of the anchor.
		String visitor = login("13900000012");

		PlayActivity play = next(PlayActivity.class, () -> PlayActivity.create(launcher(), pid));
		// The anchor icon can only lead to the right page once the program has loaded its anchor
		// from the server.
		waitFor(() -> anchor.equals(play.prog.anchor));
		play.findViewById(R.id.imageViewIcon).performClick();
		AuthorcenterActivity page = next(AuthorcenterActivity.class, null);
		LinearLayout progs = page.findViewById(R.id.linearLayout_huati), bb = page.findViewById(R.id.linearLayout_bibi),
				pics = page.findViewById(R.id.linearLayout_xiangce);
		// Two of each list (programs, comments, photos) plus the name and the signature length
		// show that the whole page has loaded. The name shown is "u" followed by the phone number
		// used at login.
		waitFor(() -> progs.getChildCount() == 2 && bb.getChildCount() == 2 && pics.getChildCount() == 2
				&& text(page, R.id.textView_name).equals("u13900000011") && text(page, R.id.textView_voicetime).equals("2''"));
		// The newest program comes first: "第二期" was created after "第一期".
		assertEquals("第二期", text(progs.getChildAt(0), R.id.textView_info));
		assertEquals("第一期", text(progs.getChildAt(1), R.id.textView_info));
		// Comments also run newest first, so "欢迎收听1" from the second loop pass leads.
		assertEquals("欢迎收听1", text(bb.getChildAt(0), R.id.textViewInfo));
		// A visitor gets no record button; only the owner can record a signature.
		assertEquals(View.GONE, page.findViewById(R.id.textView_record).getVisibility());

		page.findViewById(R.id.linearLayout_voice).performClick();
		waitFor(() -> page.auPlayer.isPlaying());
		// The signature's file name is read back from the server and resolved through
		// Var.getFileUrl, the same way the player must have resolved it.
		String sig = new JSONObject(get("/bbdt/?m=hostvoice&a=get&userid=" + anchor)).getJSONArray("data").getJSONObject(0).getString("mp3");
		assertEquals(DataSource.toDataSource(Var.getFileUrl(sig)), playing(page.auPlayer));

		page.findViewById(R.id.textView_gz).performClick();
		waitFor(() -> text(page, R.id.textView_gz).equals("已关注"));
		// Following is checked on the server through the visitor's follow list, not just the
		// button text.
		assertTrue(get("/bbdt/?m=guanzhulist&a=get&uid=" + visitor).contains("\"userid\":\"" + anchor + "\""));
		page.findViewById(R.id.textView_guanzhu).performClick();
		Intent follows = shadowOf(page).getNextStartedActivity();
		assertEquals(Authorcenter_guanzhuActivity.class.getName(), follows.getComponent().getClassName());
		assertEquals(anchor, follows.getStringExtra("hostid"));
		// Opening the older program from the page must stop the signature that is still playing
		// before PlayActivity starts.
		progs.getChildAt(1).performClick();
		assertFalse(page.auPlayer.isPlaying());
		next(PlayActivity.class, null);
	}

	@Test
	public void ownerAddsPhotosFromGalleryAndCameraAndDeletesOne() throws Exception {
		String owner = login("13900000021");
		// The owner is signed in, so the add button is expected to be visible.
		AuthorcenterpictureActivity album = next(AuthorcenterpictureActivity.class, () -> AuthorcenterpictureActivity.create(launcher(), owner));
		assertEquals(View.VISIBLE, album.findViewById(R.id.textView_addpic).getVisibility());
		png(TEMP + "g.png");
		album.findViewById(R.id.textView_addpic).performClick();
		// Entry 0 of the picker leads to an activity-for-result whose answer carries the gallery
		// file's URI.
		pick(0);
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(TEMP + "g.png"))));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Without this reset, the wait below would succeed at once on the first upload's "上传成功"
		// toast.
		ShadowToast.reset();
		album.findViewById(R.id.textView_addpic).performClick();
		// Entry 1 is the camera path. The result Intent carries no data, so the picture must
		// already be at Sys.getCameraFile().
		pick(1);
		png(Sys.getCameraFile());
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray pics = new JSONObject(get("/bbdt/?m=hostpic&a=get&userid=" + owner)).getJSONArray("data");
		assertEquals(2, pics.length());

		// Reopening the album makes it load both photos from the server into its pager.
		album.finish();
		album = next(AuthorcenterpictureActivity.class, () -> AuthorcenterpictureActivity.create(launcher(), owner));
		// An effectively final copy, because album is reassigned and so cannot be captured by the
		// lambda.
		AuthorcenterpictureActivity a = album;
		waitFor(() -> a.viewPageEx1.getAdapter().getCount() == 2);
		View first = VoiceTest.pages(album.viewPageEx1).get(0);
		// A long click on the owner's own photo asks for confirmation before deleting.
		first.findViewById(R.id.imageView_pic).performLongClick();
		Dialog ok = ShadowDialog.getLatestDialog();
		assertEquals("确认删除吗？", text(ok.getWindow().getDecorView(), R.id.textViewInfo));
		ok.findViewById(R.id.buttonOK).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		pics = new JSONObject(get("/bbdt/?m=hostpic&a=get&userid=" + owner)).getJSONArray("data");
		assertEquals(1, pics.length());
		// The first page's photo has been deleted, leaving the one whose pid is "2".
		assertEquals("2", pics.getJSONObject(0).getString("pid"));
	}

	@Test
	public void anotherUsersAlbumOffersNeitherAddingNorDeleting() throws Exception {
		String owner = login("13900000061");
		png(TEMP + "p.png");
		int[] done = { 0 };
		User.uphostpic(owner, TEMP + "p.png", "", (d, f, s) -> done[0]++);
		waitFor(() -> done[0] == 1);
		login("13900000062");
		AuthorcenterpictureActivity album = next(AuthorcenterpictureActivity.class, () -> AuthorcenterpictureActivity.create(launcher(), owner));
		// Someone else's album hides the add button as INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, album.findViewById(R.id.textView_addpic).getVisibility());
		waitFor(() -> album.viewPageEx1.getAdapter().getCount() == 1);
		// The latest dialog is taken before the long click. If it is unchanged afterwards, no
		// delete confirmation was opened.
		Dialog before = ShadowDialog.getLatestDialog();
		VoiceTest.pages(album.viewPageEx1).get(0).findViewById(R.id.imageView_pic).performLongClick();
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertEquals(1, new JSONObject(get("/bbdt/?m=hostpic&a=get&userid=" + owner)).getJSONArray("data").length());
	}

	@Test
	public void ownerRecordsAVoiceSignatureThatThePageThenPlays() throws Exception {
		String owner = login("13900000051");
		AuthorcenterActivity page = next(AuthorcenterActivity.class, () -> AuthorcenterActivity.create(launcher(), owner));
		// "0''" is the length shown for an owner who has no signature yet.
		waitFor(() -> text(page, R.id.textView_voicetime).equals("0''"));
		page.findViewById(R.id.textView_record).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.buttonstart).performClick();
		// 2.3 s of simulated time passes between start and stop.
		pump(2300);
		d.findViewById(R.id.buttonOK).performClick();
		// The send button appears only once recording has stopped.
		assertEquals(View.VISIBLE, d.findViewById(R.id.textView_send).getVisibility());
		byte[] amr = Files.readAllBytes(Paths.get(TEMP + "sound.amr"));
		assertEquals("#!AMR\n", new String(amr, 0, 6));
		// The file is checked against the "#!AMR\n" header and 32-byte frames. Integer division
		// counts whole frames: 2.2 s needs at least 110 frames, which is 3520 bytes after the
		// 6-byte header.
		assertTrue((amr.length - 6) / 32 * 0.02 >= 2.2); // 20 ms frames for all that was said
		d.findViewById(R.id.buttontest).performClick();
		// Test playback plays the local file through the shared player from Var.mediaGet(), before
		// anything is uploaded.
		assertEquals(DataSource.toDataSource(TEMP + "sound.amr"), playing(Var.mediaGet()));
		d.findViewById(R.id.textView_send).performClick();
		waitFor(() -> "更改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send closes the recording dialog.
		assertFalse(d.isShowing());

		JSONObject sig = new JSONObject(get("/bbdt/?m=hostvoice&a=get&userid=" + owner)).getJSONArray("data").getJSONObject(0);
		assertEquals("3", sig.getString("mp3time")); // the 2.3 s rounded up
		// The server's copy must be byte for byte the recorded AMR.
		assertTrue(Arrays.equals(amr, new URL(Var.getFileUrl(sig.getString("mp3"))).openStream().readAllBytes()));
		page.findViewById(R.id.linearLayout_voice).performClick();
		waitFor(() -> page.auPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(Var.getFileUrl(sig.getString("mp3"))), playing(page.auPlayer));
		// After the upload the page shows the server's rounded length.
		assertEquals("3''", text(page, R.id.textView_voicetime));
	}

	@Test
	public void topicRecordedInTwoSegmentsIsPublishedAndListedOnceApproved() throws Exception {
		String anchor = login("13900000031");
		TopicsEdit edit = Robolectric.buildActivity(TopicsEdit.class).setup().get(); // nothing opens a new topic: its own intent
		edit.findViewById(R.id.button_luzhi).performClick();
		// The title is checked first: with it empty, recording does not start and only the toast
		// appears.
		assertEquals("请输入话题名称", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.editText_title)).setText("我的第一期");
		((RadioGroup) edit.findViewById(R.id.radioGroup_type)).check(R.id.radio_plain);
		((EditText) edit.findViewById(R.id.editText_style)).setText("情感");
		((EditText) edit.findViewById(R.id.editText_intro)).setText("今天聊聊");
		png(TEMP + "cover.png");
		edit.findViewById(R.id.imageView_pic).performClick();
		// The cover picture arrives as an activity result carrying a file URI, as from a gallery.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(TEMP + "cover.png"))));
		edit.findViewById(R.id.button_luzhi).performClick();

		LuzhiActivity luzhi = next(LuzhiActivity.class, null);
		// Both segments end up in this single WAV file, which is the file later uploaded.
		String one = TEMP + "luzhi/luzhione.wav";
		View rec = luzhi.findViewById(R.id.imageButton_kaishi);
		rec.performClick();
		pump(1500 + 1000); // the title slides in, then the first segment is recorded
		rec.performClick();
		// This is the first value measure returns for the file after one segment. The check below
		// compares it with the value after the second segment.
		double first = VoiceTest.measure(one)[0];
		rec.performClick();
		// The second segment runs for 800 ms, so the file should grow by roughly that much. The
		// assertion allows between 0.75 and 1.3.
		pump(800);
		rec.performClick();
		double both = VoiceTest.measure(one)[0]; // the saved WAV holds both segments
		assertTrue(both + " after " + first, both >= first + 0.75 && both <= first + 1.3);
		// measure's second value must stay within 8 of 400 for the recorded sound.
		assertEquals(400, VoiceTest.measure(one)[1], 8);
		// The bytes are kept to compare with what the server stores.
		byte[] wav = Files.readAllBytes(Paths.get(one));
		luzhi.findViewById(R.id.imageButton_baocun).performClick();

		Luzhi_baocunActivity save = next(Luzhi_baocunActivity.class, null);
		assertEquals("我的第一期", text(save, R.id.textViewTitl));
		save.findViewById(R.id.textView_fasong).performClick();
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful upload deletes the local recording.
		assertFalse(new File(one).exists());
		// status=0 asks the server for the anchor's programs that have not been approved yet.
		JSONObject p = new JSONObject(get("/bbdt/?m=anchorprogram&a=get&status=0&anchorid=" + anchor)).getJSONArray("data").getJSONObject(0);
		assertEquals("我的第一期", p.getString("name"));
		// is_talk "0" is the value stored for the plain type chosen with radio_plain.
		assertEquals("0", p.getString("is_talk"));
		assertTrue(Arrays.equals(wav, new URL(Var.getFileUrl(p.getString("mp3"))).openStream().readAllBytes()));
		assertTrue(p.getString("pic").endsWith(".png"));

		MyTopicList mine = next(MyTopicList.class, null);
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.vp_topics)).getCurrentItem()); // under review
		// Before approval the topic is listed only under review.
		assertEquals("[我的第一期]", rows(mine, Audit.class).toString());
		get("/debug/publish?pid=" + p.getString("programid"));
		// A fresh MyTopicList reloads from the server after publishing, so the topic now appears
		// on the released page.
		mine = Robolectric.buildActivity(MyTopicList.class).setup().get();
		assertEquals("[我的第一期]", rows(mine, HasReleasedTopics.class).toString());
	}

	@Test
	public void myTopicsListsReleasedUnderReviewAndDraftsAndReopensADraft() throws Exception {
		String anchor = login("13900000041");
		// program() makes released topics and upload() makes ones under review, two of each.
		program(anchor, "已发布一");
		program(anchor, "已发布二");
		upload(anchor, "审核中一");
		upload(anchor, "审核中二");
		for (String t : new String[] { "草稿一", "草稿二" }) {
			TopicsEdit e = Robolectric.buildActivity(TopicsEdit.class).setup().get();
			((EditText) e.findViewById(R.id.editText_title)).setText(t);
			e.findViewById(R.id.button_save).performClick();
			// Drafts are kept on the device, not on the server.
			assertEquals("已保存到草稿箱", ShadowToast.getTextOfLatestToast());
		}
		MyTopicList mine = Robolectric.buildActivity(MyTopicList.class).setup().get();
		// Each page lists newest first.
		assertEquals("[已发布二, 已发布一]", rows(mine, HasReleasedTopics.class).toString());
		assertEquals("[审核中二, 审核中一]", rows(mine, Audit.class).toString());
		mine.findViewById(R.id.rb_drafts).performClick();
		// The drafts page loads only after its tab is chosen, so pending work must run first.
		idle();
		assertEquals("[草稿二, 草稿一]", rows(mine, Drafts.class).toString());

		ListView drafts = list(mine, Drafts.class);
		// Position 1 is the older draft, "草稿一", because drafts are listed newest first.
		drafts.performItemClick(drafts.getAdapter().getView(1, null, drafts), 1, 1);
		TopicsEdit e = next(TopicsEdit.class, null);
		assertEquals("草稿一", text(e, R.id.editText_title));
		((EditText) e.findViewById(R.id.editText_title)).setText("草稿一改");
		e.findViewById(R.id.button_save).performClick();
		// Saving a reopened draft updates that draft in place. There are still two rows, in the
		// same order, and no third entry.
		assertEquals("[草稿二, 草稿一改]", DatabaseService.getInstance().queryDataFromTopicsEdit().stream()
				.map(TopicsDrafts::getTitle_name).collect(Collectors.toList()).toString());
	}

	/** My topics when loads fail: each page shows it is empty, refreshes, and retries a failed next page; leaving early. */
	@Test
	public void myTopicsRetryFailedLoads() throws Exception {
		String anchor = login("13900000071");
		// Eleven of each kind is one more than a page of ten, so loading the eleventh needs a
		// second, next-page request.
		for (int i = 1; i <= 11; i++) {
			upload(anchor, "审核" + i);
			program(anchor, "发布" + i);
		}
		get("/debug/down?n=2");
		// The controller is kept so the activity can be torn down while loads are still pending.
		ActivityController<MyTopicList> c = Robolectric.buildActivity(MyTopicList.class).setup();
		MyTopicList mine = c.get();
		for (Class<? extends Fragment> page : Arrays.asList(HasReleasedTopics.class, Audit.class)) {
			View v = page(mine, page);
			ListView lv = v.findViewById(R.id.lv_topics);
			// With the server's loads failing, each page shows its no-data view instead of rows.
			waitFor(() -> v.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
			scrollEnd(lv);
			// Pulling down refreshes the page, which now yields the first ten rows.
			HomeTabsTest.pull(v.findViewById(R.id.ptr_layout));
			waitFor(() -> lv.getCount() == 10);
			get("/debug/down?n=1");
			// Scrolling to the end is repeated inside the wait, so the failed next-page request is
			// tried again until the eleventh row arrives.
			waitFor(() -> { scrollEnd(lv); return lv.getCount() == 11; });
		}
		// leaving while both pages reload
		for (Fragment f : mine.getSupportFragmentManager().getFragments())
			if (f instanceof OnRefreshListener) ((OnRefreshListener) f).onRefreshStarted(null);
		c.pause().stop().destroy();
		// Time passes so the late responses arrive after destruction. The test passes as long as
		// nothing fails when they do.
		pump(1000);
	}

	@Test
	public void recordingScreenAsksBeforeDroppingAndAFailedUploadKeepsTheRecording() throws Exception {
		String one = TEMP + "luzhi/luzhione.wav";
		// The extras are those the recording screen reads. title_type "1" chooses a different
		// topic type from the earlier test.
		LuzhiActivity luzhi = Robolectric.buildActivity(LuzhiActivity.class, new Intent().putExtra("title_name", "话题")
				.putExtra("img_bg", "").putExtra("red_name", "").putExtra("blue_name", "").putExtra("introduction", "")
				.putExtra("topic_style", "").putExtra("title_type", "1")).setup().get();
		View rec = luzhi.findViewById(R.id.imageButton_kaishi);
		rec.performClick();
		pump(1500 + 500);
		luzhi.findViewById(R.id.imageButton_chonglu).performClick(); // stops the segment, asks
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("重新录制会删除已录制的内容，确定重新录制吗？", text(ask.getWindow().getDecorView(), R.id.textViewInfo));
		ask.findViewById(R.id.buttonCancel).performClick();
		// Cancelling keeps the recording on disk.
		assertTrue(new File(one).exists());
		luzhi.findViewById(R.id.imageButton_chonglu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
		// Confirming re-recording deletes the recorded file.
		assertFalse(new File(one).exists());
		rec.performClick(); // records again at once
		pump(500);
		rec.performClick();
		// 500 ms of simulated recording must measure at least 0.45 in the new file.
		assertTrue(VoiceTest.measure(one)[0] >= 0.45);

		luzhi.findViewById(R.id.imageButton_baocun).performClick(); // nobody signed in: the server refuses
		Luzhi_baocunActivity save = next(Luzhi_baocunActivity.class, null);
		save.findViewById(R.id.textView_fasong).performClick();
		waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed upload leaves the recording in place, so it is not lost.
		assertTrue(new File(one).exists());
		// Nothing reached the server under an empty anchor id.
		assertEquals("[]", new JSONObject(get("/bbdt/?m=anchorprogram&a=get&status=0&anchorid=")).getJSONArray("data").toString());

		// A screen with no recording yet still asks before leaving.
		luzhi = Robolectric.buildActivity(LuzhiActivity.class, new Intent().putExtra("title_name", "话题")).setup().get();
		luzhi.findViewById(R.id.LinearLayout_back).performClick();
		Dialog leave = ShadowDialog.getLatestDialog();
		assertEquals("退出后将丢失录音数据！", text(leave.getWindow().getDecorView(), R.id.textViewInfo));
		leave.findViewById(R.id.buttonOK).performClick();
		assertTrue(luzhi.isFinishing());

		// the back key while recording stops the recorder
		luzhi = Robolectric.buildActivity(LuzhiActivity.class, new Intent().putExtra("title_name", "话题")).setup().get();
		luzhi.findViewById(R.id.imageButton_kaishi).performClick();
		pump(1500 + 300);
		// The recorder is read through reflection, since the test can only see it through its
		// private field.
		assertTrue(field(LuzhiActivity.class, "extAudioRecorder").get(luzhi) != null);
		luzhi.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(luzhi.isFinishing());
		// The back key releases the recorder as well as finishing the screen.
		assertEquals(null, field(LuzhiActivity.class, "extAudioRecorder").get(luzhi));

		// the save screen from its own factory, handed nothing
		save = next(Luzhi_baocunActivity.class, () -> Luzhi_baocunActivity.create(launcher()));
		// With no extras, the save screen shows a zero length.
		assertEquals("0 ′  0 ″", text(save, R.id.textView_Protime));
		assertEquals(View.GONE, save.findViewById(R.id.textViewBtnDetail).getVisibility());
		save.findViewById(R.id.LinearLayout_back).performClick();
		assertTrue(save.isFinishing());
	}

	// --- helpers

	/** The list of the page of MyTopicList showing this fragment, once loaded. */
	static ListView list(MyTopicList a, Class<? extends Fragment> page) throws Exception {
		// A one-element holder lets the wait's lambda hand back the list it finds.
		ListView[] l = { null };
		waitFor(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments())
				if (page.isInstance(f) && f.getView() != null) l[0] = f.getView().findViewById(R.id.lv_topics);
			// Waiting for the adapter as well means the page's list has been filled at least once,
			// not just inflated.
			return l[0] != null && l[0].getAdapter() != null;
		});
		return l[0];
	}

	/** The view of the page of MyTopicList showing this fragment. */
	static View page(MyTopicList a, Class<? extends Fragment> page) throws Exception {
		// Unlike list, this returns as soon as the fragment has a view, whether or not anything
		// has loaded into it.
		View[] v = { null };
		waitFor(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments())
				if (page.isInstance(f)) v[0] = f.getView();
			return v[0] != null;
		});
		return v[0];
	}

	/** The topic names a page of MyTopicList shows. */
	static List<String> rows(MyTopicList a, Class<? extends Fragment> page) throws Exception {
		ListView l = list(a, page);
		List<String> names = new ArrayList<>();
		// Each row is built fresh with a null convertView, so rows scrolled off screen are read as
		// well.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			names.add(text(l.getAdapter().getView(i, null, l), R.id.txt_topic_name));
		return names;
	}

	/** The device's media store: the platform hands the camera a scanned content URI for a file:// output. */
	/** Picks an entry of the Dialog_list on screen. */
	/** A small real picture, as the gallery or the camera would give it. */
	static void png(String path) throws Exception {
		// Parent directories are created first, because ImageIO does not create them.
		new File(path).getParentFile().mkdirs();
		// An 8 by 8 RGB image with one coloured pixel is enough to be a real PNG that decoders
		// accept.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 1, 0xff8800);
		javax.imageio.ImageIO.write(img, "png", new File(path));
	}
}
