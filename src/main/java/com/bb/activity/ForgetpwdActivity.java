/*
 * Resets a password by phone. The code button checks for a number, starts a 30-second countdown
 * and asks User.Pawd to send a code. The countdown is a Handler runnable that reschedules itself
 * every second, driven by startTime, maxTime and time. The submit button sends four fields to
 * User.Pawd2 and opens MainActivity when the status is 1.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.json.IDataModRes;
import com.bb.model.User;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

public class ForgetpwdActivity extends SysActivity {
	/**
	 * Set when a code is requested and read by each countdown tick.
	 */
	long startTime = 0;
	/**
	 * Length of the countdown in milliseconds.
	 */
	long maxTime = 30000;
	long time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
	}

	public static Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, ForgetpwdActivity.class);
		Sys.addIntentPara(inte, new Ifunc1<ForgetpwdActivity>() {
			public void run(ForgetpwdActivity res) {

			}
		});
		return inte;
	}

	public static void create(Context cont) {
		Sys.startAct(cont, ForgetpwdActivity.class, new Ifunc1<ForgetpwdActivity>() {
			public void run(ForgetpwdActivity res) {

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.forgetpwd, menu);
		return true;
	}

	@XMLid(R.id.viewforget)
	View viewforget = null;
	@XMLid(R.id.imageButton1)
	ImageButton imageButton1 = null;
	@XMLid(R.id.editText1)
	EditText editText1 = null;
	@XMLid(R.id.button_yanzhengma)
	Button button_yanzhengma = null;
	@XMLid(R.id.view1)
	View view1 = null;
	@XMLid(R.id.imageButton2)
	ImageButton imageButton2 = null;
	@XMLid(R.id.editText4)
	EditText editText4 = null;
	@XMLid(R.id.imageButton3)
	ImageButton imageButton3 = null;
	@XMLid(R.id.editText2)
	EditText editText2 = null;
	@XMLid(R.id.button2)
	Button button2 = null;
	@XMLid(R.id.textView2)
	TextView textView2 = null;
	@XMLid(R.id.imageButton4)
	ImageButton imageButton4 = null;
	@XMLid(R.id.editText3)
	EditText editText3 = null;
	@XMLid(R.id.textView_delete)
	TextView textView3 = null;
	@XMLid(R.id.button7)
	Button button7 = null;

	Sys.OnClickListener on_button_yanzhengma_click = new Sys.OnClickListener() {
		public void run(View vi) {

			// An empty phone field only shows a message, and no countdown or request starts.
			if (editText1.getText().toString().equals("")) {
				Sys.msg("请输入手机号");
			} else {
				startTime = System.currentTimeMillis();
				// The first tick runs one second later, and that tick is what disables the button.
				handler.postDelayed(runnable, 1000);
				User.Pawd(editText1.getText().toString(), new IDataModRes<User>() {
					@Override
					public void run(User data, String info, int status) {
						if (status == 1) {
							Sys.msg("短信已发送");
						} else {
							button_yanzhengma.setEnabled(true);
							button_yanzhengma.setHint("获取验证码");
							handler.removeCallbacks(runnable);
						}
					}
				});

			}
		}
	};

	Sys.OnClickListener on_button2_click = new Sys.OnClickListener() {
		public void run(View vi) {
			if (editText2.getText().toString().equals("")) {
				Sys.msg("请输入密码");
			} else {
				// HideReturnsTransformationMethod shows the typed characters in plain form, so
				// this reveals the password.
				editText2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		}
	};

	Sys.OnClickListener on_button7_click = new Sys.OnClickListener() {
		public void run(View vi) {

			// The loading indicator is stopped in the callback before the status is checked, so it
			// closes on success and failure alike.
			Var.loadStart();

			// No field is checked locally, and empty values are sent as they are.
			User.Pawd2(editText1.getText().toString(), editText4.getText().toString(), editText2.getText().toString(), editText3.getText().toString(),
					new IDataModRes<User>() {

						@Override
						public void run(User data, String info, int status) {
							Var.loadStop();
							if (status == 1) {
								Sys.msg("重设密码成功");
								MainActivity.create(ForgetpwdActivity.this);
							} else {
								Sys.msg(info);
							}

						}
					});
		}
	};

	Handler handler = new Handler();
	/**
	 * Each tick shows the remaining seconds rounded up. Example: 12500 ms elapsed gives (30000 −
	 * 12500) / 1000 = 17.5, shown as "18s". Once 30000 ms have passed, the button is re-enabled
	 * and no further tick is posted.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			button_yanzhengma.setEnabled(false);
			time = (int) (System.currentTimeMillis() - startTime);
			button_yanzhengma.setHint((int) Math.ceil((maxTime - time) / 1000F) + "s");
			if (time >= maxTime) {
				button_yanzhengma.setEnabled(true);
				button_yanzhengma.setHint("获取验证码");
				handler.removeCallbacks(runnable);
			} else {
				handler.postDelayed(runnable, 1000);
			}
		}
	};

	@Override
	protected void initView() {
		// Listeners are attached only after Sys.initView, since the annotated view fields start
		// out null.
		Sys.initView(this, this);
		{ // here is button code
			button_yanzhengma.setOnClickListener(on_button_yanzhengma_click);
		}
		{ // here is button code
			button2.setOnClickListener(on_button2_click);
		}
		{ // here is button code
			button7.setOnClickListener(on_button7_click);
		}
		{ // here is zc util code
			Var.setTit(this, viewforget, "返回", "");
		}
	}

}
