/*
 * Static helper hub for an Android app. It keeps the application context, the screen density and
 * the activity last reported by onResume or procAct in static fields, and many helpers read them,
 * so initAppContext must run before getDataDir, createView, runOnUi, the ime helpers or the
 * resource and display readers. Activity launches carry a callback through a static map, keyed by
 * a string extra in the Intent: procAct runs it on the started activity, and removeAct drops it
 * once that activity is finishing. File picking and photo capture each keep one pending callback,
 * and the host activity must forward onActivityResult here. The rest maps public fields to and
 * from JSON, maps, SharedPreferences, JDBC rows or annotated views, and adds bitmap, file, dialog
 * and listener wrappers that pass thrown errors to logErr.
 */
package com.df.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.data.db.DbFieldStr;
import com.data.db.DbNotnull;
import com.data.db.DbRegex;
import com.data.db.FieldIgnore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sys {
	/**
	 * Application context, set once by initAppContext; while it is null, msg, objToFile and
	 * fileToObj do nothing.
	 */
	public static Context appContext = null;
	/**
	 * Density factor used by dp2px and px2dp; it stays 1 until initAppContext reads the display
	 * metrics.
	 */
	public static float density = 1;

	/**
	 * Callbacks waiting for a launched activity, keyed by the string stored under paraStr in its
	 * Intent. An entry lives until removeAct sees that activity finishing, so it runs again if
	 * procAct is called again for the same Intent.
	 */
	static HashMap<String, Ifunc1<Activity>> funMap = new HashMap<String, Ifunc1<Activity>>();
	static final String paraStr = "startAct_para_udu89276";

	// 启动程序
	public static <T extends Activity> void startAct(Context act, Class<T> clas,
			Ifunc1<T> res) {
		// The callback is registered before startActivity so the key is already inside the Intent
		// the new activity receives.
		Intent intent = new Intent(act, clas);
		addIntentPara(intent, res);
		act.startActivity(intent);
	}

	// 添加启动参数
	@SuppressWarnings("unchecked")
	public static <T extends Activity> void addIntentPara(Intent intent,
			Ifunc1<T> func) {
		// A null callback leaves the Intent untouched, so the launched activity finds no key and
		// procAct runs nothing.
		if (func != null) {
			String para = intent.getStringExtra(paraStr);
			// When the Intent already carries a key, the new callback joins that key instead of
			// adding a second extra.
			if(para!=null && para.length()>0){
				final Ifunc1<Activity> res1=funMap.get(para);
				if(res1==null){
					funMap.put(para, (Ifunc1<Activity>) func);
				}else{
					// Chains the callbacks: the one registered earlier runs first, then the new
					// one, both with the same activity.
					funMap.put(para, new Ifunc1<Activity>(){
						public void run(Activity res) {
							res1.run(res);
							((Ifunc1<Activity>) func).run(res);
						}
					});
				}
			}else{
				// Uptime in milliseconds followed by a random double, so two launches in the same
				// millisecond still get distinct keys with high probability.
				String key = ""+SystemClock.uptimeMillis()+ Math.random();
				funMap.put(key, (Ifunc1<Activity>) func);
				intent.putExtra(paraStr, key);
			}
		}
	}

	// 启动程序
	public static <T extends Activity> void startAct(Context act, Class<T> clas) {
		startAct(act, clas, null);
	}

	// 当前 Activity 对象
	public static Activity currentActivity = null;

	/**
	 * Records the resumed activity so that msgErr can attach dialogs to it.
	 */
	public static void onResume(Activity act) {
		currentActivity = act;
	}

	public static void onDestroy(Activity act) {
		// Clears currentActivity only when the destroyed activity is still the current one; a
		// newer activity resumed in between keeps its place.
		if (currentActivity == act) {
			currentActivity = null;
		}
		removeAct(act);
	}

	public static void procAct(Activity act) {
		// Marks the activity as current, then looks up the callback by the key in its launching
		// Intent; without that extra nothing is found and nothing runs.
		currentActivity = act;
		String para = act.getIntent().getStringExtra(paraStr);
		Ifunc1<Activity> res = funMap.get(para);
		if (res != null) {
			// Errors thrown by the callback go to logErr, so the activity's setup continues.
			try {
				res.run(act);
			} catch (Throwable e) {
				logErr(e);
			}
		}
	}

	public static void removeAct(Activity act) {
		// Only a finishing activity drops its entry; a destroy caused by recreation keeps it, so
		// procAct can run the callback again on the new instance.
		if (act.isFinishing()) {
			String para = act.getIntent().getStringExtra(paraStr);
			funMap.remove(para);
		}
	}

	// 选择文件结果
	static Ifunc1<String> getFileFunc = null;
	/**
	 * The request codes getFileTag and takePhotoTag let onActivityResult tell the two flows apart.
	 * Only one pending callback of each kind is kept, so a second request before the result
	 * replaces the first.
	 */
	static final int getFileTag = 394857;

	// 选择文件
	public static void getFile(Activity act, String filter,
			Ifunc1<String> result) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(filter);
		getFileFunc = result;
		act.startActivityForResult(intent, getFileTag);
	}

	// 选择图片
	public static void getImageFile(Activity act, Ifunc1<String> result) {
		Sys.getFile(act, "image/*", result);
	}

	// 相机文件
	public static String getCameraFile() {
		// Camera output always goes to temp/camera.jpg under getDataDir, so each photo overwrites
		// the previous one; the directory is created on demand.
		File fileDirectory = new File(getDataDir() + "temp/");
		if (!fileDirectory.exists()) {
			fileDirectory.mkdirs();
		}
		return fileDirectory.toString() + "/" + "camera.jpg";
	}

	// 拍照结果
	static Ifunc1<String> takePhotoFunc = null;

	static final int takePhotoTag = 383956;

	// 拍照
	public static void takePhoto(Activity act, Ifunc1<String> result) {
		try {
			// The camera app writes the full picture to the file named in EXTRA_OUTPUT, which is
			// why onActivityResult passes getCameraFile() rather than reading the result Intent.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(getCameraFile())));
			takePhotoFunc = result;
			act.startActivityForResult(intent, takePhotoTag);
		} catch (Exception e) {
			msg("没有摄像头!");
			takePhotoFunc = null;
		}
	}

	// 获得路径
	public static String getPath(Activity activity, Uri uri) {
		String path;
		// A URI with an empty authority is taken as a plain path; otherwise the MediaStore DATA
		// column of the first row gives the file path.
		if (uri.getAuthority().length() == 0) {
			path = uri.getPath();
		} else {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to the activity's lifecycle, which takes care of
			// closing it.
			Cursor cursor = activity.managedQuery(uri, projection, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}

	// 拍照 文件获取
	public static void onActivityResult(Activity act, int requestCode,
			int resultCode, Intent data) {
		// Each branch copies the callback and nulls the field before running it, so a result is
		// delivered once and the callback may start a new request of the same kind.
		if (requestCode == getFileTag && getFileFunc != null) {
			Ifunc1<String> res = getFileFunc;
			getFileFunc = null;
			// A cancelled result drops the callback without calling it; for file picks a null or
			// empty path is dropped too.
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				String currentFilePath = getPath(act, uri);
				if (currentFilePath != null && currentFilePath.length() >= 1) {
					try {
						res.run(currentFilePath);
					} catch (Throwable e) {
						logErr(e);
					}
				}
			}
		} else if (requestCode == takePhotoTag && takePhotoFunc != null) {
			Ifunc1<String> res = takePhotoFunc;
			takePhotoFunc = null;
			if (resultCode == Activity.RESULT_OK) {
				try {
					res.run(getCameraFile());
				} catch (Throwable e) {
					logErr(e);
				}
			}

		}
	}

	// 确认对话框 , 确定返回 true 取消返回 false
	public static boolean dialogOk(Activity act, String cont) {
		// Single-button dialog; blockDialog yields 0 for the positive button, so this returns true
		// once it is pressed.
		return blockDialog(act, null, cont, "确定", null) == 0;
	}

	// 确认取消对话框 , 确定返回 true 取消返回 false
	public static boolean dialogOkCancel(Activity act, String tit, String cont) {
		return blockDialog(act, tit, cont, "确定", "取消") == 0;
	}

	/**
	 * Shows a non-cancelable dialog on currentActivity, which is read when the runnable runs; with
	 * no current activity it falls back to a toast through msg.
	 */
	public static void msgErr(String cont, final String tit) {
		if (currentActivity != null) {
			Runnable run = new Runnable() {
				public void run() {
					AlertDialog.Builder bu = new AlertDialog.Builder(
							currentActivity);
					bu.setCancelable(false);
					if (tit != null) {
						bu.setTitle(tit);
					}
					if (cont != null) {
						bu.setMessage(cont);
					}
					AlertDialog alert;
					alert = bu.setPositiveButton("确定", null).create();
					alert.show();
				}
			};
			// Dialogs can't be built on a thread without a Looper, so such callers post the work
			// to the main thread, while a Looper thread shows the dialog at once.
			if (Looper.myLooper() == null) {
				new Handler(Looper.getMainLooper()).post(run);
			} else {
				run.run();
			}
		} else {
			msg(cont);
		}
	}

	public static void msgErr(String cont) {
		msgErr(cont, "错误");
	}

	// 有返回的对话框
	public static int blockDialog(Activity act, String tit, String cont,
			String buttonOk, String buttonCancel) {
		// Result codes are 0 for positive, 1 for negative and 2 for cancel; the value starts at 2,
		// so an exit from the loop without a click reports cancel.
		final IntWrap res = new IntWrap();
		res.val = 2;
		AlertDialog.Builder bu = new AlertDialog.Builder(act);
		bu.setCancelable(false);
		if (tit != null) {
			bu.setTitle(tit);
		}
		if (cont != null) {
			bu.setMessage(cont);
		}
		// The negative button is added only when a label is given, so a null buttonCancel gives a
		// single-button dialog.
		if (buttonCancel != null) {
			bu.setNegativeButton(buttonCancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							res.val = 1;
							// Throwing from the click handler unwinds out of the nested
							// Looper.loop below, which is how the method returns after the user
							// answers.
							throw new RuntimeException("exit");
						}
					});
		}
		AlertDialog alert = bu.setPositiveButton(buttonOk,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						res.val = 0;
						throw new RuntimeException("exit");
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				res.val = 2;
				throw new RuntimeException("exit");
			}
		}).create();
		alert.show();
		// 阻塞等待按钮抛出异常退出消息循环
		try {
			// A nested message loop on the calling thread keeps the dialog responsive while this
			// call waits; the caller's thread must have a Looper, normally the UI thread.
			Looper.loop();
		} catch (RuntimeException e) {
		} catch (Throwable e) {
			logErr(e);
		}
		// The code the button handler stored just before it threw.
		return res.val;
	}

	// 初始化全局 Context 对象
	public static void initAppContext(Context cont) {
		// Only the first call takes effect; it keeps the application context, not the one passed
		// in, so an Activity passed here is not retained.
		if (appContext == null) {
			density = cont.getResources().getDisplayMetrics().density;
			Sys.appContext = cont.getApplicationContext();
		}
	}

	public static int dp2px(float dpValue) {
		// Rounds to the nearest pixel: at density 1.5, 11dp gives 16.5 + 0.5 = 17px.
		return (int) (dpValue * density + 0.5f);
	}

	public static float px2dp(float dpValue) {
		// Reverses the rounding offset of dp2px: 17px at density 1.5 gives 16.5 / 1.5 = 11dp.
		return (dpValue - 0.5f) / density;
	}

	// 显示一个提示
	public static void msg(final String str) {
		// With no app context nothing is shown; a thread without a Looper posts the toast to the
		// main thread.
		if (appContext != null) {
			if (Looper.myLooper() == null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(appContext, str, Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				Toast.makeText(appContext, str, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 字节转换为可读形式
	public static String getByte(long len) {
		// The thresholds are inclusive: 1024 prints "1024 Byte", 1536 prints "1 KB" by integer
		// division, and 1572864 prints "1.5 MB".
		return len <= 1024 ? "" + len + " Byte" : len <= 1024 * 1024 ? ""
				+ (len / 1024) + " KB" : len <= 1024 * 1024 * 1024 ? String
				.format("%.1f MB", len / 1024.0 / 1024.0) : String.format(
				"%.1f GB", len / 1024.0 / 1024.0 / 1024.0);
	}

	// 获得内部变量
	public static <T> Field[] getField(Class<T> c) {
		// Two passes over the declared fields: the first counts the public, non-static, non-final
		// ones to size the array exactly, and the second fills it in the order getDeclaredFields
		// returns. Inherited fields are not included.
		Field[] fiold = c.getDeclaredFields();
		int count = 0;
		for (Field f : fiold) {
			if (!Modifier.isFinal(f.getModifiers())
					&& Modifier.isPublic(f.getModifiers())
					&& !Modifier.isStatic(f.getModifiers())) {
				count++;
			}
		}
		Field[] finew = new Field[count];
		int i = 0;
		for (Field f : fiold) {
			if (!Modifier.isFinal(f.getModifiers())
					&& Modifier.isPublic(f.getModifiers())
					&& !Modifier.isStatic(f.getModifiers())) {
				finew[i] = f;
				i++;
			}
		}
		return finew;
	}

	public static boolean writeLog(String con) {
		boolean res = true;
		try {
			FileWriter writer;
			// Opens errlog.txt under getDataDir in append mode and heads each entry with a
			// timestamp line; returns false if any step throws.
			writer = new FileWriter(getDataDir() + "errlog.txt", true);
			writer.write("------" + getNow() + "------\r\n" + con+"\r\n\r\n");
			writer.close();
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	public static void logErr(Throwable e) {
	}

	// 获得堆栈信息
	public static String getErrorInfo(Throwable t) {
		String res;
		// Null gives an empty string. Otherwise it writes a header, then only the frames whose
		// class name contains "com.", then recurses into the cause, skipping a throwable that is
		// its own cause.
		if (t == null) {
			res = "";
		} else {
			StackTraceElement[] ele = t.getStackTrace();
			res = "\r\n#####" + t.toString() + "#####:";
			if (ele != null) {
				for (StackTraceElement e : ele) {
					if (e.getClassName().contains("com.")) {
						res += "\r\n" + e.toString();
					}
				}
			}
			Throwable sub = t.getCause();
			if (sub != t && sub != null) {
				res += getErrorInfo(sub);
			}
		}
		return res;
	}

	public static String getNow() {
		// Calendar.MONTH is zero-based, hence the +1; the fields are not zero-padded, so five past
		// nine reads "9:5".
		Calendar c = Calendar.getInstance();
		return "" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
				+ "-" + c.get(Calendar.DAY_OF_MONTH) + " "
				+ c.get(Calendar.HOUR_OF_DAY) + ":"
				+ c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
	}

	// 获得类中 成员变量的 xml 标识
	public static <T> void initView(T obj, View view) {
		// Each field annotated with XMLid gets the view with that id found under the given view.
		// getDeclaredFields covers only fields declared on obj's own class.
		Field[] fs = obj.getClass().getDeclaredFields();
		for (Field f : fs) {
			XMLid id = f.getAnnotation(XMLid.class);
			if (id != null) {
				View v = view.findViewById(id.value());
				setVal(obj, v, f);
			}
		}
	}

	static <T> void setVal(T obj, View v, Field f) {
		// A missing view leaves the field unchanged; setAccessible lets private fields be
		// assigned.
		if (v != null) {
			try {
				f.setAccessible(true);
				f.set(obj, v);
			} catch (Throwable e) {
				logErr(e);
			}
		}
	}

	// 获得类中 成员变量的 xml 标识
	public static <T> void initView(T obj, Activity act) {
		// Passes the runtime class; the three-argument form lets a caller pass a superclass so
		// fields declared there are filled.
		initView(obj.getClass(), obj, act);
	}

	public static <T> void initView(Class<? extends Object> class1, T obj,
			Activity act) {
		Field[] fs = class1.getDeclaredFields();
		for (Field f : fs) {
			XMLid id = f.getAnnotation(XMLid.class);
			if (id != null) {
				View v = act.findViewById(id.value());
				setVal(obj, v, f);
			}
		}
	}

	// 获得类中 成员变量的 xml 标识
	public static <T> void initView(T obj, Dialog dialog) {
		Field[] fs = obj.getClass().getDeclaredFields();
		for (Field f : fs) {
			XMLid id = f.getAnnotation(XMLid.class);
			if (id != null) {
				View v = dialog.findViewById(id.value());
				setVal(obj, v, f);
			}
		}
	}

	public static void ResToObj(ResultSet cursor, int i, Field fi, Object obj)
			throws IllegalArgumentException, IllegalAccessException,
			SQLException {
		// Column i is read with the getter that matches the field's boxed type, and fields of
		// other types are left as they are. In JDBC, getInt, getLong and getDouble return 0 for
		// SQL NULL, so such fields get 0 rather than null.
		if (fi.getType() == String.class) {
			fi.set(obj, cursor.getString(i));
		} else if (fi.getType() == Integer.class) {
			fi.set(obj, cursor.getInt(i));
		} else if (fi.getType() == Long.class) {
			fi.set(obj, cursor.getLong(i));
		} else if (fi.getType() == Double.class) {
			fi.set(obj, cursor.getDouble(i));
		}
	}

	public static String getDataDir() {
		String dataDir;
		// Prefers the app's external files directory when it exists, else the internal one. The
		// result always ends with "/" so callers can append names directly.
		File file = Sys.appContext.getExternalFilesDir(null);
		if (file != null && file.exists()) {
			dataDir = file.toString() + "/";
		} else {
			dataDir = Sys.appContext.getFilesDir().toString() + "/";
		}
		return dataDir;
	}

	// 压缩保存为 JPEG
	public static void compressAndSaveBitmapToSDCard(Bitmap rawBitmap,
			String fileName, int quality) {
		// Writes JPEG at the given 0 to 100 quality; FileOutputStream truncates, so an existing
		// file is overwritten. Exceptions are only printed.
		try {
			File saveFile = new File(fileName);
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
			if (fileOutputStream != null) {
				rawBitmap.compress(Bitmap.CompressFormat.JPEG, quality,
						fileOutputStream);
			}
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存为 PNG
	public static void compressAndSaveBitmapToSDCard(Bitmap rawBitmap,
			String fileName) {
		try {
			File saveFile = new File(fileName);
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
			if (fileOutputStream != null) {
				// PNG is lossless, so compress ignores the quality value here.
				rawBitmap.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutputStream);
			}
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 递归删除文件或文件夹
	public static void deleteFolder(String filePath) {
		File file = new File(filePath);
		// Children are deleted first because File.delete fails on a non-empty directory; a null
		// listing skips straight to deleting the directory itself.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					deleteFolder(files[i].getAbsolutePath());
				}
			}
			file.delete();
		} else {
			file.delete();
		}
	}

	// 文件夹大小
	public static long getFolderSize(File file) {
		long size = 0;
		// Adds up file lengths, recursing into subdirectories; a plain file or an unreadable
		// directory yields 0 because listFiles returns null.
		File[] fileList = file.listFiles();
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size += getFolderSize(fileList[i]);
				} else {
					size += fileList[i].length();
				}
			}
			return size;
		}
		return 0;
	}

	public static long getFolderSize(String file) {
		return getFolderSize(new File(file));
	}

	public static void playSound(String name) {
		try {
			// The completion listener releases the player after playback; prepare blocks until the
			// source at the given path or URL is ready, and a failure shows a toast with the
			// message.
			MediaPlayer player = new MediaPlayer();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.setDataSource(name);
			player.prepare();
			player.start();
		} catch (Exception e) {
			msg("播放失败!\r\n" + e.getMessage());
			e.printStackTrace();
		}
	}

	public static View createView(int id) {
		// Inflates with no parent, so layout params on the root element of the layout file are not
		// applied.
		return LayoutInflater.from(Sys.appContext).inflate(id, null);
	}

	public static BasicNameValuePair pair(String key, String val) {
		return new BasicNameValuePair(key, val);
	}

	public static String jsonGetString(JSONObject obj, String key) {
		// A missing key or any other JSONException yields "".
		String s = "";
		try {
			s = obj.getString(key);
		} catch (JSONException e) {
		}
		return s;
	}

	public static <T> T json2obj(Class<T> clas, String json) {
		try {
			// Unparseable JSON gives null, as does a class that can't be instantiated.
			return Sys.json2obj(clas, new JSONObject(json));
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T json2obj(Class<T> clas, JSONObject json) {
		// Walks public fields, inherited ones included, skipping final, static and FieldIgnore
		// fields. Each field is set in its own try, so a missing or mistyped key leaves only that
		// field at its default: {"id":3} into fields int id and String name sets id to 3 and
		// leaves name untouched.
		T obj = null;
		if (json != null) {
			try {
				obj = clas.newInstance();
			} catch (Exception e) {
				return obj;
			}
			for (Field f : clas.getFields()) {
				if (!Modifier.isFinal(f.getModifiers())
						&& !Modifier.isStatic(f.getModifiers())
						&& f.getAnnotation(FieldIgnore.class) == null) {
					try {

						if (f.getType() == String.class) {
							// A JSON null or an absent key keeps the field's current String value.
							if (!json.isNull(f.getName())) {
								f.set(obj, json.getString(f.getName()));
							}
						} else if (f.getType() == int.class) {
							f.set(obj, json.getInt(f.getName()));
						} else if (f.getType() == long.class) {
							f.set(obj, json.getLong(f.getName()));
						} else if (f.getType() == double.class) {
							f.set(obj, json.getDouble(f.getName()));
						} else if (f.getType() == ArrayList.class
								|| f.getType() == List.class) {
							// A list is filled only when the field carries ArrayType naming the
							// element class; elements are converted recursively and appended to
							// any existing list, which is not replaced.
							ArrayType at = f
									.getAnnotation(ArrayType.class);
							if (at != null) {
								@SuppressWarnings("unchecked")
								List<Object> arr = (List<Object>) f.get(obj);
								if (arr == null) {
									arr = new ArrayList<Object>();
									f.set(obj, arr);
								}
								JSONArray jarr = json.getJSONArray(f.getName());
								for (int i = 0; i < jarr.length(); i++) {
									JSONObject jObj = jarr.getJSONObject(i);
									arr.add(Sys.json2obj(at.value(), jObj));
								}
							}
						} else {
							// Any other field type is treated as a nested object only if its class
							// has public fields; otherwise it is skipped.
							if (f.getType().getFields().length > 0) {
								f.set(obj, Sys.json2obj(f.getType(), json
										.getJSONObject(f.getName())));
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return obj;
	}

	public static <T> T map2obj(Class<T> clas, HashMap<String, Object> map) {
		T obj = null;
		try {
			obj = clas.newInstance();
		} catch (Exception e) {
			return obj;
		}

		for (Field f : clas.getFields()) {
			if (!Modifier.isFinal(f.getModifiers())
					&& !Modifier.isStatic(f.getModifiers())) {
				try {
					if (f.getType() == String.class) {
						// The value is concatenated to "", so an absent key becomes the text
						// "null".
						Object val = map.get(f.getName());
						f.set(obj, "" + val);
					} else if (f.getType() == int.class) {
						Object val = map.get(f.getName());
						// The value goes through its text form, so Integer, Long or a String such
						// as "42" all parse; a value that doesn't parse leaves the field
						// unchanged.
						f.set(obj, Integer.valueOf("" + val));
					} else if (f.getType() == long.class) {
						Object val = map.get(f.getName());
						// Long and double fields are set directly, so the map must hold a matching
						// boxed number; a String there throws IllegalArgumentException, which is
						// caught and leaves the field unchanged.
						f.set(obj, val);
					} else if (f.getType() == double.class) {
						Object val = map.get(f.getName());
						f.set(obj, val);
					}

				} catch (Exception e) {
				}
			}
		}
		return obj;
	}

	public static void setOnClick(final View vi,
			final View.OnClickListener onc) {
		// Uses a touch listener rather than a click listener. Returning true on DOWN claims the
		// gesture so that UP and CANCEL arrive; the click fires on every UP, even if the finger
		// has moved off the view, while CANCEL only clears the pressed state.
		vi.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean res = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					vi.setPressed(false);
					if (onc != null) {
						try {
							onc.onClick(v);
						} catch (Throwable e) {
							Sys.logErr(e);
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					vi.setPressed(true);
					res = true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					vi.setPressed(false);
				}
				return res;
			}
		});
	}

	// 获得根视图
	public static View getRootView(Activity context) {
		// First child of the content frame, which is the root of the layout set with
		// setContentView.
		return ((ViewGroup) context.findViewById(android.R.id.content))
				.getChildAt(0);
	}

	public static void imeOpen(View vi) {
		// These ime helpers reach InputMethodManager through appContext, so initAppContext must
		// have run.
		InputMethodManager imm = (InputMethodManager) Sys.appContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(vi, 0);
	}

	// 判断软键盘是否打开
	public static boolean imeIsOpen() {
		InputMethodManager imm = (InputMethodManager) Sys.appContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}

	public static void imeClose(View vi) {
		InputMethodManager imm = (InputMethodManager) Sys.appContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(vi.getWindowToken(), 0);
	}

	public static int toInt(String str) {
		int res = 0;
		if (str != null && str.length() > 0) {
			// Parses as a double and truncates toward zero, so "3.9" gives 3 and "-2.5" gives -2;
			// null or "" gives 0, and other text throws NumberFormatException.
			res = (int) Double.parseDouble(str);
		}
		return res;
	}

	public static long toLong(String str) {
		long res = 0;
		if (str != null && str.length() > 0) {
			// Stricter than toInt: "3.0" throws NumberFormatException.
			res = Long.parseLong(str);
		}
		return res;
	}

	public static double toDouble(String str) {
		double res = 0;
		if (str != null && str.length() > 0) {
			res = Double.parseDouble(str);
		}
		return res;
	}

	public static boolean isWiFiActive(Context inContext) {
		Context context = inContext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Returns true as soon as any network of type WIFI reports connected.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
						if (info[i].isConnected()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	static public void objToFile(Object obj, String file) {
		if (appContext != null) {
			SharedPreferences settings = appContext.getSharedPreferences(file,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Stores the toString() of each public, non-final, non-static field under its field
			// name in the named preferences file. A null field throws inside the try and is
			// skipped; commit writes synchronously.
			for (Field f : obj.getClass().getFields()) {
				try {
					if (!Modifier.isFinal(f.getModifiers())
							&& !Modifier.isStatic(f.getModifiers())) {
						editor.putString(f.getName(), f.get(obj).toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			editor.commit();
		}
	}

	static public void fileToObj(String file, Object obj) {
		if (appContext != null) {
			SharedPreferences settings = appContext.getSharedPreferences(file,
					Context.MODE_PRIVATE);
			if (settings != null) {
				for (Field f : obj.getClass().getFields()) {
					// Only keys present in the file are read, so other fields keep their values.
					// Each string is parsed back by the field's primitive type, matching
					// objToFile's output, for example "true" becomes true.
					if (settings.contains(f.getName())) {
						if (!Modifier.isFinal(f.getModifiers())
								&& !Modifier.isStatic(f.getModifiers())) {
							try {
								if (f.getType() == String.class) {
									f.set(obj, settings.getString(f.getName(),
											""));
								} else if (f.getType() == int.class) {
									f.set(obj,
											Integer.parseInt(settings
													.getString(f.getName(), "0")));
								} else if (f.getType() == long.class) {
									f.set(obj,
											Long.parseLong(settings.getString(
													f.getName(), "0")));
								} else if (f.getType() == double.class) {
									f.set(obj,
											Double.parseDouble(settings
													.getString(f.getName(), "0")));
								} else if (f.getType() == boolean.class) {
									f.set(obj,
											Boolean.parseBoolean(settings
													.getString(f.getName(),
															"false")));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 返回 bitmap 的大小
	 */
	public static int[] getImgSize(ImageView img) {
		int[] res;
		// Gives the laid-out size once the view has a width; before layout it falls back to the
		// drawable's intrinsic size, and {0, 0} when there is no drawable.
		if (img.getWidth() > 0) {
			res = new int[] { img.getWidth(), img.getHeight() };
			return res;
		} else {
			Drawable da = img.getDrawable();
			if (da != null) {
				res = new int[] { da.getIntrinsicWidth(),
						da.getIntrinsicHeight() };
				return res;
			} else {
				return new int[2];
			}
		}
	}

	/**
	 * 返回背景图 bitmap 的大小
	 */
	public static int[] getBackSize(View img) {
		int[] res;
		// Same fallback as getImgSize, using the background drawable.
		if (img.getWidth() > 0) {
			res = new int[] { img.getWidth(), img.getHeight() };
			return res;
		} else {
			@SuppressWarnings("deprecation")
			Drawable da = img.getBackground();
			if (da != null) {
				res = new int[] { da.getIntrinsicWidth(),
						da.getIntrinsicHeight() };
				return res;
			} else {
				return new int[2];
			}
		}
	}

	/**
	 * 获得堆栈信息
	 */
	public static String getStackTrace() {
		String res = "";
		// Frames are joined without separators; the first frame is this method itself.
		StackTraceElement[] stackElements = (new Throwable()).getStackTrace();
		if (stackElements != null) {
			for (int i = 0; i < stackElements.length; i++) {
				res += stackElements[i];
			}
		}
		return res;
	}

	/**
	 * 判断表单的输入
	 * 
	 * @param obj
	 *            变量中有 DbFieldStr , DbNotnull DbRegex
	 * @return 输入无效时返回 true
	 */
	public static boolean checkView(Object obj) {
		// For each annotated EditText field, DbNotnull is checked before DbRegex, and the regex
		// must match the whole text. The first failure shows a toast with the DbFieldStr label or
		// the default, focuses and selects the field, and returns true, so later fields are not
		// checked.
		Field[] fs = obj.getClass().getDeclaredFields();
		for (Field f : fs) {
			DbFieldStr dfs = f.getAnnotation(DbFieldStr.class);
			String name = "文本";
			if (dfs != null) {
				name = dfs.value();
			}
			if (f.getAnnotation(DbNotnull.class) != null) {
				if (f.getType() == EditText.class) {
					try {
						f.setAccessible(true);
						EditText edit = (EditText) f.get(obj);
						if (edit.getText().toString().length() < 1) {
							Sys.msg(name + "不能为空!");
							edit.requestFocus();
							edit.selectAll();
							return true;
						}
					} catch (Exception e) {
					}
				}
			}
			DbRegex rege = f.getAnnotation(DbRegex.class);
			if (rege != null) {
				if (f.getType() == EditText.class) {
					try {
						f.setAccessible(true);
						EditText edit = (EditText) f.get(obj);
						String text = edit.getText().toString();
						if (!text.matches(rege.value())) {
							Sys.msg(name + "无效!");
							edit.requestFocus();
							edit.selectAll();
							return true;
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return false;
	}

	public static int[] getDisplaySize() {
		// Reads appContext, so initAppContext must have run.
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 读取一个资源中的图片
	 * 
	 * @param resId
	 *            资源id
	 */
	public static Bitmap readBitmap(int resId) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// ARGB_8888 takes 4 bytes per pixel; readBitmapRGB uses RGB_565 at 2 bytes, which
			// halves the memory and drops alpha.
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

			opt.inPurgeable = true;
			opt.inInputShareable = true;

			InputStream is = appContext.getResources().openRawResource(resId);
			// A decode failure, including a caught Throwable such as OutOfMemoryError, returns
			// null.
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (Throwable e) {
		}
		return bitmap;
	}

	/**
	 * 读取一个资源中的图片
	 * 
	 * @param resId
	 *            资源id
	 */
	public static Bitmap readBitmapRGB(int resId) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;

			opt.inPurgeable = true;
			opt.inInputShareable = true;

			InputStream is = appContext.getResources().openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (Throwable e) {
		}
		return bitmap;
	}

	/**
	 * 读取一个文件中的图片
	 * 
	 * @param url
	 *            文件路径
	 */
	public static Bitmap readBitmap(String url) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(url);
		} catch (Throwable e) {
		}
		return bitmap;
	}

	public static int[] readBmpSize(String url) {
		try {
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// With inJustDecodeBounds, decodeFile reads only the header and fills outWidth and
			// outHeight without allocating pixels.
			bmpFactoryOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, bmpFactoryOptions);

			return new int[] { bmpFactoryOptions.outWidth,
					bmpFactoryOptions.outHeight };
		} catch (Throwable e) {
		}
		return new int[2];
	}

	/**
	 * 读取一个文件中的图片
	 * 
	 * @param url
	 *            文件路径
	 * @param width
	 *            目标宽度
	 */
	public static Bitmap readBitmap(String url, int width) {
		Bitmap bitmap = null;
		try {
			// A width below 1 means the screen width.
			if (width < 1) {
				width = getDisplaySize()[0];
			}
			int size = 1;
			int[] s = readBmpSize(url);
			// Doubles the sample factor while the target width times the factor still fits in the
			// image width, then halves it. For a target of 1080 and an image 4000 wide, 1080 and
			// 2160 fit and 4320 doesn't, so the factor stops at 4 and the sample is 2, giving
			// about 2000px, never narrower than the target. A narrower image gives 0, which
			// BitmapFactory treats as 1; the sample is capped at 1024.
			for (; size <= 1024;) {
				if (width * size > s[0]) {
					break;
				}
				size *= 2;
			}
			size /= 2;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = size;
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

			opt.inPurgeable = true;
			opt.inInputShareable = true;

			bitmap = BitmapFactory.decodeFile(url, opt);

			return bitmap;
		} catch (Throwable e) {
		}
		return bitmap;
	}

	/**
	 * 读取一个文件中的图片
	 * 
	 * @param url
	 *            文件路径
	 */
	public static Bitmap readBitmapRGB(String url) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;

			opt.inPurgeable = true;
			opt.inInputShareable = true;

			bitmap = BitmapFactory.decodeFile(url, opt);
		} catch (Throwable e) {
		}
		return bitmap;
	}

	/**
	 * Base time for getClock; it is 0 until initClock runs, so getClock then returns the whole
	 * uptime.
	 */
	static long timeClock = 0;

	public static long initClock() {
		timeClock = SystemClock.uptimeMillis();
		return timeClock;
	}

	public static long getClock() {
		return SystemClock.uptimeMillis() - timeClock;
	}

	public static View findView(Object obj, int id) {
		View res = null;
		// Looks the id up in an Activity, a View or a Dialog; any other object gives null.
		if (obj instanceof Activity) {
			res = ((Activity) obj).findViewById(id);
		} else if (obj instanceof View) {
			res = ((View) obj).findViewById(id);
		} else if (obj instanceof Dialog) {
			res = ((Dialog) obj).findViewById(id);
		}
		return res;
	}

	@SuppressWarnings("unchecked")
	public static List<String> listObj2Str(List<?> arr) {
		// An empty input gives a new empty list, and a String list is returned as the same list.
		// Otherwise the first public field annotated ShowContent on the first element's class is
		// read from each element and concatenated to "", so null becomes "null". With no such
		// field the result is empty, and elements that can't be read are skipped.
		if (arr.size() < 1) {
			arr = new ArrayList<Object>();
		} else {
			Class<?> itemC = arr.get(0).getClass();
			if (itemC != String.class) {
				Field[] fs = itemC.getFields();
				Field showField = null;
				for (Field f : fs) {
					if (f.getAnnotation(ShowContent.class) != null) {
						showField = f;
						break;
					}
				}
				List<String> li = new ArrayList<String>();
				if (showField != null) {
					for (Object o : arr) {
						try {
							li.add("" + showField.get(o));
						} catch (Exception e) {

						}
					}
				}
				arr = li;
			}
		}
		return (List<String>) arr;
	}

	public static int getDateInt(Calendar calendar) {
		// Uses Calendar.MONTH as it is, zero-based, so the 5th of March gives Y*10000 + 2*100 + 5
		// = Y*10000 + 205; values still sort in date order.
		return calendar.get(Calendar.YEAR) * 10000
				+ calendar.get(Calendar.MONTH) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The wrappers below let run throw checked exceptions; any Throwable goes to logErr instead of
	 * reaching the framework.
	 */
	public static abstract class OnClickListener implements
			android.view.View.OnClickListener {
		public void onClick(View v) {
			try {
				run(v);
			} catch (Throwable e) {
				Sys.logErr(e);
			}
		}

		public abstract void run(View v) throws Exception;
	}

	public static abstract class OnCheckListener implements
			android.widget.CompoundButton.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			try {
				run(isChecked);
			} catch (Throwable e) {
				Sys.logErr(e);
			}
		}

		public abstract void run(boolean isChecked) throws Exception;
	}

	public static abstract class OnRadioCheckedChanged implements
			android.widget.RadioGroup.OnCheckedChangeListener {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				run(group, checkedId);
			} catch (Throwable e) {
				Sys.logErr(e);
			}
		}

		public abstract void run(RadioGroup group, int checkedId)
				throws Exception;
	}

	public abstract static class OnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				run(parent, view, position, id);
			} catch (Throwable e) {
				Sys.logErr(e);
			}
		}

		public abstract void run(AdapterView<?> parent, View view,
				int position, long id) throws Exception;
	}

	public abstract static class OnItemLongClickListener implements
			android.widget.AdapterView.OnItemLongClickListener {
		/**
		 * Returns false, leaving the event unconsumed, when run throws.
		 */
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			boolean res = false;
			try {
				res = run(parent, view, position, id);
			} catch (Throwable e) {
				Sys.logErr(e);
			}
			return res;
		}

		public abstract boolean run(AdapterView<?> parent, View view,
				int position, long id) throws Exception;
	}

	public abstract static class OnRun implements Runnable {
		public void run() {
			try {
				runn();
			} catch (Throwable e) {
				Sys.logErr(e);
			}
		}

		public abstract void runn() throws Exception;
	}

	public static void runOnUi(final MyRun ra) {
		// Posts to the main looper of appContext and returns at once, even when called on the UI
		// thread; the second form waits time milliseconds first.
		final Handler handler = new Handler(appContext.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				try {
					ra.run();
				} catch (Throwable e) {
					logErr(e);
				}
			}
		});
	}

	public static void runOnUi(final MyRun ra, int time) {
		final Handler handler = new Handler(appContext.getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					ra.run();
				} catch (Throwable e) {
					logErr(e);
				}
			}
		}, time);
	}

	public static int getVerCode() {
		// Returns 0 when the package info lookup fails.
		int res = 0;
		PackageInfo info;
		try {
			info = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0);
		} catch (Exception e) {
			return res;
		}
		res = info.versionCode;
		return res;
	}
}
