// Stand-in for the WeChat SDK's WXAPIFactory and its IWXAPI: no WeChat client here.
// isWXAppInstalled() answers the static flag wxAppInstalled (true unless a test clears it), and
// sendReq fails without it. sendReq(SendAuth.Req) then answers as WeChat would: later on the main
// thread it starts <package>.wxapi.WXEntryActivity with a SendAuth.Resp in the extras (see
// BaseResp, SendAuth), errCode 0, the request's state and transaction, and a code made from the
// app id and package (32 hex digits, the same account each time). handleIntent reads such an
// intent back and hands the SendAuth.Resp to onResp. A share (SendMessageToWX.Req) is accepted.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

	public static boolean wxAppInstalled = true;

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return wxAppInstalled;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!wxAppInstalled) return false;
				if (req instanceof SendAuth.Req) {
					SendAuth.Resp resp = new SendAuth.Resp();
					resp.code = UUID.nameUUIDFromBytes((appId + context.getPackageName()).getBytes())
							.toString().replace("-", "");
					resp.state = ((SendAuth.Req) req).state;
					resp.transaction = req.transaction;
					Bundle b = new Bundle();
					resp.toBundle(b);
					final Intent intent = new Intent().putExtras(b).setClassName(context.getPackageName(),
							context.getPackageName() + ".wxapi.WXEntryActivity");
					if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override public void run() {
							context.startActivity(intent);
						}
					});
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != 1) return false;
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.fromBundle(intent.getExtras());
				handler.onResp(resp);
				return true;
			}
		};
	}
}
