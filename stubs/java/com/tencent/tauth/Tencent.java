// Stand-in for the Tencent QQ SDK's Tencent (sign-in, user info, share): no QQ client or network
// here. login answers later on the main thread with an account made from what it is given: openid
// = 32 hex digits from the app id and the app's package name, a token from the openid, 90 days.
// request("user/get_simple_userinfo") answers at once with ret 0 and a profile made from the
// openid it is given (nickname "QQ" + its first 6 digits, gender 男, no picture). shareToQQ
// completes later on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private final String appId;
	private String openId, accessToken;
	private long expiresIn;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = Long.parseLong(expiresIn);
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresIn = 0;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		openId = UUID.nameUUIDFromBytes((appId + activity.getPackageName()).getBytes())
				.toString().replace("-", "").toUpperCase();
		accessToken = UUID.nameUUIDFromBytes(("token" + openId).getBytes()).toString().replace("-", "").toUpperCase();
		expiresIn = 7776000;
		final JSONObject res = new JSONObject();
		try {
			res.put("ret", 0).put("openid", openId).put("access_token", accessToken).put("expires_in", expiresIn);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				listener.onComplete(res);
			}
		});
	}

	public JSONObject request(String graphPath, Bundle params, String httpMethod) throws JSONException {
		String openid = params.getString("openid");
		if (!"user/get_simple_userinfo".equals(graphPath))
			return new JSONObject().put("ret", 100031).put("msg", "unsupported: " + graphPath);
		if (openid == null || openid.length() < 6 || params.getString("access_token", "").length() == 0)
			return new JSONObject().put("ret", 100016).put("msg", "access token invalid");
		return new JSONObject().put("ret", 0).put("msg", "").put("nickname", "QQ" + openid.substring(0, 6))
				.put("gender", "男").put("figureurl_qq_2", "");
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}
}
