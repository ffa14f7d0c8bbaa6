package com.util;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.bb.model.Var;
import com.df.global.Http;
import com.df.global.Sys;

import java.io.File;

/**
 * Downloads the new APK (extras Key_App_Name = file name, Key_Down_Url = address) on a thread into
 * the app's files folder, then posts a notification that opens the installer.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String appName = intent.getStringExtra("Key_App_Name");
		final String url = intent.getStringExtra("Key_Down_Url");
		final String file = Sys.getDataDir() + appName;
		Sys.msg("正在后台下载新版本...");
		new Thread() {
			public void run() {
				try {
					// An unfinished download resumes from its .temp file.
					Http.downloadFile(url, file, null, true);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
					Var.notifyMsg("新版本下载完成", appName, "下载完成，点击安装", install, Notification.DEFAULT_ALL);
				} catch (Exception e) {
					Sys.msg("下载失败:" + e.getMessage());
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}
}
