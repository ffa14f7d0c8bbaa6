/*
 * Logs in with a phone number and password. button1 opens the forgotten-password screen. button2
 * sends both fields to User.login and, on status 1, sets the user's login type to 0 and makes it
 * the current user in Var. It then saves the user's serialized form through TokenUtil under the
 * key "userid" and closes both this screen and the registration screen. tokenUtil is built in
 * onCreate and used later from the login callback.
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.json.IDataModRes;
import com.bb.model.User;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;
import com.util.SerializeOrDeSerialization;
import com.util.TokenUtil;

import java.io.IOException;

public class Phone_login_Activity extends SysActivity {

	
	private TokenUtil tokenUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_login_);
		tokenUtil=new TokenUtil(this);
	}
	
	public static Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, Phone_login_Activity.class);
		Sys.addIntentPara(inte,new Ifunc1<Phone_login_Activity>(){
			public void run(Phone_login_Activity res){
			}
		});
		return inte;
	}
	public static void create(Context cont) {
		Sys.startAct(cont,Phone_login_Activity.class,new Ifunc1<Phone_login_Activity>(){
			public void run(Phone_login_Activity res){
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.phone_login_, menu);
		return true;
	}
	@XMLid(R.id.viewTit3)
	View viewTit3=null;
	@XMLid(R.id.scrollView1)
	ScrollView scrollView1=null;
	@XMLid(R.id.imageButton1)
	ImageButton imageButton1=null;
	@XMLid(R.id.editText1)
	EditText editText1=null;
	@XMLid(R.id.imageButton2)
	ImageButton imageButton2=null;
	@XMLid(R.id.editText2)
	EditText editText2=null;
	@XMLid(R.id.button1)
	Button button1=null;
	@XMLid(R.id.textView_source)
	TextView textView1=null;
	@XMLid(R.id.button2)
	Button button2=null;
	
	@Override
	protected void initView() {
		Sys.initView(this,this);
		button1.setOnClickListener(on_button1_click);
		button2.setOnClickListener(on_button2_click);
		Var.setTit(this, viewTit3, "<返回", "手机登录");
	}

	Sys.OnClickListener on_button1_click=new Sys.OnClickListener(){
		public void run(View vi) {
			ForgetpwdActivity.create(Phone_login_Activity.this);
		}
	};
	Sys.OnClickListener on_button2_click=new Sys.OnClickListener(){
		public void run(View vi) {
			// Both fields are read when the button is clicked; any status other than 1 shows the
			// info text from the reply and leaves the screen open.
			User.login(editText1.getText().toString(),editText2.getText().toString(), new IDataModRes<User>(){
				public void run(User data, String info, int status) {
					if(status==1){
						data.loginType=0;
						Var.setUser(data);
						// A serialization failure is only logged, so the login already recorded by
						// Var.setUser still stands and both screens are still closed.
						try {
							tokenUtil.setValues("userid", SerializeOrDeSerialization.serialize(data));
						} catch (IOException e) {
							e.printStackTrace();
						}
						finish();
						// Also closes the registration screen through its static instance field,
						// so a successful login leaves both screens.
						RegisterActivity.instance.finish();
					}else{
						Sys.msg(info);
					}
				}
			});
		}
	};
}
