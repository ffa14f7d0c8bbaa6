/*
 * Offers several ways to sign in: three third-party logins, a phone login screen, a profile
 * screen, and a button that only closes this screen. Each third-party path works the same way. It
 * authorizes with the provider and fetches the provider profile. It then calls User.loginOther,
 * and for a first-time account (isfirst == 1) it sends nickname, sex and avatar through
 * User.loginOther2. Finally it sets loginType, stores the user with Var.setUser, saves the
 * serialized user under "userid" through TokenUtil, and finishes. onActivityResult passes SSO
 * results to the handler registered in onCreate, and onDestroy always broadcasts
 * "com.reset.userinfo".
 */
package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bb.bbdiantai.R;
import com.bb.json.IDataModRes;
import com.bb.model.User;
import com.bb.model.Var;
import com.bb.qq.QQ;
import com.bb.qq.WeiXin;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;
import com.util.SerializeOrDeSerialization;
import com.util.TokenUtil;

import java.io.IOException;
import java.util.Map;

public class RegisterActivity extends SysActivity {
/**
 * Assigned in onCreate, so it points at the most recently created instance.
 */
public static RegisterActivity instance = null;
/**
 * Created in onCreate; every successful login callback uses it to save the serialized user under
 * the "userid" key.
 */
private TokenUtil tokenUtil;
/**
 * Used for the SINA flow (authorize, fetch profile, drop authorization) and by onActivityResult to
 * find the SSO handler for a request code.
 */
UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
/**
 * These start null; initView attaches listeners to them only after Sys.initView(this, this), so
 * any new use has to come after that call.
 */
@XMLid(R.id.imageButton_qq) RelativeLayout imageButton_qq = null;
@XMLid(R.id.imageButton_weixin) RelativeLayout imageButton_weixin = null;
@XMLid(R.id.imageButton_sina) RelativeLayout imageButton_sina = null;
@XMLid(R.id.imageButton_mobilephone) RelativeLayout imageButton_mobilephone = null;
@XMLid(R.id.button_data) Button button_data = null;
@XMLid(R.id.reg_flase)LinearLayout reg_flase = null;
@XMLid(R.id.button_kankan) Button button_kankan = null;
private ImageView img_bg;
private TextView txt_title;
private TextView txt_back;

protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_register);
	tokenUtil = new TokenUtil(RegisterActivity.this);
	instance = this;
	
	// Registering the handler here lets onActivityResult find it by request code when the SINA
	// authorization screen returns.
	mController.getConfig().setSsoHandler(new SinaSsoHandler());
	img_bg = findViewById(R.id.img_bg);
	// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so a 1080×1920 background takes
	// about 4.1 MB rather than 8.3 MB.
	BitmapFactory.Options opt = new BitmapFactory.Options();
	opt.inPreferredConfig = Bitmap.Config.RGB_565;   
	opt.inPurgeable = true;
	opt.inInputShareable = true;
	Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.login_bg), null, opt);
	BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
	img_bg.setBackgroundDrawable(bd);
	txt_title = findViewById(R.id.txt_title);
	txt_title.setVisibility(View.INVISIBLE);
	txt_back = findViewById(R.id.txt_back);
	txt_back.setVisibility(View.VISIBLE);
	// The back view is shown with empty text, and tapping it closes the screen.
	txt_back.setText("");
	txt_back.setOnClickListener(new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
}

/**
 * The attached callback has an empty body, so starting through this intent adds no setup beyond
 * onCreate and initView.
 */
public static Intent createIntent(Context cont) {
	Intent inte=new Intent(cont,RegisterActivity.class);
	Sys.addIntentPara(inte, new Ifunc1<RegisterActivity>() {
		@Override public void run(RegisterActivity res) {
		}});
	return inte;
}
/**
 * Starts the activity directly with the same empty callback as createIntent.
 */
