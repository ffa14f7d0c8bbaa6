/*
 * Process-wide static state and helpers for the app, shared by its screens. It lazily loads and
 * caches the config, the logged-in user, the database and two media players, and writes config and
 * user back to files. Background work runs on three single-thread pools (get, post, download);
 * errors are logged and shown, and image and file results come back on the UI thread. It also
 * formats times, builds media URLs, shows the loading dialog and notifications, and applies
 * voice-change presets to recorded audio. exit() drops the cached objects so the next access
 * rebuilds or reloads them.
 */
package com.bb.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bb.bbdiantai.R;
import com.bb.dialog.Dialog_load;
import com.bb.json.IBoolRes;
import com.data.db.DbSqlite;
import com.df.global.BmpBuffer;
import com.df.global.Http;
import com.df.global.MediaPlayEx;
import com.df.global.MsgException;
import com.df.global.MyRun;
import com.df.global.Sys;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.tecunhuman.AndroidJNI;

public class Var {
	public final static int pageSize = 10;
	final static String cfgFile = "cfg";
	final static String userFile = "user";
	final static String menuTemp = "temp";
	@SuppressLint("SdCardPath")
	public final static String dataPath = "/sdcard/Android/data/com.bb.bbdiantai/files/temp/";
	static Activity saveActivity;
	static ImageLoader imageLoader = ImageLoader.getInstance();
	
	static User user = null;
	static Cfg sCfg = null;
	public static Progr currentProg=null;
	static DbSqlite db = null;

	static ExecutorService threadPoolGet = Executors.newSingleThreadExecutor();
	static ExecutorService threadPoolPost = Executors.newSingleThreadExecutor();
	static ExecutorService threadPoolDown = Executors.newSingleThreadExecutor();

	
	/**
	 * Loads from cfgFile only on first use; later calls return the same object, so edits stay in
	 * memory until setCfg() writes them.
	 */
	public static Cfg getCfg(){
		if(sCfg==null){
			sCfg = new Cfg();
			Sys.fileToObj(cfgFile, sCfg);
		}
		return sCfg;
	}

	public static void setCfg(){
		Sys.objToFile(getCfg(), cfgFile);
	}
	
	/**
	 * Stops both players and nulls them, along with db and user, so the next mediaGet, getDb or
	 * getUser builds a fresh instance or reloads from file.
	 */
	public static void exit(){
		currentProg=null;
		mediaGet().stop();
		mediaGet2().stop();
		mPlayer=null;
		mPlayer2=null;
		db=null;
		user=null;
		
	}
	 public static void msgLogin(){
		 Sys.msg("请先登录!");
	 }

	 /**
	  * Programs are matched by programid, not by object identity.
	  */
	 public static boolean isCurrentPlay(Progr prog){
		 return currentProg!=null && currentProg.programid==prog.programid;
	 }
	 
	 public static void stopCurrentPlay(){
		 currentProg=null;
		 mediaGet().clearOnStop();
		 mediaGet().stop();
	 }
	 
	 /**
	  * The same program resumes where it paused; a different one restarts from its mp3. The stop
	  * hook only clears itself.
	  */
	 public static void setPlay(Progr prog){
		 if(isCurrentPlay(prog)){
			 mediaGet().start();
		 }else{
			 mediaGet().replay(prog.getMp3File());
		     }
		 currentProg=prog;
		 mediaGet().setOnStop(new Sys.OnRun(){

			@Override
			public void runn() throws Exception {
				mediaGet().clearOnStop();
				}
			});
	 }

	public static void pausePlay(){
		mediaGet().pause();
		mediaGet2().pause();
	}
	
	public static User getUser(){
		if(user==null){
			user=new User();
			Sys.fileToObj(userFile, user);
		}
		return user;
	}
	

	/**
	 * Drops the cached user so the next getUser() re-reads it from userFile.
	 */
	public static void initUser(){
		if(user!=null){
			user=null;
		}
	}
	
	public static void setUser(){
		setUser(getUser());
	}
	
	public static void setUser(User u){
		if(u!=null){
			user=u;
			Sys.objToFile(user, userFile);
		}
	}
	
	/**
	 * Logging out keeps the other user fields and only empties userid, which is what isLogin()
	 * checks.
	 */
	public static void clearUser(){
		getUser().userid="";
		Sys.objToFile(user, userFile);
	}
	public static boolean isLogin(){
		return getUser().userid.length()>0;
	}
	
	
	/**
	 * getDb and getNewsDb share the db field, so whichever runs first fixes the table classes and
	 * the other returns that same instance.
	 */
	public synchronized static DbSqlite getDb(){
		if(db==null){
			db = new DbSqlite(Sys.getDataDir()+"user.db", 2, new Class<?>[]{Progr.class,Msg.class});
			createDb();
		}
		return db;
	}
	public synchronized static DbSqlite getNewsDb(){
		if(db==null){
			db = new DbSqlite(Sys.getDataDir()+"user.db", 2, new Class<?>[]{Progr.class,MyNews.class});
			createDb();
		}
		return db;
	}
	
