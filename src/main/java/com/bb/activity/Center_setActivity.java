/*
 * Settings page that links to account binding and read-aloud settings and offers cache clearing,
 * an update check, feedback and logout. initView() binds the views, attaches one click listener
 * per row and shows the current cache size. Each listener either opens another page, shows a
 * dialog whose confirm button does the work, or calls a User request and reports the status in a
 * message. Logout clears the stored login state and the token, then opens RegisterActivity.
 */
package com.bb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_ok;
import com.bb.dialog.Dialog_text;
import com.bb.json.IDataModRes;
import com.bb.json.IDataRes;
import com.bb.model.User;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;
import com.util.TokenUtil;
import com.util.UpdateService;

public class Center_setActivity extends SysActivity {
	@XMLid(R.id.view_center_set)
	View view_center_set = null;

	@XMLid(R.id.center_set_number)
	LinearLayout center_set_number = null;

	@XMLid(R.id.textView_source)
	TextView textView1 = null;

	@XMLid(R.id.center_set_clean)
	LinearLayout center_set_clean = null;

	@XMLid(R.id.textView2)
	TextView textView2 = null;

	@XMLid(R.id.center_set_check)
	LinearLayout center_set_check = null;

	@XMLid(R.id.textView_delete)
	TextView textView3 = null;

	@XMLid(R.id.center_set_feedback)
	LinearLayout center_set_feedback = null;

	@XMLid(R.id.textView4)
	TextView textView4 = null;

	@XMLid(R.id.center_set_sound)
	LinearLayout center_set_sound = null;

	@XMLid(R.id.textView5)
	TextView textView5 = null;

	@XMLid(R.id.center_set_score)
	LinearLayout center_set_score = null;

	@XMLid(R.id.textView6)
	TextView textView6 = null;

	@XMLid(R.id.buttonclean)// 清空数据
	Button buttonclean = null;
	/**
	 * Static field set from the activity passed to create(), when Sys runs the setup callback.
	 */
	static Activity act;

