// Stand-in for XinGe push's XGPushConfig: the debug switch (nothing to log here).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static void enableDebug(Context context, boolean debug) {
	}
}
