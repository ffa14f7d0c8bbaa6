// Stand-in for XinGe push's XGPushShowedResult: the result of a shown notification, opaque to the app.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
