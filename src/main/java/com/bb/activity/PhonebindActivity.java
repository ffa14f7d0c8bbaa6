/*
 * Binds a phone number and password to the current user. The code button sends the typed number to
 * User.Verificationcode to request an SMS code. The password button switches the password field to
 * plain text. The ok button checks that all three fields are filled, then calls User.telbind with
 * the current user's id. On success, it writes the number into the user held by Var and calls
 * Var.setUser().
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.json.IDataModRes;
import com.bb.json.IDataRes;
import com.bb.model.User;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

public class PhonebindActivity extends SysActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonebind);
	}
	
	public static Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, PhonebindActivity.class);
		Sys.addIntentPara(inte,new Ifunc1<PhonebindActivity>(){
			public void run(PhonebindActivity res){
			}
		});
		return inte;
	}
	public static void create(Context cont) {
		Sys.startAct(cont,PhonebindActivity.class,new Ifunc1<PhonebindActivity>(){
			public void run(PhonebindActivity res){
			}
		});
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.phonebind, menu);
		return true;
	}
	@XMLid(R.id.viewTit_phonebind)
	View viewTit_phonebind=null;
	@XMLid(R.id.editText_pbphone)
	EditText editText_pbphone=null;
	@XMLid(R.id.button_pbcode)
	Button button_pbcode=null;
	@XMLid(R.id.editText_pbcode)
	EditText editText_pbcode=null;
	@XMLid(R.id.editText_pbpwd)
	EditText editText_pbpwd=null;
	@XMLid(R.id.button_pbpwd)
	Button button_pbpwd=null;
	@XMLid(R.id.textView2)
	TextView textView2=null;
	@XMLid(R.id.textView_delete)
	TextView textView_delete=null;
	@XMLid(R.id.button_pbok)
	Button button_pbok=null;
	
	@Override
	protected void initView() {
		Sys.initView(this, this);
		button_pbcode.setOnClickListener(on_button_pbcode_click);
		button_pbpwd.setOnClickListener(on_button_pbpwd_click);
		button_pbok.setOnClickListener(on_button_pbok_click);
		Var.setTit(getAct(), viewTit_phonebind, "<返回", "设置");
	}
	Sys.OnClickListener on_button_pbcode_click=new Sys.OnClickListener(){
		public void run(View vi) {
			// loadStart and loadStop bracket the request, and loadStop runs before the status
			// check, so the loading indicator ends whether the reply succeeds or not.
			if(editText_pbphone.getText().toString().equals("")){
				Sys.msg("请输入手机号");
			}else{
				Var.loadStart();
				User.Verificationcode(editText_pbphone.getText().toString(), new IDataModRes<User.Code>(){
					public void run(User.Code data, String info, int status) {
						Var.loadStop();
						if(status==1){
							Sys.msg("短信已发送");
						}else{
							Sys.msg(info);
						}
					}
				});
			}
		}
	};
	Sys.OnClickListener on_button_pbpwd_click=new Sys.OnClickListener(){
		public void run(View vi) {
			if(editText_pbpwd.getText().toString().equals("")){
				Sys.msg("请输入密码");
			}else{
				// HideReturnsTransformationMethod shows the typed characters as plain text;
				// nothing here switches them back to hidden, and an empty field only gets a
				// prompt.
				editText_pbpwd.setTransformationMethod(HideReturnsTransformationMethod  
						.getInstance());  
			}
		}
	};
	Sys.OnClickListener on_button_pbok_click=new Sys.OnClickListener(){
		public void run(View vi) {
			// Checks run in the order phone, code, password and stop at the first empty field, so
			// only one prompt shows; equalsIgnoreCase with an empty string matches only the empty
			// string.
			if(editText_pbphone.getText().toString().equals("")){
				Sys.msg("请输入手机号");
			}else if(editText_pbcode.getText().toString().equalsIgnoreCase("")){
				Sys.msg("请输入验证码");
			}else if(editText_pbpwd.getText().toString().equals("")){
				Sys.msg("请设置密码");
			}else{
				// The userid comes from the current user in Var, so a user must already be set
				// there before this runs.
				User.telbind(Var.getUser().userid, editText_pbphone.getText().toString(), editText_pbcode.getText().toString(), editText_pbpwd.getText().toString(),new IDataRes(){
					public void run(String data, String info, int status) {
						if(status<1){
							Sys.msg(info);
						}else{
							// The phone field is read again when the reply arrives, so the stored
							// number is whatever the field holds at that moment; Var.setUser() is
							// then called after the change.
							Var.getUser().tel=editText_pbphone.getText().toString();
							Var.setUser();
							Sys.msg("绑定成功");
						}
					}
					
				});
			}
		}
	};

}
