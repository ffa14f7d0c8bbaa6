package com.bb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bb.activity.second.GuideActivity;
import com.bb.activity.second.MainTabActivity;
import com.bb.bbdiantai.R;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;

/**
 * Entry screen that closes itself and opens GuideActivity on the first run, MainTabActivity after.
 */
public class LoginfirstActivity extends SysActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginfirst);
	}

	static public Intent createIntent(Context cont) {
		Intent inte = new Intent(cont, LoginfirstActivity.class);
		Sys.<LoginfirstActivity> addIntentPara(inte,
				new Ifunc1<LoginfirstActivity>() {
					@Override
					public void run(LoginfirstActivity my) {

					}
				});
		return inte;
	}

	/** 参数列表 */
	static public void create(Context cont) {
		Sys.startAct(cont, LoginfirstActivity.class,
				new Ifunc1<LoginfirstActivity>() {
					@Override
					public void run(LoginfirstActivity my) {
					}
				});
	}

	@Override
	protected void initView() {
		Sys.initView(this, this);

		// The first run sets isInit to 1, saves the config with setCfg and opens the anchor guide,
		// GuideActivity; every later start opens MainTabActivity.
		if (Var.getCfg().isInit == 0) {

			Var.getCfg().isInit = 1;
			Var.setCfg();

			// finish only marks this activity to close, so the startActivity call below still runs
			// from it.
			finish();
			Intent intent = new Intent();
			intent.setClass(LoginfirstActivity.this, GuideActivity.class);
			startActivity(intent);
		} else {
			finish();
			Intent intent = new Intent();
			intent.setClass(LoginfirstActivity.this, MainTabActivity.class);
			startActivity(intent);
		}
	}

}
