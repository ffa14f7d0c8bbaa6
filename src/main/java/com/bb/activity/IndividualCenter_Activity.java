/*
 * The signed-in user's centre screen. initView binds the layout and gives each of four rows a
 * click that opens its own screen. sysResume fills the header from Var.getUser, not from a server
 * request. create passes no data, because the screen needs only the stored user.
 */
package com.bb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.model.User;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.df.global.SysActivity;
import com.df.global.XMLid;

/**
 * The signed-in user's centre: avatar and nickname, and the ways to their BB, listening history,
 * downloads and settings.
 */
public class IndividualCenter_Activity extends SysActivity {
	@XMLid(R.id.view_individualcenter)
	View view_individualcenter = null;
	@XMLid(R.id.imageView_head)
	ImageView imageView_head = null;
	@XMLid(R.id.textView_name)
	TextView textView_name = null;
	@XMLid(R.id.textView_signa)
	TextView textView_signa = null;
	@XMLid(R.id.center_mybb)
	LinearLayout center_mybb = null;
	@XMLid(R.id.center_recording)
	LinearLayout center_recording = null;
	@XMLid(R.id.center_download)
	LinearLayout center_download = null;
	@XMLid(R.id.center_set)
	LinearLayout center_set = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individualcenter);
	}

	/**
	 * The start callback is empty; nothing is handed to the new instance.
	 */
	public static void create(Context cont) {
		Sys.startAct(cont, IndividualCenter_Activity.class,
				new Ifunc1<IndividualCenter_Activity>() {
					@Override
					public void run(IndividualCenter_Activity res) {
					}
				});
	}

	@Override
	protected void initView() {
		Sys.initView(this, this);
		Var.setTit(this, view_individualcenter, "<返回", "个人中心");
		// Each row opens its screen from getAct(); none of them passes user data along.
		center_mybb.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View vi) {
				MyBBActivity.create(getAct());
			}
		});
		center_recording.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View vi) {
				Center_recording.create(getAct());
			}
		});
		center_download.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View vi) {
				DownloadActivity.create(getAct());
			}
		});
		center_set.setOnClickListener(new Sys.OnClickListener() {
			@Override
			public void run(View vi) {
				// Center_setActivity.create is given this activity in both of its arguments.
				Center_setActivity.create(getAct(), getAct());
			}
		});
	}

	// The header is read again on each return, so a change made in another screen shows here.
	@Override
	protected void sysResume() {
		User u = Var.getUser();
		// The avatar path is added to the same media base as on the anchor page and is loaded with
		// the same true flag.
		Var.LoadPic("http://media.example/app/" + u.pic, imageView_head, true);
		textView_name.setText(u.nickname);
		textView_signa.setText(u.signature);
	}
}