public static void create(Context cont) {
	Sys.startAct(cont, RegisterActivity.class, new Ifunc1<RegisterActivity>() {
		@Override public void run(RegisterActivity res) {		
	}});
	
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// The lookup is null for any request code with no registered SSO handler, and such results are
	// ignored.
	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
	if(ssoHandler != null){
		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
}

@Override protected void initView() {
	Sys.initView(this,this);
	button_data.setOnClickListener(on_button_data_click);
	imageButton_mobilephone.setOnClickListener(on_imageButton_mobilephone_click);	
	imageButton_qq.setOnClickListener(on_imageButton_qq_click);
	imageButton_weixin.setOnClickListener(on_imageButton_weixin_click);
	imageButton_sina.setOnClickListener(on_imageButton_sina_click);
	button_kankan.setOnClickListener(on_button_kankan_click);
}

 Sys.OnClickListener on_imageButton_qq_click=new Sys.OnClickListener() {
	@Override
	public void run(View v) {
		// In every callback in this class, a status below 1 means failure.
		QQ.login(RegisterActivity.this, new QQ.OnLoginComplete() {
			@Override protected void doComplete() 
			{
				Var.loadStart("登录中...");
				QQ.getInfo(new IDataModRes<QQ.Info>() {
					@Override public void run(final QQ.Info data,String info,int status) 
					{
						if (status < 1) 
						{
							Var.loadStop();
							Sys.msg("登录失败!\r\n" + info);return;
						}
						// The first argument is "0" and the fourth is 1 for this path; the WeiXin
						// path passes its unionid and 0, and the SINA path passes "0" and 2.
						User.loginOther("0", QQ.openid, data.nickname, 1, new IDataModRes<User>() {
							@Override public void run(User us, String info, int status) 
							{
								// Loading is stopped before the status check, so both failure and
								// success clear it.
								Var.loadStop();
								if (status < 1) 
								{
									Sys.msg(info);return;
								}
								else
								{
									if(us.isfirst==1)
									{
										// The null callback means the profile push's result is
										// never seen. The local user is updated right away, so Var
										// and the saved copy carry the name and sex anyway.
										User.loginOther2(us.userid, data.nickname, data.gender, "", "", data.figureurl_qq_2, null);
										us.nickname = data.nickname;
										us.sex=data.gender;
									}
									
									// loginType is 1 here, 2 for WeiXin and 3 for SINA, unlike the
									// fourth loginOther argument (1, 0, 2).
									us.loginType=1;
									Var.setUser(us);
									// A failed serialize is only printed; Var already holds the
									// user, and finish() still runs.
									try {
										tokenUtil.setValues("userid", SerializeOrDeSerialization.serialize(us));
									} catch (IOException e) {
										e.printStackTrace();
									}
									
									finish();
								}
							}
						});
					}
				});
			}	
		});
		
	}
};
 
Sys.OnClickListener on_imageButton_weixin_click = new Sys.OnClickListener() {	
	@Override
	public void run(View v) {
	    // Without the client installed, the login is not attempted and only a message is shown.
	    if(!WeiXin.isInstalled(RegisterActivity.this)){
	    	Sys.msg("没有微信客户端!");return;
	    }
		WeiXin.login(RegisterActivity.this, new Ifunc1<WeiXin.Info>() {
			@Override public void run(final WeiXin.Info res) {
				Var.loadStart("登录中...");
				User.loginOther(WeiXin.unionid, WeiXin.openid, res.nickname, 0, new IDataModRes<User>() {
					@Override public void run(final User us, String info, int status) {
						Var.loadStop();
						if (status < 1) {
							Sys.msg(info);
						}else{
							//微信登录后获取微信资料
							if(us.isfirst == 1){
								// Only res.sex == 2 picks "女"; any other value, such as 1 or an
								// unset 0, keeps "男".
								String sex = "男";
								if(res.sex == 2){
									sex = "女";
								}
								Var.loadStart("登录中...");
								// The lines after this call do not wait for its callback, so the
								// user can be saved and the activity finished before the profile
								// push reports back. Its callback stops the second loading
								// indicator and shows info on failure.
								User.loginOther2(us.userid, res.nickname, sex, "", "", res.headimgurl, new IDataModRes<User>() {
									@Override
									public void run(User data, String info, int status) {
										Var.loadStop();
										   if (status < 1) {
	                                         Sys.msg(info);
										     }
									  }
								});
								us.nickname=res.nickname;
								us.sex=sex;
							}
							
							us.loginType = 2;
							Var.setUser(us);
							try {
								tokenUtil.setValues("userid", SerializeOrDeSerialization.serialize(us));
							} catch (IOException e) {
								e.printStackTrace();
							}
						
							finish();
						}
					}
				});
			}
		});
	}
};

Sys.OnClickListener on_imageButton_sina_click = new Sys.OnClickListener() {
	@Override
	public void run(View v) {
		// onStart, onError and onCancel are empty, so an error or a cancelled authorization gives
		// no feedback.
		mController.doOauthVerify(getAct(), SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() 
		{
			@Override
			public void onStart(SHARE_MEDIA platform) {}
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {}
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) 
			{
				//uid里面包含有效数据
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) 
				{
					// This runs only when authorization returned a non-empty uid; otherwise the
					// else branch shows a toast.
					mController.getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() 
					{
						@Override
						public void onStart() {
							Var.loadStart();
						}
						@Override
						public void onComplete(int status, Map<String, Object> info) 
						{
							// status是反馈状态码
							if (status == 200 && info != null) 
							{
								StringBuilder sb = new StringBuilder();
								StringBuilder nickname = new StringBuilder();				
								StringBuilder headPicture = new StringBuilder();	
								String sex="";
								// Each value is read with toString, so a key missing from info
								// makes get return null and toString throw a NullPointerException.
								sb.append(info.get("uid").toString());
								nickname.append(info.get("screen_name").toString());
								sex = info.get("gender").toString();
								headPicture.append(info.get("profile_image_url").toString());
								// Only a gender of "1" picks "男"; any other value, such as "0",
								// gives "女". This default is the reverse of the WeiXin path.
								String sexText = "女";
								if(sex.equals("1"))
									sexText = "男";
								final String sexup = sexText;
							    final String urlpic = headPicture.toString();
								//调用登录接口
								User.loginOther("0", sb.toString(), nickname.toString(), 2,new IDataModRes<User>() {
									@Override
									public void run(final User data, String info, int status) {
										// A status below 1 only stops loading here: no message is
										// shown and the activity stays open.
										Var.loadStop();
										if (status >= 1)
										{
											//新浪登录后获取新浪的头像等信息
											if(data.isfirst == 1){
												// The nickname sent comes from the server's user
												// record rather than the SINA profile. The local
												// user is not given the sex, unlike the QQ and
												// WeiXin paths.
												User.loginOther2(data.userid,data.nickname, sexup, "", "", urlpic, new IDataModRes<User>() {
													@Override
													public void run(User data, String info, int status) {
													}
												});
											}
											
											data.loginType = 3;
											// The user is set before the SINA authorization is
											// dropped and before it is serialized, so Var is
											// updated even if saving fails.
											Var.setUser(data);
											// 取消授权
											mController.deleteOauth(RegisterActivity.this,SHARE_MEDIA.SINA,new SocializeListeners.SocializeClientListener() 
											{
										          @Override
										          public void onStart() {}
										                        
												  @Override
												  public void onComplete(int status, SocializeEntity entity) {}
												});
												try {
													tokenUtil.setValues("userid", SerializeOrDeSerialization.serialize(data));
												} catch (IOException e) {
													e.printStackTrace();
												}
									
											finish();
										}
									}
								});
							} 
							else {
								// A non-200 result stops the loading indicator and tells the user.
								Log.d("TestData", "发生错误：" + status);
								Var.loadStop();
								Sys.msg("登录失败!");
							}
						}
					    });
					} 
				else 
				{
					// Shown when the bundle is null or carries an empty or missing uid.
					Toast.makeText(getAct(), "授权失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onCancel(SHARE_MEDIA platform) {}
		});

	}
};

Sys.OnClickListener on_button_data_click=new Sys.OnClickListener() {
	@Override
	public void run(View v) {
		// Opens the profile screen without signing in and leaves this screen open.
		Information_Activity.create(RegisterActivity.this);
	}
};

Sys.OnClickListener on_imageButton_mobilephone_click = new Sys.OnClickListener() {
	@Override
	public void run(View v) throws Exception 
	{
		// Opens phone login and leaves this screen in the back stack, since finish() is not called
		// here.
		Phone_login_Activity.create(RegisterActivity.this);
	}
};

/**
 * 不登录---观察按钮
 */
Sys.OnClickListener on_button_kankan_click = new Sys.OnClickListener() {
	@Override
	public void run(View v) {
		// Closes without setting any user.
		finish();
	}
};

protected void onDestroy() {
	// Sent on every destroy, whether the user signed in, pressed back or skipped. The broadcast
	// goes out before super.onDestroy().
	Intent resetUserInfo = new Intent();
   	resetUserInfo.setAction("com.reset.userinfo");
   	resetUserInfo.putExtra("reset", "yes");
   	this.sendBroadcast(resetUserInfo);
	super.onDestroy();
}
}
