// Stand-in for the WeChat SDK's BaseResp: WeChat's answer, carried to <package>.wxapi.WXEntryActivity
// in the intent extras "_wxapi_command_type" (int, getType()), "_wxapi_baseresp_errcode" (int,
// 0 = OK), "_wxapi_baseresp_errstr" and "_wxapi_baseresp_transaction".
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle b) {
		b.putInt("_wxapi_command_type", getType());
		b.putInt("_wxapi_baseresp_errcode", errCode);
		b.putString("_wxapi_baseresp_errstr", errStr);
		b.putString("_wxapi_baseresp_transaction", transaction);
	}

	public void fromBundle(Bundle b) {
		errCode = b.getInt("_wxapi_baseresp_errcode");
		errStr = b.getString("_wxapi_baseresp_errstr");
		transaction = b.getString("_wxapi_baseresp_transaction");
	}
}
