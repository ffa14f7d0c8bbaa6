// Stand-in for XinGe push's XGPushRegisterResult: the result of a registration, opaque to the app.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