	static synchronized void createDb(){
	}

	public static String getTempMenu(){
		return Sys.getDataDir()+menuTemp+"/";
	}
	/**
	 * Each pool has one thread, so tasks of one kind run one at a time in submission order, while
	 * get, post and download tasks do not block each other.
	 */
	public static void runGet(Runnable ra){
		runTP(threadPoolGet, ra);
	}

	public static void runPost(Runnable ra){
		runTP(threadPoolPost, ra);
	}
	
	public static void runDown(Runnable ra){
		runTP(threadPoolDown, ra);
	}

	static Dialog_load dl=null;
	
	public static void loadStart(){
		loadStart(null);
	}
	
	/**
	 * Closes any dialog already shown, so at most one loading dialog is tracked in dl at a time.
	 */
	public static void loadStart(String msg){
		if(dl!=null){
			dl.close();
		}
		dl = new Dialog_load(Sys.currentActivity);
		if(msg!=null){
			dl.setInfo(msg);
		}
		dl.show();
	}

	public static void loadStop(){
		if(dl!=null){
			dl.close();
			dl=null;
		}
	}

	/**
	 * A null left hides the back button, and a null mid hides the title text. Otherwise the button
	 * shows left and finishes act when tapped.
	 */
	public static void setTit(final Activity act, final View vi, String left, String mid){
		if (left==null){
			vi.findViewById(R.id.buttonBack).setVisibility(View.GONE);
		}else{
			((Button)vi.findViewById(R.id.buttonBack)).setText(left);
			((Button)vi.findViewById(R.id.buttonBack)).setOnClickListener(new Sys.OnClickListener(){

				@Override
				public void run(View vi) throws Exception {
					act.finish();
				}});
		}
		if(mid==null){
			vi.findViewById(R.id.textViewInfo).setVisibility(View.GONE);
		}else{
			((TextView)vi.findViewById(R.id.textViewInfo)).setText(mid);
		}
	}
	public static void setTit(final Activity act, View vi, String mid){
		setTit(act,vi,"＜返回",mid);
	}

	/**
	 * Catches every Throwable so one failing task neither kills the pool's thread nor goes
	 * unnoticed; the error is logged and its message shown.
	 */
	static void runTP(ExecutorService tp,final Runnable ra) {
		Runnable r = new Runnable() {
			public void run() {
				try {
					ra.run();
				} catch (Throwable e) {
					Sys.logErr(e);
					Sys.msg("Thread异常:\r\n"+e.getMessage());
				}
			}
		};
		tp.execute(r);
	}

	static Bitmap loadBmp=null;

	public static Bitmap getLoadBmp(){
		if(loadBmp==null){
			loadBmp=Sys.readBitmap(R.drawable.occupying);
		}
		return loadBmp;
	}
		
