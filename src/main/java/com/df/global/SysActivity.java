/*
 * Base activity that locks the screen to portrait, registers itself with Sys as the current
 * activity, and forwards lifecycle events to Sys and to Umeng's MobclickAgent before calling empty
 * hook methods that subclasses override. Each setContentView variant records the activity and then
 * runs init. init captures the root view, calls initView and arms a one-shot pre-draw listener
 * that fires sysDrawOK. A phone-state listener is registered in onCreate and removed in onDestroy.
 * Exceptions from the hooks go to Sys.logErr so a subclass failure does not escape the lifecycle
 * callback.
 */
package com.df.global;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bb.model.Var;
import com.bb.qq.XunfeiTTS;
import com.umeng.analytics.MobclickAgent;

public class SysActivity extends Activity {
	/**
	 * These hooks do nothing here; subclasses override them. They are invoked, each inside a
	 * try/catch, from onResume, onPause, onDestroy and the first pre-draw respectively.
	 */
	protected void sysResume() {
	}

	protected void sysPause() {
	}

	protected void sysClose() {

	}

	protected void sysDrawOK() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Sys.currentActivity = this;
		Sys.procAct(this);
		TelephonyManager mTelephonyMgr = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);
		// The listener is kept in a field so that onDestroy can unregister this same instance with
		// LISTEN_NONE.
		mTelephonyMgr.listen(teleListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	TeleListener teleListener = new TeleListener();

	// Pauses playback and speech when a call comes in
	class TeleListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// Only the ringing state acts: it pauses playback through Var and pauses the
				// static mTTS instance when one exists; other call states are ignored.
				Var.pausePlay();
				if (XunfeiTTS.mTTS != null) {
					XunfeiTTS.mTTS.pauseSpeaking();
				}
				break;
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		try {
			// The activity is set again here, not only in onCreate, so Sys.currentActivity points
			// at this activity before the layout is inflated and initView runs.
			Sys.currentActivity = this;
			super.setContentView(layoutResID);
			init();
		} catch (Throwable e) {
			Sys.logErr(e);
		}
	}

	protected boolean checkView() {
		return Sys.checkView(this);
	}

	void init() {
		// getRootView climbs from the content frame to the window's top view, so the pre-draw
		// listener watches the whole window.
		rootView = findViewById(android.R.id.content).getRootView();
		initView();
		if (rootView != null) {
			rootView.getViewTreeObserver().addOnPreDrawListener(preDraw);
		}
	}

	@Override
	public void setContentView(View view) {
		try {
			Sys.currentActivity = this;
			super.setContentView(view);
			init();
		} catch (Throwable e) {
			Sys.logErr(e);
		}

	}

	public Activity getAct() {
		return this;
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		try {
			Sys.currentActivity = this;
			super.setContentView(view, params);
			init();
		} catch (Throwable e) {
			Sys.logErr(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Sys.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(
				teleListener, PhoneStateListener.LISTEN_NONE);
		// The phone listener is dropped before Sys and the platform tear down; sysClose runs last,
		// after super.onDestroy.
		Sys.onDestroy(this);
		super.onDestroy();
		try {
			sysClose();
		} catch (Throwable e) {
			Sys.logErr(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sys.onResume(this);
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		try {
			sysResume();
		} catch (Throwable e) {
			Sys.logErr(e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		try {
			sysPause();
		} catch (Throwable e) {
			Sys.logErr(e);
		}
	}

	View rootView = null;
	protected void initView() {
	}

	// Runs sysDrawOK once, just before the first draw
	ViewTreeObserver.OnPreDrawListener preDraw = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			// The listener is removed before the hook, so a throwing sysDrawOK still cannot fire
			// again; each setContentView call adds a fresh listener. Returning true lets the
			// pending frame draw.
			rootView.getViewTreeObserver().removeOnPreDrawListener(preDraw);
			try {
				sysDrawOK();
			} catch (Throwable e) {
				Sys.logErr(e);
			}
			return true;
		};
	};

}
