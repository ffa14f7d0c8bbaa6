// Stand-in for the WeChat SDK's SendAuth (sign-in, command type 1). The response's code and state
// travel in the extras "_wxapi_sendauth_resp_token" and "_wxapi_sendauth_resp_state".
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return 1;
		}
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;

		@Override
		public int getType() {
			return 1;
		}

		@Override
		public void toBundle(Bundle b) {
			super.toBundle(b);
			b.putString("_wxapi_sendauth_resp_token", code);
			b.putString("_wxapi_sendauth_resp_state", state);
		}

		@Override
		public void fromBundle(Bundle b) {
			super.fromBundle(b);
			code = b.getString("_wxapi_sendauth_resp_token");
			state = b.getString("_wxapi_sendauth_resp_state");
		}
	}
}
