package com.bb.bbdiantai.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bb.model.Var;
import com.bb.qq.WeiXin;
import com.df.global.Http;
import com.df.global.Ifunc1;
import com.df.global.MyRun;
import com.df.global.Sys;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

import java.net.URL;

/**
 * WeChat opens this screen with its answer. A sign-in answer (SendAuth) with errCode 0 carries a
 * code: it is traded for the token and then the user's profile on WeChat's HTTP API, and
 * onLogin (set by WeiXin.login, cleared by WeiXin.share) gets the profile on the main thread.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static Ifunc1<WeiXin.Info> onLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeiXin.get(this).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		final Ifunc1<WeiXin.Info> login = onLogin;
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && login != null) {
			WeiXin.code = ((SendAuth.Resp) resp).code;
			Var.runGet(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject token = get("oauth2/access_token?appid=" + WeiXin.WEI_APP_ID + "&secret=" + WeiXin.WEI_Secret
								+ "&code=" + WeiXin.code + "&grant_type=authorization_code");
						WeiXin.openid = token.getString("openid");
						WeiXin.access_token = token.getString("access_token");
						WeiXin.refresh_token = token.getString("refresh_token");
						// WeChat sends unionid only for apps bound to an open-platform account.
						WeiXin.unionid = token.optString("unionid");
						final WeiXin.Info info = Sys.json2obj(WeiXin.Info.class, get("userinfo?access_token=" + WeiXin.access_token
								+ "&openid=" + WeiXin.openid));
						Sys.runOnUi(new MyRun() {
							@Override
							public void run() throws Exception {
								login.run(info);
							}
						});
					} catch (Exception e) {
						Sys.msg("登录失败:" + e.getMessage());
					}
				}
			});
		}
	}

	/**
	 * A GET on WeChat's API. Http.get is not used: it would send and replace the app server's
	 * cookie.
	 */
	static JSONObject get(String path) throws Exception {
		return new JSONObject(Http.inputStream2String(new URL("http://api.weixin.qq.com/sns/" + path).openStream()));
	}
}
