/*
 * Drives the app's sign-in, registration, password reset, logout and binding screens under
 * Robolectric, then checks three copies of the user: the server's JSON record fetched through get,
 * the in-memory user from Var, and the serialized user TokenUtil keeps. Each screen is reached the
 * way the app reaches it: a create call or a click records a start intent, and next takes that
 * intent and builds the activity from it. Views are driven by typing and clicking, and results
 * that arrive later are awaited with waitFor. Some tests turn off the WeChat install flag or call
 * /debug/down?n=1 before a click, and then expect a refusal or a 网络异常 toast.
 */
package com.bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import com.bb.activity.BindActivity;
import com.bb.activity.Center_setActivity;
import com.bb.activity.ForgetpwdActivity;
import com.bb.activity.IndividualCenter_Activity;
import com.bb.activity.Information_Activity;
import com.bb.activity.Introduce_Activity;
import com.bb.activity.MainActivity;
import com.bb.activity.PersonSigna_Activity;
import com.bb.activity.PhonebindActivity;
import com.bb.activity.Phone_login_Activity;
import com.bb.activity.RegisterActivity;
import com.bb.bbdiantai.R;
import com.bb.bbdiantai.wxapi.WXEntryActivity;
import com.bb.model.User;
import com.bb.model.Var;
import com.df.global.Sys;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.util.SerializeOrDeSerialization;
import com.util.TokenUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Accounts (J1-J9): sign-in with QQ, WeChat, Sina and phone, registration, password reset, logout, binding. */
public class AccountsTest extends HostTest {

	// --- helpers: the screens the app starts, their views, the server's view of a user

	/** The screen the app's X.create(ctx) calls start from. */
	static Activity host;

