// Stand-in for Umeng social's UMSsoHandler: an SSO handler known by its request code; no SSO
// client here, so an activity result for it changes nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract int getRequestCode();

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
