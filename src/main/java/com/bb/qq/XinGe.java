/*
 * Registers the device with the XG push service under an account built from the current user's id.
 * regXinGe first makes sure two broadcast receivers are enabled in the package manager: the SDK's
 * XGPushReceiver and the app's PushMessageReceiver. Only then does it register. A failed
 * registration is only logged with its code and message, and success does nothing further.
 */
package com.bb.qq;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bb.model.Var;
import com.df.global.Sys;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushReceiver;

public class XinGe {
	

	public static void regXinGe(Activity act) {// 信鸽推送
		// Both receivers are switched on before registering, so they can take push broadcasts once
		// registration completes.
		enableComponentIfNeeded(act,XGPushReceiver.class.getName());
		enableComponentIfNeeded(act,PushMessageReceiver.class.getName());
		// The account is "00000" with the user id appended, e.g. userid 42 gives "0000042".
		String uid="00000"+Var.getUser().userid;
		XGPushConfig.enableDebug(act, false);
		XGPushManager.registerPush(act.getApplicationContext(),uid, new XGIOperateCallback() {
			@Override
			// 操作回调
			public void onSuccess(Object o, int arg1) {
			}

			@Override
			public void onFail(Object o, int b, String s) {
				Sys.writeLog("XinGe register failed！"+b+s);
			}
		});
	}
	private static void enableComponentIfNeeded(Context context, String componentName) {// 启用推送接收组件
		PackageManager pmManager =context.getPackageManager();
		if(pmManager!=null) {
			ComponentName cnComponentName = new ComponentName(context.getPackageName(), componentName);
			int status = pmManager.getComponentEnabledSetting(cnComponentName);
			// Any state other than explicitly enabled, including the default state, is
			// overwritten; an already enabled component is left untouched, and DONT_KILL_APP keeps
			// the running process alive through the change.
			if(status != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				pmManager.setComponentEnabledSetting(cnComponentName,
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
			}
		}
	}
}
