// Stand-in for android-async-http's JsonHttpResponseHandler (the <=1.4.4 API the app overrides):
// the callbacks AsyncHttpClient runs on the main thread, onSuccess getting the raw body.
package com.loopj.android.http;

public class JsonHttpResponseHandler {

	public void onStart() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFinish() {
	}
}