	private TokenUtil tokenUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_center_set);
		// Created here, before initView() runs, because the logout listener needs it to delete the
		// token.
		tokenUtil = new TokenUtil(this);
	}

	public static Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, Center_setActivity.class);
		Sys.addIntentPara(inte, new Ifunc1<Center_setActivity>() {
			@Override
			public void run(Center_setActivity res) {
			}
		});
		return inte;
	}

	public static void create(Context cont, final Activity ia) {
		Sys.startAct(cont, Center_setActivity.class,
				new Ifunc1<Center_setActivity>() {
					@Override
					public void run(Center_setActivity res) {
						// This callback receives the new page but stores the caller's activity
						// given to create().
						act = ia;
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.center_set, menu);
		return true;
	}

	@Override
	protected void initView() {
		// The cache size shown below is the sum of the temp-menu folder and the app's cache/
		// folder under Sys.getDataDir().
		Sys.initView(this, this);

		center_set_number.setOnClickListener(on_center_set_number_click); // 帐号绑定
		center_set_clean.setOnClickListener(on_center_set_clean_click); // 清除缓存
		center_set_check.setOnClickListener(on_center_set_check_click); // 检查更新
		center_set_feedback.setOnClickListener(on_center_set_feedback_click); // 意见反馈
		center_set_sound.setOnClickListener(on_center_set_sound_click); // 朗读设置
		center_set_score.setOnClickListener(on_center_set_score_click); // 支持我们
		buttonclean.setOnClickListener(on_buttonclean_click);// 清空数据，回到登录界面
		// 设置功能
		Var.setTit(this, view_center_set, "<返回", "设置");
		// 赋值
		textView2.setText(Sys.getByte(Sys.getFolderSize(Var.getTempMenu())
				+ Sys.getFolderSize(Sys.getDataDir() + "cache/")));
	}

	// 点击事件
	// 帐号绑定
	Sys.OnClickListener on_center_set_number_click = new Sys.OnClickListener() {

		@Override
		public void run(View vi) {
			BindActivity.create(getAct());
		}
	};
	// 清除缓存
	Sys.OnClickListener on_center_set_clean_click = new Sys.OnClickListener() {

		@Override
		public void run(View vi) {
			final Dialog_ok d = new Dialog_ok(Center_setActivity.this);
			d.show("清除缓存?",
					"缓存大小:"
							+ Sys.getByte(Sys.getFolderSize(Var.getTempMenu())),
					new Sys.OnClickListener() {
						@Override
						public void run(View vi) throws Exception {
							// The dialog closes first, then both folders are deleted. The label is
							// then refreshed from the temp-menu folder's size alone.
							d.close();
							Sys.deleteFolder(Var.getTempMenu());
							Sys.deleteFolder(Sys.getDataDir() + "cache/");
							textView2.setText(Sys.getByte(Sys
									.getFolderSize(Var.getTempMenu())));
						}
					});
		}
	};
	// 检查更新
	Sys.OnClickListener on_center_set_check_click = new Sys.OnClickListener() {

		@Override
		public void run(View vi) {
			// 获取版本号
			User.VersionCode("7", new IDataModRes<User>() {
				@Override
				public void run(final User data, String info, int status) {
					// Status 0 means the app is up to date and status 1 means a newer version
					// exists. Any other status shows nothing.
					if (status == 0) {
						Sys.msg("现在就是最新的哦，更新鲜版本以后奉上！");
					} else if (status == 1) {
						final Dialog_ok dialog_ok = new Dialog_ok(getAct());
						dialog_ok.show("更新提示", "有新版本更新，现在更新吗？",
								new Sys.OnClickListener() {
									@Override
									public void run(View vi) throws Exception {
										dialog_ok.close();
										// The download runs in UpdateService, and the file name
										// and download address go in as intent extras under the
										// keys that service reads.
										Intent intent = new Intent(
												Center_setActivity.this,
												UpdateService.class);
										// 设置更新文件名称，随意命名
										intent.putExtra("Key_App_Name",
												"bbdiantai.apk");
										// 设置更新文件下载地址
										intent.putExtra("Key_Down_Url",
												"http://downloads.example/appdownloads/bbdiantai.apk");
										// 开启服务
										startService(intent);
									};
								});
					}
				}
			});
		}
	};
	// 意见反馈
	Sys.OnClickListener on_center_set_feedback_click = new Sys.OnClickListener() {

		@Override
		public void run(View vi) {
			final Dialog_text dt = new Dialog_text(Center_setActivity.this);
			dt.show("意见反馈", null, new Sys.OnClickListener() {
				@Override
				public void run(View vi) throws Exception {
					// 发送意见反馈
					dt.close();
					// Sends the dialog's text with the user id, and only status 1 counts as
					// success.
					User.feedback(Var.getUser().userid, dt.getText().toString(),
							new IDataRes() {

								@Override
								public void run(String data, String info,
										int status) {
									if (status == 1) {
										Sys.msg("提交成功，感谢您的宝贵意见");
									} else {
										Sys.msg(info);
									}
								}
							});
				}
			});
		}
	};
	// 朗读设置
	Sys.OnClickListener on_center_set_sound_click = new Sys.OnClickListener() {

		@Override
		public void run(View vi) {
			// 跳转至另一个页面
			SetttsActivity.create(getAct());
		}
	};
	// 支持我们
	Sys.OnClickListener on_center_set_score_click = new Sys.OnClickListener() {

		@Override
		public void run(View vi) {
		}
	};
	// 清空数据，回登录界面
	Sys.OnClickListener on_buttonclean_click = new Sys.OnClickListener() {

		@Override
		public void run(View vi) {
			// Logs out, clears the stored user, opens the register page, deletes the saved token
			// and then closes this page.
			Var.exit();// 退出登录
			Var.clearUser();// 清空用户信息
			RegisterActivity.create(getAct());
			tokenUtil.deleteToken();
			Center_setActivity.this.finish();
		}
	};
}
