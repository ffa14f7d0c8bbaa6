// Stand-in for XinGe push's XGPushManager: no push service here; registerPush succeeds later on
// the main thread with a device token made from the package and the account (40 hex digits).
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;

public class XGPushManager {

	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		final StringBuilder token = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("SHA-1").digest((context.getPackageName() + account).getBytes()))
				token.append(String.format("%02x", b));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				callback.onSuccess(token.toString(), 0);
			}
		});
	}
}
