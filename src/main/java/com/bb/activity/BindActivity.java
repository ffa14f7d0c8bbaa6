/*
 * Shows the account's phone, WeChat and QQ bindings as checkboxes and lets the user bind or unbind
 * each one through server calls. Each checkbox listener first refuses to unbind the type the
 * account logged in with, then starts a login or bind request, or an unbind request. Success
 * writes the new values into the shared Var.getUser() object and stores it with Var.setUser().
 * Failure puts the box back through restore(), which raises the restoring flag so that every
 * listener ignores the change it causes.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.json.IDataModRes;
import com.bb.json.IDataRes;
import com.bb.model.User;
import com.bb.model.Var;
import com.bb.qq.QQ;
import com.bb.qq.WeiXin;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

//绑定页面
public class BindActivity extends SysActivity {

	@XMLid(R.id.viewTit4)
	View viewTit4 = null;

	@XMLid(R.id.textViewPhone)
	TextView textViewPhone = null;

	@XMLid(R.id.checkBoxPhone)
	CheckBox checkBoxPhone = null;

	@XMLid(R.id.textViewWeiXin)
	TextView textViewWeiXin = null;

	@XMLid(R.id.checkBoxWeiXin)
	CheckBox checkBoxWeiXin = null;

	@XMLid(R.id.textViewQQ)
	TextView textViewQQ = null;

	@XMLid(R.id.checkBoxQQ)
	CheckBox checkBoxQQ = null;

	// 请求失败后恢复勾选时为true，监听不再处理
	boolean restoring = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bind);
	}

	/**
	 * Builds an intent for this page with an empty setup callback passed to Sys.addIntentPara, so
	 * the page needs no parameters.
	 */
	public static Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, BindActivity.class);
		Sys.addIntentPara(inte, new Ifunc1<BindActivity>() {
			@Override
			public void run(BindActivity res) {
			}
		});
		return inte;
	}

	public static void create(Context cont) {
		Sys.startAct(cont, BindActivity.class, new Ifunc1<BindActivity>() {
			@Override
			public void run(BindActivity res) {
			}
		});
	}

	@Override
	protected void initView() {
		// Sys.initView must run first: it fills the @XMLid fields, and every line below would hit
		// a null view without it.
		Sys.initView(this, this);
		// 设置头部控件
		Var.setTit(getAct(), viewTit4, "设置");
		// 赋值
		textViewPhone.setText(Var.getUser().tel);
		textViewQQ.setText(Var.getUser().qqnickname);
		textViewWeiXin.setText(Var.getUser().wxsessionnickname);
		// The boxes are checked here before any listener is attached, so this first state starts
		// no requests. A box counts as bound when its id is non-empty, and these fields must not
		// be null or length() throws.
		checkBoxPhone.setChecked(Var.getUser().tel.length() > 0);
		checkBoxQQ.setChecked(Var.getUser().qqid.length() > 0);
		checkBoxWeiXin.setChecked(Var.getUser().wxsessionid.length() > 0);
		checkBoxPhone.setOnCheckedChangeListener(new Sys.OnCheckListener() {

			@Override
			public void run(boolean isChecked) throws Exception {
				// Skips changes made by restore(), so putting a box back never starts a new
				// request.
				if (restoring) return;
				if (Var.getUser().loginType == 0) { // 手机
					Sys.msg("该账号为手机登录，不能解除手机绑定！");
					// Re-checking undoes the user's uncheck, so the box for the login type stays
					// checked.
					checkBoxPhone.setChecked(true);
				} else {
					if (isChecked) { // 绑定手机
						// Phone binding is handed to PhonebindActivity, and this page updates
						// nothing itself.
						PhonebindActivity.create(getAct());
					} else { // 取消手机
						User.telunbind(Var.getUser().userid,
								new IDataRes() {

									@Override
									public void run(String data, String info,
											int status) {
										// A status below 1 means failure, and the box goes back to
										// checked because the phone is still bound.
										if (status < 1) {
											Sys.msg(info);
											restore(checkBoxPhone, true);
										} else {
											Var.getUser().tel = "";
											Var.setUser();
											Sys.msg("取消绑定成功");
										}
									}
								});
					}
				}
			}

		});
		checkBoxWeiXin.setOnCheckedChangeListener(new Sys.OnCheckListener() {

			@Override
			public void run(boolean isChecked) throws Exception {
				if (restoring) return;
				if (Var.getUser().loginType == 2) { // 微信
					Sys.msg("该账号为微信登录，不能解除微信绑定！");
					checkBoxWeiXin.setChecked(true);
				} else {
					// With no WeChat client, only a message is shown and no request is made.
					if (!WeiXin.isInstalled(getAct())) { // 没有微信客户端
						Sys.msg("没有微信客户端");
					} else {
						if (checkBoxWeiXin.isChecked()) { // 绑定微信
							WeiXin.login(getAct(), new Ifunc1<WeiXin.Info>() {

								@Override
								public void run(final WeiXin.Info res) {
									// The nickname is copied into a final local so the bind
									// callback, which runs later, can store it.
									final String WXnickname = res.nickname;
									User.bind("wxsession", res.nickname,
											WeiXin.openid,
											Var.getUser().userid,
											new IDataRes() {

												@Override
												public void run(String data,
														String info, int status) {
													// A failed bind unchecks the box, since nothing was
													// bound.
													if (status < 1) {
														Sys.msg(info);
														restore(checkBoxWeiXin, false);
													} else {
														// 赋值
														Sys.msg("绑定成功");
														Var.getUser().wxsessionid = WeiXin.openid;
														Var.getUser().wxsessionnickname = WXnickname;
														Var.setUser();
													}
												}
											});
								}
							});
						} else { // 解绑微信
							// Unbinding is only requested when a WeChat id is stored.
							if (Var.getUser().wxsessionid.equals("")) {
								Sys.msg("未绑定微信号，不能取消");
							} else {
								User.unbind("wxsession",
										Var.getUser().userid, new IDataRes() {

											@Override
											public void run(String data,
													String info, int status) {
												if (status < 1) {
													Sys.msg(info);
													restore(checkBoxWeiXin, true);
												} else {
													Var.getUser().wxsessionid = "";
													Var.getUser().wxsessionnickname = "";
													Var.setUser();
													Sys.msg("取消绑定成功");
												}
											}
										});
							}
						}
					}
				}
			}
		});
		checkBoxQQ.setOnCheckedChangeListener(new Sys.OnCheckListener() {

			@Override
			public void run(boolean isChecked) throws Exception {
				if (restoring) return;
				if (Var.getUser().loginType == 1) { // QQ
					Sys.msg("该账号为QQ登录，不能解除QQ绑定！");
					checkBoxQQ.setChecked(true);
				} else {
					if (isChecked) { // 绑定
						// Binding QQ takes three async steps: QQ login, fetching the QQ profile,
						// then the server bind. A failure at either of the last two unchecks the
						// box.
						QQ.login(getAct(), new QQ.OnLoginComplete() {
							// 登陆成功，拉取nickName
							@Override
							protected void doComplete() {
								QQ.getInfo(new IDataModRes<QQ.Info>() {

									@Override
									public void run(QQ.Info data, String info,
											int status) {
										if (status < 1) {
											// 拉取用户信息失败
											Sys.msg(info);
											restore(checkBoxQQ, false);
										} else {
											// QQ绑定到用户帐号
											final String QQnickname = data.nickname;
											User.bind("qq", data.nickname,
													QQ.openid, Var.getUser().userid,
													new IDataRes() {

														@Override
														public void run(String data,
																String info,
																int status) {
															if (status < 1) {
																Sys.msg(info);
																restore(checkBoxQQ, false);
															} else {
																// 赋值
																Sys.msg("绑定成功");
																Var.getUser().qqid = QQ.openid;
																Var.getUser().qqnickname = QQnickname;
																Var.setUser();
															}
														}
													});
										}
									}
								});
							}
						});
					} else { // 解绑
						User.unbind("qq",
								Var.getUser().userid, new IDataRes() {

									@Override
									public void run(String data, String info,
											int status) {
										if (status < 1) {
											Sys.msg(info);
											restore(checkBoxQQ, true);
										} else {
											Var.getUser().qqid = "";
											Var.getUser().qqnickname = "";
											Var.setUser();
											Sys.msg("取消绑定成功");
										}
									}
								});
					}
				}
			}
		});
	}

	// 按请求结果恢复勾选，不触发监听
	void restore(CheckBox box, boolean checked) {
		// The flag is true only for the duration of setChecked, so any listener call made during
		// it returns at once.
		restoring = true;
		box.setChecked(checked);
		restoring = false;
	}
}
