// Stand-in for Umeng social's UMSocialService (Sina sign-in and share): no Sina client or network
// here, so every request succeeds. Callbacks run later on the main thread, onStart first. The
// account is made from what the call is given: uid = a number from the app's package name and
// the platform; screen name "sina_<uid>", gender "1", no picture.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private static final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareMedia;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	/** The share panel: nothing to show without the SDK's screens. */
	public void openShare(android.app.Activity activity, boolean forceStatic) {
	}

	static String uid(Context context, SHARE_MEDIA platform) {
		return Long.toString(1000000000L + ((context.getPackageName() + platform).hashCode() & 0x7fffffffL));
	}

	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		final Bundle value = new Bundle();
		value.putString("uid", uid(context, platform));
		value.putString("access_token", "token_" + value.getString("uid"));
		value.putString("expires_in", "7776000");
		post(new Runnable() {
			@Override public void run() {
				listener.onStart(platform);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		final Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid(context, platform));
		info.put("screen_name", "sina_" + info.get("uid"));
		info.put("gender", "1");
		info.put("profile_image_url", "");
		post(new Runnable() {
			@Override public void run() {
				listener.onStart();
				listener.onComplete(200, info);
			}
		});
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		post(new Runnable() {
			@Override public void run() {
				listener.onStart();
				listener.onComplete(200, null);
			}
		});
	}

	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		post(new Runnable() {
			@Override public void run() {
				listener.onStart();
				listener.onComplete(platform, 200, null);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