	/**
	 * Null or empty url does nothing and never calls res. A cached file answers res at once on the
	 * caller's thread. Otherwise the download runs on the download pool and res is called on the
	 * UI thread with true and the path, or false and a message.
	 */
	public static void downFile(String url,final Http.Prog prog,final IBoolRes res){
		if(url==null || url.length()<1){
			return;
		}
		final String urlNew = getFileUrl(url);
		String fileMenu = Http.getFileCacheMenu(urlNew, "temp/img");

		if(new File(fileMenu).exists()){
			res.run(true, fileMenu);
		}else{
			runDown(new Runnable(){

				@Override
				public void run() {
					try{
						final String newMenu = Http.downWithCache(urlNew, "temp/img", prog);
						Sys.runOnUi(new MyRun(){

							@Override
							public void run() throws Exception {
								res.run(true, newMenu);
							}});
					} catch (MsgException e) {
						Sys.runOnUi(new MyRun(){
							
							@Override
							public void run() throws Exception {
								res.run(false, e.getMessage());
							}});
					} catch (Exception e) {
						Sys.runOnUi(new MyRun(){
							
							@Override
							public void run() throws Exception {
								res.run(false, "网络异常");
						}});
					}
				}
			});
		}
		
	}
	/**
	 * Shows a cached image straight away; otherwise it shows the placeholder and downloads on the
	 * post pool.
	 */
	public static void setImage(String oldUrl, final ImageView img, final boolean round, final boolean buffer){
		if(oldUrl==null || oldUrl.length()<1){
			return;
		}
		final String url = getFileUrl(oldUrl);
		String fileMenu = Http.getFileCacheMenu(url, "temp/img");

		if(new File(fileMenu).exists()){
			// no download still running for this view may replace the picture shown now
			img.setTag(null);
			img.setImageDrawable(null);
			img.setImageBitmap(BmpBuffer.readBitmap(fileMenu, img, round, buffer));
		}else{
			// The tag is checked three times: before downloading (to skip work if the view was
			// reassigned), after downloading, and on the UI thread just before setting the bitmap.
			img.setImageBitmap(getLoadBmp());
			// random tag so that a recycled view only shows the image it last asked for
			final long tag=(long)(1000000*Math.random()) ^ SystemClock.uptimeMillis();
			img.setTag(tag);
			runPost(new Runnable(){

				@Override
				public void run() {
					try{
						long tagIndex = (Long) img.getTag();
						if(tagIndex == tag){
							final String res = Http.downWithCache(url, "temp/img", null);
							if(Long.valueOf(tag).equals(img.getTag())){
								Sys.runOnUi(new MyRun(){

									@Override
									public void run() throws Exception {
										Bitmap bp = BmpBuffer.readBitmap(res, img, round, buffer);
										if(Long.valueOf(tag).equals(img.getTag())){
											img.setImageDrawable(null);
											img.setImageBitmap(bp);
										}
								}});
							}
						}
					} catch (Exception e) {
					}
				}
			});
		}
		
	}
	
	/**
	 * currentTime is in seconds. The HHmm digits become an int, so 09:05 gives 905.
	 */
	public static int intTime(long currentTime){
		Date date = new Date(currentTime*1000);
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");		
		return Integer.parseInt((sdf.format(date)));
	}
	
