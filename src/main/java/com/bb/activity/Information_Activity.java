/*
 * Collects the details for a new account: phone, SMS code, password and nickname. The code button
 * runs the same 30-second countdown as the reset screen, using a Handler runnable that reschedules
 * itself every second from startTime. The next button checks the fields and calls User.Reg. On
 * status 1 it closes this screen and opens Introduce_Activity with the nickname and the returned
 * temporary id.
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
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.json.IDataModRes;
import com.bb.model.User;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

public class Information_Activity extends SysActivity {

	/**
	 * Set when a code is requested, and used by the runnable to measure elapsed time.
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
		setContentView(R.layout.activity_information_);
	}

	public static Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, Information_Activity.class);
		Sys.addIntentPara(inte, new Ifunc1<Information_Activity>() {
			public void run(Information_Activity res) {

			}
		});
		return inte;
	}

	public static void create(Context cont) {
		Sys.startAct(cont, Information_Activity.class, new Ifunc1<Information_Activity>() {
			public void run(Information_Activity res) {

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.information_, menu);
		return true;
	}

	@XMLid(R.id.viewTit_Phonebind)
	View viewTit_Phonebind = null;
	@XMLid(R.id.editText_phone)
	EditText editText_phone = null;
	@XMLid(R.id.button_yanzhengma)
	Button button_yanzhengma = null;
	@XMLid(R.id.editText_code)
	EditText editText_code = null;
	@XMLid(R.id.editText_pwd)
	EditText editText_pwd = null;
	@XMLid(R.id.button_pwd)
	Button button_pwd = null;
	@XMLid(R.id.textView2)
	TextView textView2 = null;
	@XMLid(R.id.editText_name)
	EditText editText_name = null;
	@XMLid(R.id.textView_delete)
	TextView textView_delete = null;
	@XMLid(R.id.button_next)
	Button button_next = null;

	Sys.OnClickListener on_button_yanzhengma_click = new Sys.OnClickListener() {
		public void run(View vi) {
			if (editText_phone.getText().toString().equals("")) {
				Sys.msg("请输入手机号");
			} else {
				startTime = System.currentTimeMillis();
				// The first tick, one second later, disables the button and starts the countdown
				// hint.
				handler.postDelayed(runnable, 1000);
				User.Verificationcode(editText_phone.getText().toString(), new IDataModRes<User.Code>() {

					@Override
					public void run(User.Code data, String info, int status) {
						if (status == 1) {
							Sys.msg("短信已发送");
						} else {
							button_yanzhengma.setEnabled(true);
							Sys.msg(info);
							button_yanzhengma.setHint("获取验证码");
							handler.removeCallbacks(runnable);
						}

					}

				});
			}
		}
	};

	Sys.OnClickListener on_button_pwd_click = new Sys.OnClickListener() {
		public void run(View vi) {
			if (editText_pwd.getText().toString().equals("")) {
				Sys.msg("请输入密码");
			} else {
				// HideReturnsTransformationMethod makes the password characters visible.
				editText_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		}
	};

	Sys.OnClickListener on_button_next_click = new Sys.OnClickListener() {
		// Fields are checked in order: phone, code, password, nickname. Only the first empty one
		// is reported, and the request is sent only when all four are filled.
		public void run(View vi) {
			if (editText_phone.getText().toString().equals("")) {
				Sys.msg("请输入手机号");
			} else if (editText_code.getText().toString().equalsIgnoreCase("")) {
				Sys.msg("请输入验证码");
			} else if (editText_pwd.getText().toString().equals("")) {
				Sys.msg("请设置密码");
			} else if (editText_name.getText().toString().equals("")) {
				Sys.msg("请设置昵称");
			} else {
				Var.loadStart("注册中......");
				User.Reg(editText_phone.getText().toString(), editText_code.getText().toString(), editText_pwd.getText().toString(),
						editText_name.getText().toString(), new IDataModRes<User.Reg>() {

							@Override
							public void run(User.Reg data, String info, int status) {
								// The loading indicator closes before the status is checked, so it
								// stops on both outcomes.
								Var.loadStop();
								if (status == 1) {
									// The nickname and the temporary id from the reply are passed
									// on to the next screen.
									finish();
									Introduce_Activity.create(Information_Activity.this, editText_name.getText().toString(), data.temporaryid);
								} else {
									Sys.msg(info);
								}
							}
						});
			}
		}
	};

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		// Each tick disables the button and shows the remaining seconds rounded up. Example: 29100
		// ms elapsed gives 0.9, shown as "1s". Once 30000 ms have passed, it restores the button
		// and stops posting.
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
		// Listeners are attached after Sys.initView, because the annotated view fields are null
		// until then.
		Sys.initView(this, this);
		{ // here is button code
			button_yanzhengma.setOnClickListener(on_button_yanzhengma_click);
		}
		{ // here is button code
			button_pwd.setOnClickListener(on_button_pwd_click);
		}
		{ // here is button code
			button_next.setOnClickListener(on_button_next_click);
		}
		{ // here is zc util code
			Var.setTit(this, viewTit_Phonebind, "填写信息");
		}
	}

}