	/**
	 * Runs before every test, so each test gets a new bare host activity and no screen carries
	 * over from an earlier test.
	 */
	@Before
	public void caller() {
		// device storage as a used phone has it (HostTest makes it under /sdcard, which getExternalFilesDir does not meet here)
		new File(Var.getTempMenu()).mkdirs();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static Intent started() {
		// Takes the next recorded start off the application's queue, so each call returns a later
		// start than the last one, and null once the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Builds the activity the app started last (Sys.startAct hands it its fields on create). */
	static <T extends Activity> T next(Class<T> c) {
		Intent i = started();
		// Fails when the app started a different screen, before the wrong class could be built.
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Built from the intent the app sent, so the new screen receives its extras; setup takes
		// it through create, start and resume.
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	static void click(Activity a, int id) {
		// performClick runs the click listener at once; idle then lets the work it posted run
		// before the test looks at the screen.
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Only sets the text. Checks run only when a button is clicked afterwards.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String toast() {
		// Null when no toast has been shown since the last ShadowToast.reset, which is why the
		// tests reset before waiting for a fresh message.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The user as the server holds it. */
	static JSONObject server(String userid) {
		// The JSON checked exceptions are wrapped so that server can be called inside waitFor
		// conditions, as the QQ and WeChat login tests do.
		try {
			return new JSONObject(get("/bbdt/?m=info&a=get&userid=" + userid)).getJSONObject("data");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String code(String tel, String kind) throws Exception {
		// kind picks which issued code to read: code serves registration and phone binding, pawd
		// serves the password reset.
		return new JSONObject(get("/debug/code?tel=" + tel)).getJSONObject("data").getString(kind);
	}

	/** A phone account on the server, made by the calls registration sends (code, reg, reg2). */
	static void phoneUser(String tel, String pwd) throws Exception {
		get("/bbdt/?m=code&a=post&tel=" + tel);
		// The code from the first call goes into reg, and the temporaryid that reg returns goes
		// into reg2.
		String tid = new JSONObject(get("/bbdt/?m=reg&a=post&tel=" + tel + "&identifying=" + code(tel, "code") + "&pwd=" + pwd
				+ "&nickname=u" + tel)).getJSONObject("data").getString("temporaryid");
		get("/bbdt/?m=reg2&a=post&temporaryid=" + tid);
	}

	/** Phone login (J4) through Phone_login_Activity. */
	static Phone_login_Activity logIn(String tel, String pwd) throws Exception {
		// Resets the toast first, so the wait below can only see a toast raised by this login.
		ShadowToast.reset();
		Phone_login_Activity.create(host);
		Phone_login_Activity a = next(Phone_login_Activity.class);
		type(a, R.id.editText1, tel);
		type(a, R.id.editText2, pwd);
		click(a, R.id.button2);
		// Returns on either outcome: the screen finishing on success, or any toast, such as the
		// wrong-password message in signInRefusals.
		waitFor(() -> a.isFinishing() || toast() != null);
		return a;
	}

	static RegisterActivity register() {
		RegisterActivity.create(host);
		return next(RegisterActivity.class);
	}

	/** The user TokenUtil holds. */
	static User token() throws Exception {
		// Rebuilds the user saved under userid, so a test can compare the stored copy with
		// Var.getUser().
		return SerializeOrDeSerialization.deSerialization(
				new TokenUtil(RuntimeEnvironment.getApplication()).getValues("userid", ""));
	}

	static BindActivity bind() {
		BindActivity.create(host);
		return next(BindActivity.class);
	}

	/** WeChat answers sendReq by starting WXEntryActivity: take that start and run it. */
	static void weChatAnswers() {
		idle();
		// The next start must be WXEntryActivity. Building it with that intent hands WeChat's
		// answer to the app, and the tests then wait for its effect.
		Intent i = started();
		assertEquals(WXEntryActivity.class.getName(), i.getComponent().getClassName());
		Robolectric.buildActivity(WXEntryActivity.class, i).setup();
	}

	static File image(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		// Writes a real 40x30 PNG, so the gallery and camera paths have an actual file to read.
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return f;
	}

	// --- one test a job

	/** J1; closing the sign-in screen tells the screens that show the user (com.reset.userinfo). */
	@Test
	public void qqLogin() throws Exception {
		RegisterActivity.create(host);
		// Uses a controller instead of next, so that once the screen has finished it can be
		// paused, stopped and destroyed.
		ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class, started()).setup();
		click(reg.get(), R.id.imageButton_qq);
		waitFor(() -> reg.get().isFinishing());
		// Takes the finished sign-in screen through its teardown before the broadcast check, since
		// closing the screen is the step under test.
		reg.pause().stop().destroy();
		// getBroadcastIntents keeps every broadcast sent so far; any one with this action and
		// reset=yes passes.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(b -> b.getAction().equals("com.reset.userinfo") && "yes".equals(b.getStringExtra("reset"))));
		JSONObject s = server(Var.getUser().userid);
		assertEquals(s.getString("qqid"), Var.getUser().qqid);
		// loginType 1 is QQ. The WeChat, Sina and phone logins expect 2, 3 and 0.
		assertEquals(1, Var.getUser().loginType);
		// Compares with the stored token rather than Var, so the persisted copy is checked as
		// well.
		assertEquals(s.getString("nickname"), token().nickname);
		// first login: login3 sent the QQ profile
		waitFor(() -> server(Var.getUser().userid).optString("sex").equals("男"));
	}

	@Test
	public void weChatLogin() throws Exception {
		RegisterActivity reg = register();
		click(reg, R.id.imageButton_weixin);
		// The WeChat button sends a request, and the answer comes back as a WXEntryActivity start.
		weChatAnswers();
		waitFor(reg::isFinishing);
		User u = Var.getUser();
		assertEquals(2, u.loginType);
		JSONObject s = server(u.userid);
		// Only the first character of the WeChat id is checked, not the whole value.
		assertTrue(s.getString("wxsessionid").startsWith("o"));
		assertEquals(s.getString("wxsessionnickname"), u.nickname);
		// The sex comes from the WeChat profile; the wait that follows holds until the server has
		// stored it too.
		assertEquals("男", u.sex);
		assertEquals(u.userid, token().userid);
		waitFor(() -> server(u.userid).optString("sex").equals("男"));
	}

	@Test
	public void sinaLogin() throws Exception {
		RegisterActivity reg = register();
		click(reg, R.id.imageButton_sina);
		waitFor(reg::isFinishing);
		User u = Var.getUser();
		assertEquals(3, u.loginType);
		// The server's Sina id is only checked for being non-empty.
		assertTrue(server(u.userid).getString("sinaid").length() > 0);
		assertEquals(u.userid, token().userid);
	}

	/** J5 then J4: register by phone (code, profile, avatar from the gallery), then log in with that account. */
	@Test
	public void registerByPhoneThenLogIn() throws Exception {
		RegisterActivity reg = register();
		// button_data opens the phone registration form.
		click(reg, R.id.button_data);
		Information_Activity info = next(Information_Activity.class);
		type(info, R.id.editText_phone, "13800000001");
		click(info, R.id.button_yanzhengma);
		waitFor(() -> "短信已发送".equals(toast()));
		// After one second of main-looper time, the code button must still be disabled.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(info.findViewById(R.id.button_yanzhengma).isEnabled());
		// The code is read back through the debug endpoint.
		type(info, R.id.editText_code, code("13800000001", "code"));
		type(info, R.id.editText_pwd, "secret");
		click(info, R.id.button_pwd);
		// The eye button switches the password field to HideReturnsTransformationMethod, which
		// shows the text.
		assertTrue(((TextView) info.findViewById(R.id.editText_pwd)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
		type(info, R.id.editText_name, "Lily");
		click(info, R.id.button_next);
		waitFor(info::isFinishing);

		Introduce_Activity intro = next(Introduce_Activity.class);
		// The nickname typed in step 1 must appear on the second screen.
		assertEquals("Lily", ((TextView) intro.findViewById(R.id.textView_source)).getText().toString());
		click(intro, R.id.textView_introduce_signa);
		PersonSigna_Activity signa = next(PersonSigna_Activity.class);
		type(signa, R.id.editText_signa, "hello there");
		click(signa, R.id.button_signa);
		// Saving the signature closes its screen straight away, with no wait.
		assertTrue(signa.isFinishing());
		click(intro, R.id.button2);
		Dialog cal = ShadowDialog.getLatestDialog();
		((DatePicker) cal.findViewById(R.id.datePicker1)).updateDate(2000, 0, 2);
		cal.findViewById(R.id.textViewCancel).performClick();
		click(intro, R.id.button3);
		// Picks the second entry of the dialog that button3 opens; the server later holds sex 女.
		pick(1);
		click(intro, R.id.imageButton1);
		// Entry 0 of the avatar choice leads to a gallery request, while entry 1 leads to the
		// camera in avatarFromCamera.
		pick(0);
		Intent gallery = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Answers the gallery request with a file URI to a PNG written under the app folder.
		shadowOf(intro).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image(APP_DIR + "/files/gallery/me.png"))));
		click(intro, R.id.buttonok);
		waitFor(intro::isFinishing);

		User u = Var.getUser();
		JSONObject s = server(u.userid);
		assertEquals("13800000001", s.getString("tel"));
		assertEquals("Lily", s.getString("nickname"));
		assertEquals("hello there", s.getString("signature"));
		assertEquals("2000年1月2日", s.getString("birthday"));
		assertEquals("女", s.getString("sex"));
		// The uploaded avatar's path on the server begins with uploads/.
		assertTrue(s.getString("pic").startsWith("uploads/"));
		assertEquals(u.userid, token().userid);
		// Finishing registration also closes the sign-in screen that began it.
		assertTrue(reg.isFinishing());

		Var.clearUser(); // as after logging out (J8)
		RegisterActivity reg2 = register();
		// This time the phone button leads to the login screen, where the new account's phone and
		// password are used.
		click(reg2, R.id.imageButton_mobilephone);
		Phone_login_Activity login = next(Phone_login_Activity.class);
		type(login, R.id.editText1, "13800000001");
		type(login, R.id.editText2, "secret");
		click(login, R.id.button2);
		waitFor(login::isFinishing);
		assertEquals(s.getString("userid"), Var.getUser().userid);
		// loginType 0 is phone login.
		assertEquals(0, Var.getUser().loginType);
		assertTrue(reg2.isFinishing());
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		// The account exists with the password old before the reset.
		phoneUser("13800000002", "old");
		Phone_login_Activity.create(host);
		// button1 on the login screen opens the reset form.
		click(next(Phone_login_Activity.class), R.id.button1);
		ForgetpwdActivity f = next(ForgetpwdActivity.class);
		type(f, R.id.editText1, "13800000002");
		click(f, R.id.button_yanzhengma);
		waitFor(() -> "短信已发送".equals(toast()));
		// The reset form takes the pawd code, not the registration code.
		type(f, R.id.editText4, code("13800000002", "pawd"));
		type(f, R.id.editText2, "new");
		type(f, R.id.editText3, "new");
		click(f, R.id.button7);
		waitFor(() -> "重设密码成功".equals(toast()));
		// A successful reset starts MainActivity.
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		// Status 1 means the login call accepted the password and 0 that it refused it, so only
		// the new password works now.
		assertEquals(1, new JSONObject(get("/bbdt/?m=login&a=post&tel=13800000002&pwd=new")).getInt("status"));
		assertEquals(0, new JSONObject(get("/bbdt/?m=login&a=post&tel=13800000002&pwd=old")).getInt("status"));
	}

	/** J7: look around without an account. */
	@Test
	public void skipLogin() {
		RegisterActivity reg = register();
		// button_kankan closes sign-in without logging anyone in.
		click(reg, R.id.button_kankan);
		assertTrue(reg.isFinishing());
		assertFalse(Var.isLogin());
	}

	/** J8 from the user's centre: settings, log out, back to the sign-in screen. */
	@Test
	public void logOutFromSettings() throws Exception {
		phoneUser("13800000003", "pw");
		logIn("13800000003", "pw");
		assertTrue(Var.isLogin());
		IndividualCenter_Activity.create(host);
		// center_set on the user's centre opens the settings screen.
		click(next(IndividualCenter_Activity.class), R.id.center_set);
		Center_setActivity set = next(Center_setActivity.class);
		// buttonclean logs out: the settings screen closes and the sign-in screen is started.
		click(set, R.id.buttonclean);
		assertTrue(set.isFinishing());
		assertEquals(RegisterActivity.class.getName(), started().getComponent().getClassName());
		assertFalse(Var.isLogin());
		// The stored user has been cleared, so getValues returns the default.
		assertEquals("", new TokenUtil(set).getValues("userid", ""));
		Var.initUser();
		// Even after initUser the userid is empty, so nothing of the old session comes back.
		assertEquals("", Var.getUser().userid);
	}

	/** J9 as a phone user: bind QQ and WeChat, then unbind QQ. */
	@Test
	public void bindAndUnbindQqAndWeChat() throws Exception {
		phoneUser("13800000004", "pw");
		logIn("13800000004", "pw");
		String id = Var.getUser().userid;
		BindActivity b = bind();
		CheckBox qq = b.findViewById(R.id.checkBoxQQ), wx = b.findViewById(R.id.checkBoxWeiXin);
		// A phone user's phone box starts out checked.
		assertTrue(((CheckBox) b.findViewById(R.id.checkBoxPhone)).isChecked());
		qq.performClick();
		waitFor(() -> "绑定成功".equals(toast()));
		// The WeChat binding completes through the WeChat answer; the wait holds until wxsessionid
		// is non-empty.
		wx.performClick();
		weChatAnswers();
		waitFor(() -> Var.getUser().wxsessionid.length() > 0);
		JSONObject s = server(id);
		assertEquals(s.getString("qqid"), Var.getUser().qqid);
		assertEquals(s.getString("wxsessionid"), Var.getUser().wxsessionid);
		assertEquals(s.getString("wxsessionnickname"), Var.getUser().wxsessionnickname);
		// Clicking the checked QQ box again unbinds it: the id is cleared on the server and in
		// Var, and the box is unchecked.
		qq.performClick();
		waitFor(() -> "取消绑定成功".equals(toast()));
		assertEquals("", server(id).getString("qqid"));
		assertEquals("", Var.getUser().qqid);
		assertFalse(qq.isChecked());
	}

	/** J9 as a QQ user: bind a phone through PhonebindActivity, then unbind it. */
	@Test
	public void bindAndUnbindPhone() throws Exception {
		RegisterActivity reg = register();
		click(reg, R.id.imageButton_qq);
		waitFor(reg::isFinishing);
		String id = Var.getUser().userid;
		BindActivity b = bind();
		CheckBox phone = b.findViewById(R.id.checkBoxPhone);
		phone.performClick();
		PhonebindActivity pb = next(PhonebindActivity.class);
		type(pb, R.id.editText_pbphone, "13800000005");
		click(pb, R.id.button_pbcode);
		waitFor(() -> "短信已发送".equals(toast()));
		type(pb, R.id.editText_pbcode, code("13800000005", "code"));
		type(pb, R.id.editText_pbpwd, "pw");
		click(pb, R.id.button_pbok);
		waitFor(() -> "绑定成功".equals(toast()));
		assertEquals("13800000005", server(id).getString("tel"));
		assertEquals("13800000005", Var.getUser().tel);
		assertTrue(phone.isChecked());
		phone.performClick();
		waitFor(() -> "取消绑定成功".equals(toast()));
		assertEquals("", server(id).getString("tel"));
		assertEquals("", Var.getUser().tel);
	}

	/** J9 without a network: a failed unbind leaves the box checked and starts no binding. */
	@Test
	public void failedUnbindStartsNoBinding() throws Exception {
		phoneUser("13800000009", "pw");
		logIn("13800000009", "pw");
		// Ids set only in memory make the bind screen opened next show QQ and WeChat as bound.
		Var.getUser().qqid = "q"; // bound before
		Var.getUser().wxsessionid = "w";
		BindActivity b = bind();
		CheckBox qq = b.findViewById(R.id.checkBoxQQ), wx = b.findViewById(R.id.checkBoxWeiXin);
		// openid is emptied so the check below can tell whether a QQ login ran.
		com.bb.qq.QQ.openid = "";
		get("/debug/down?n=1");
		// The request after /debug/down?n=1 fails with a 網络异常 toast; the box must stay checked,
		// and no QQ login must begin.
		qq.performClick();
		waitFor(() -> toast() != null && toast().startsWith("网络异常"));
		idle();
		assertTrue(qq.isChecked());
		assertEquals("", com.bb.qq.QQ.openid); // no QQ login
		while (started() != null) ;
		// The empty loop above has drained the start queue, and the toast is reset, so the checks
		// below only see what this click causes.
		ShadowToast.reset();
		get("/debug/down?n=1");
		wx.performClick();
		waitFor(() -> toast() != null && toast().startsWith("网络异常"));
		idle();
		assertTrue(wx.isChecked());
		// No start at all means WeChat was not asked to log in.
		assertNull(started()); // no WeChat login
		// a QQ user's phone
		RegisterActivity reg = register();
		// Logs in by QQ, because a phone user may not unbind the phone, as bindRefusals shows.
		click(reg, R.id.imageButton_qq);
		waitFor(reg::isFinishing);
		// A number set only in memory makes the phone box start checked.
		Var.getUser().tel = "13800000010";
		CheckBox phone = bind().findViewById(R.id.checkBoxPhone);
		ShadowToast.reset();
		get("/debug/down?n=1");
		phone.performClick();
		waitFor(() -> toast() != null && toast().startsWith("网络异常"));
		assertTrue(phone.isChecked());
		assertNull(started()); // no PhonebindActivity
	}

	// --- the code's guards

	/** Each empty field is named in form order, one at a time, before anything is sent. */
	static void checksInOrder(Activity a, int button, int[] ids, String... msgs) {
		// Each round clicks, expects the k-th message, then fills the k-th field, so the next
		// click must name the next empty field. With the three PhonebindActivity ids the toasts
		// are phone, code, then password.
		for (int k = 0; k < ids.length; k++) {
			click(a, button);
			assertEquals(msgs[k], toast());
			// Any non-empty text passes the empty check, so one number fills every field.
			type(a, ids[k], "13800000006");
		}
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		Information_Activity.create(host);
		Information_Activity info = next(Information_Activity.class);
		// The code button refuses an empty phone, and the eye button refuses an empty password.
		click(info, R.id.button_yanzhengma);
		assertEquals("请输入手机号", toast());
		click(info, R.id.button_pwd);
		assertEquals("请输入密码", toast());
		checksInOrder(info, R.id.button_next, new int[] { R.id.editText_phone, R.id.editText_code, R.id.editText_pwd,
				R.id.editText_name }, "请输入手机号", "请输入验证码", "请设置密码", "请设置昵称");
		// all filled, but no code was sent: the server refuses and the screen stays
		click(info, R.id.button_next);
		// With all four fields filled but no code ever requested, the server answers 验证码错误; the
		// form stays open and nothing is started.
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(info.isFinishing());
		assertNull(started());

		PhonebindActivity.create(host);
		PhonebindActivity pb = next(PhonebindActivity.class);
		click(pb, R.id.button_pbcode);
		assertEquals("请输入手机号", toast());
		checksInOrder(pb, R.id.button_pbok, new int[] { R.id.editText_pbphone, R.id.editText_pbcode, R.id.editText_pbpwd },
				"请输入手机号", "请输入验证码", "请设置密码");

		ForgetpwdActivity.create(host);
		ForgetpwdActivity f = next(ForgetpwdActivity.class);
		click(f, R.id.button_yanzhengma);
		assertEquals("请输入手机号", toast());
		// On the reset form, button2 refuses an empty password.
		click(f, R.id.button2);
		assertEquals("请输入密码", toast());
	}

	/** The phone's media store: the platform has it scan a file:// output handed to the camera. */
	/** The avatar from the camera needs a mounted card; a registration step 2 without a pending step 1 is refused. */
	@Test
	public void avatarFromCamera() throws Exception {
		// Opens step 2 directly with the arguments x and 0, so no reg call came before it.
		Introduce_Activity.create(host, "x", "0");
		Introduce_Activity intro = next(Introduce_Activity.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(intro, R.id.imageButton1);
		pick(1);
		// With the card unmounted, the camera choice is refused and no camera is started.
		assertEquals("未找到SD卡", toast());
		assertNull(shadowOf(intro).getNextStartedActivity());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(intro, R.id.imageButton1);
		pick(1);
		Intent camera = shadowOf(intro).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes the photo where the camera was told to save it, then returns OK with no data, so
		// the app has to read the file itself.
		image(Sys.getCameraFile());
		shadowOf(intro).receiveResult(camera, Activity.RESULT_OK, null);
		// A non-empty squarbitmap.png in the temp folder shows that the photo was taken in.
		assertTrue(new File(Var.getTempMenu(), "squarbitmap.png").length() > 0);
		click(intro, R.id.buttonok);
		// Sending without step 1 is refused: the screen stays open and no one is logged in.
		waitFor(() -> "注册信息已失效，请重新注册".equals(toast()));
		assertFalse(intro.isFinishing());
		assertFalse(Var.isLogin());
	}

	@Test
	public void signInRefusals() throws Exception {
		RegisterActivity reg = register();
		// The install flag is static and shared by all tests, so finally restores it even when an
		// assert fails.
		WXAPIFactory.wxAppInstalled = false;
		try {
			click(reg, R.id.imageButton_weixin);
			assertEquals("没有微信客户端!", toast());
			assertNull(started());
		} finally {
			WXAPIFactory.wxAppInstalled = true;
		}
		phoneUser("13800000007", "pw");
		Phone_login_Activity a = logIn("13800000007", "wrong");
		// logIn returns on this toast; the login screen stays open and no user is logged in.
		assertEquals("手机号或密码错误", toast());
		assertFalse(a.isFinishing());
		assertFalse(Var.isLogin());
	}

	@Test
	public void bindRefusals() throws Exception {
		// a QQ user cannot unbind QQ
		RegisterActivity reg = register();
		click(reg, R.id.imageButton_qq);
		waitFor(reg::isFinishing);
		CheckBox qq = bind().findViewById(R.id.checkBoxQQ);
		qq.performClick();
		// The refusal is checked at once, with no wait, and the box stays checked.
		assertEquals("该账号为QQ登录，不能解除QQ绑定！", toast());
		assertTrue(qq.isChecked());

		// a phone user cannot unbind the phone
		phoneUser("13800000008", "pw");
		logIn("13800000008", "pw");
		BindActivity b = bind();
		CheckBox phone = b.findViewById(R.id.checkBoxPhone), wx = b.findViewById(R.id.checkBoxWeiXin);
		qq = b.findViewById(R.id.checkBoxQQ);
		phone.performClick();
		assertEquals("该账号为手机登录，不能解除手机绑定！", toast());
		assertTrue(phone.isChecked());
		// the QQ account belongs to the first user: the server refuses and the box is cleared
		qq.performClick();
		waitFor(() -> "该账号已绑定其他用户".equals(toast()));
		// After the refusal the box is unchecked again, and the phone user's qqid on the server
		// stays empty.
		assertFalse(qq.isChecked());
		assertEquals("", server(Var.getUser().userid).getString("qqid"));
		// WeChat must be installed; unbinding a WeChat account never bound is refused
		WXAPIFactory.wxAppInstalled = false;
		try {
			wx.performClick();
			// The binding screen's message lacks the ! that the sign-in screen's message has.
			assertEquals("没有微信客户端", toast());
		} finally {
			WXAPIFactory.wxAppInstalled = true;
		}
		wx.performClick();
		assertEquals("未绑定微信号，不能取消", toast());
		// Neither WeChat refusal starts any activity.
		assertNull(started());
	}
}
