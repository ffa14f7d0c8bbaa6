// Stand-in for XinGe push's XGPushClickedResult: the result of a notification click, opaque to the app.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