	/**
	 * Returns the date as a yyyyMMdd number, so 3 March 2020 gives 20200303.
	 */
	public static long longTime(long currentTime){
		Date date = new Date(currentTime*1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");		
		return Integer.parseInt((sdf.format(date)));
	}
	
	public static long allTime(long currentTime){
		Date date = new Date(currentTime*1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");		
		return Long.parseLong((sdf.format(date)));
	}

	public static long sysTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		java.util.Date curDate = new Date(System.currentTimeMillis());
		return Long.parseLong(formatter.format(curDate));
	}

	/**
	 * The year is left out when the date falls in the current year.
	 */
	public static String getTime(long currentTime){
		Date date = new Date(currentTime*1000);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");		
		if(Calendar.getInstance().get(Calendar.YEAR)!=date.getYear()+1900){
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		return sdf.format(date);
	}
	
	public static String getTimeOnly(long currentTime){
		Date date = new Date(currentTime*1000);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date);
	}

	public static String getData(long currentTime){
		Date date = new Date(currentTime*1000);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");		
		if(Calendar.getInstance().get(Calendar.YEAR)!=date.getYear()+1900){
			sdf = new SimpleDateFormat("yyyy-MM-dd");		
		}
		return sdf.format(date);
	}

	/**
	 * Null or empty gives "". A value containing "://" is returned as is. A relative path gets the
	 * fixed media base prefixed, with a leading "./" removed first, so "./a.mp3" and "a.mp3" give
	 * the same URL.
	 */
	public static String getFileUrl(String media){
		if(media==null || media.length()<1){
			media="";
		}else if(!media.contains("://")){
			if(media.indexOf("./")==0){
				media="http://media.example/app/"+media.substring(2);
			}else{
				media="http://media.example/app/"+media;
			}
		}
		return media;
	}
	
	/**
	 * Two independent players, started lazily by mediaGet and mediaGet2; setPlay and
	 * stopCurrentPlay use only the first one.
	 */
	public static MediaPlayEx mPlayer = null;
	public static MediaPlayEx mPlayer2 = null;

	public static MediaPlayEx mediaGet(){
		if(mPlayer == null){
			mPlayer = new MediaPlayEx();
		}
		return mPlayer;
	}
	
	public static MediaPlayEx mediaGet2(){
		if(mPlayer2 == null){
			mPlayer2 = new MediaPlayEx();
		}
		return mPlayer2;
	}

	/**
	 * Every call uses notification id 0, so a new message replaces the previous one.
	 * FLAG_AUTO_CANCEL removes it when tapped, and the tap opens go.
	 */
	public static void notifyMsg(String head,String tit,String cont,Intent go,int def){
		NotificationManager notificationManager=(NotificationManager)Sys.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification=new Notification(R.drawable.icon,head, System.currentTimeMillis());
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		notification.defaults=def;
		PendingIntent contentItent=PendingIntent.getActivity(Sys.appContext, 0, go, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(Sys.appContext,tit,cont,contentItent);
		notificationManager.notify(0,notification);	
	}
	/**
	 * 根据真实人数计算显示的节目在线人数，分段放大
	 * */
	public static long onlineNum(long num){
		// For example, 5 gives 45, 15 gives 125, 30 gives 170, 80 gives 230 and 200 gives 326.
		return num <= 10 ? num * 9 : num > 10 && num <= 20 ? (num - 10) * 5 + 100 : num > 20 && num <= 50 ? (num - 20) * 2 + 150 : num > 50 && num <= 100 ? num + 150 : num + 126;
	}
	/**
	 *更改语音类型
	 */
	public static void setVoicetype(int Num,boolean isSet) {
		// Num 0 to 3 pick a named preset; any other value falls to "yujie". isSet decides whether
		// the change is also written to the config file.
		if (Num==0) {
			getCfg().voiceType="source";
			getCfg().tempoChange = 1.0f;
			getCfg().pitch = 1.0f;
			getCfg().rate = 1.0f;
		}else if(Num==1){
			getCfg().voiceType="luoli";
			getCfg().tempoChange = 3.0f;
			getCfg().pitch = -1.0f;
			getCfg().rate = 40.0f;
		} else if(Num==2){
			getCfg().voiceType="dashu";
			getCfg().tempoChange = 53.0f;
			getCfg().pitch = -2.0f;
			getCfg().rate = -20.0f;
		} else if(Num==3){
			getCfg().voiceType="jiqiren";
			getCfg().tempoChange = 89.0f;
			getCfg().pitch = 6.0f;
			getCfg().rate =  0.0f;
		} else {
			getCfg().voiceType="yujie";
			getCfg().tempoChange = 33.0f;
			getCfg().pitch = 0.0f;
			getCfg().rate = 9.0f;
			}
		if (isSet)
			setCfg();
	}
	/**
	 * 音频变声
	 */
	public static void changeVoice(){
		// Reads source.wav from dataPath and writes a file named after the voice type, using the
		// config's tempo, pitch and rate. The "source" type writes nothing.
		if(getCfg().voiceType.equals("luoli")){
			AndroidJNI.soundStretch.process(dataPath+"source.wav", dataPath+"luoli.wav",getCfg().tempoChange,getCfg().pitch,getCfg().rate);
		}else if(getCfg().voiceType.equals("dashu")){
			AndroidJNI.soundStretch.process(dataPath+"source.wav", dataPath+"dashu.wav",getCfg().tempoChange,getCfg().pitch,getCfg().rate);
		} else if(getCfg().voiceType.equals("jiqiren")){
			AndroidJNI.soundStretch.process(dataPath+"source.wav", dataPath+"jiqiren.wav",getCfg().tempoChange,getCfg().pitch,getCfg().rate);
		} else if(getCfg().voiceType.equals("yujie")){
			AndroidJNI.soundStretch.process(dataPath+"source.wav", dataPath+"yujie.wav",getCfg().tempoChange,getCfg().pitch,getCfg().rate);
		}
	}
	/**
	 * 加载网络图片，isHeader 为 true 时使用头像占位图
	 */
	public static void LoadPic(String url,ImageView imageView,boolean isHeader){
		// Null or empty url leaves the view unchanged. Header images use the avatar placeholder
		// and all others use the banner one, while both cache in memory and on disk.
		if(url!=null && !url.equals("")){
			DisplayImageOptions options;
			if(isHeader){
				options= new DisplayImageOptions.Builder()		
				.showImageOnLoading(R.drawable.touxiang_huanchong) 		
				.showImageForEmptyUri(R.drawable.touxiang_huanchong)		
				.showImageOnFail(R.drawable.touxiang_huanchong)		
				.cacheInMemory(true)	
				.cacheOnDisc(true)			
				.considerExifParams(true) 		
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)	
				.displayer(new FadeInBitmapDisplayer(3000))	
				.bitmapConfig(Bitmap.Config.RGB_565)		
				.build();
			}else {
				options= new DisplayImageOptions.Builder()		
				.showImageOnLoading(R.drawable.bbzx_top) 		
				.showImageForEmptyUri(R.drawable.bbzx_top)		
				.showImageOnFail(R.drawable.bbzx_top)		
				.cacheInMemory(true)	
				.cacheOnDisc(true)			
				.considerExifParams(true) 		
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)	
				.displayer(new FadeInBitmapDisplayer(3000))	
				.bitmapConfig(Bitmap.Config.RGB_565)		
				.build();
			}
			imageLoader.displayImage(url,imageView, options);	
		}
	}
}
