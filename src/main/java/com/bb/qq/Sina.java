/*
 * Uses the Umeng social library for Sina authorization, profile lookup, sharing and unlinking.
 * Login and unlink get their controller under the "com.umeng.login" descriptor, and share gets its
 * own under "com.umeng.share". login starts authorization through init and then immediately asks
 * for platform info. A share confirmed with code 200 is reported through WeiXin.reportShare.
 */
package com.bb.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.df.global.Sys;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.Map;

public class Sina {

	
	/**
	 * Authorization counts as successful only when the returned bundle carries a non-empty "uid".
	 * Errors, cancel and start are ignored.
	 */
	public static void init(final Activity act) {
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

		// 授权功能
		mController.doOauthVerify(act, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
			@Override
			public void onError(SocializeException e, SHARE_MEDIA media) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					Toast.makeText(act, "授权成功.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(act, "授权失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}


			@Override
			public void onStart(SHARE_MEDIA platform) {
			}
		});
	}

	/**
	 * The info request is sent right after init starts authorization, not from its completion
	 * callback. act must be an Activity for the cast.
	 */
	public static void login(final Context act) {
		init((Activity)act);

		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// 获取相关授权信息
		mController.getPlatformInfo(act, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				Toast.makeText(act, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Status 200 with a map logs the uid. Any other status is logged and shown to the
				// user.
				if (status == 200 && info != null) {
					info.keySet();
					String uid =  "uid=" + info.get("uid");
					Log.d("TestData", "" + uid);
				} else {
					Log.d("TestData", "发生错误：" + status);
					Sys.msg("发生错误：" + status);
				}
			}
		});
	}

	/**
	 * Sets title and image, opens the share panel, then resets the content and posts straight to
	 * Sina through the same controller. String.valueOf turns a null title into "null".
	 */
	public static void share(final Context act,String url, String picurl,String title,final String comid){
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(String.valueOf(title));
		mController.setShareMedia(new UMImage(act,picurl));

		mController.openShare((Activity) act, true);

		// The direct post uses title and url concatenated with no separator: title "A" and url "u"
		// give "Au".
		mController.setShareContent(title + url);
		mController.setShareMedia(new UMImage(act,picurl));

		// 直接分享
		mController.postShare(act, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {


			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only code 200 reports the share, and failures are silent.
				if (eCode == 200) {
					WeiXin.reportShare(comid);

				}

			}
		});
		}

	static public class Info {
		public String uid = "";
		public String screen_name = "";
		public String gender = "";
		public String profile_image_url = "";
	}

	/**
	 * Removes the stored Sina authorization under the login descriptor, and the result is ignored.
	 */
	public static void dellogin(Context act) {
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		mController.deleteOauth(act, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
			}
		});
	}
	
	
}
