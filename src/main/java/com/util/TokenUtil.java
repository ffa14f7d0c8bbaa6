package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store in SharedPreferences: "userid" (the serialized User), "tag",
 * "anchor_recommend". deleteToken clears them all on logout.
 */
public class TokenUtil {
	private SharedPreferences sp;

	public TokenUtil(Context context) {
		sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
	}

	public void setValues(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getValues(String key, String def) {
		return sp.getString(key, def);
	}

	public void deleteToken() {
		sp.edit().clear().commit();
	}
}
