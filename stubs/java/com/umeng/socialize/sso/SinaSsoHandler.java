// Stand-in for Umeng social's SinaSsoHandler: the Sina SSO handler (request code 5650).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	@Override
	public int getRequestCode() {
		return 5650;
	}
}
