/*
 * Wraps the Tencent QQ SDK for login, sharing and fetching the user's basic profile, and offers
 * one share menu that also covers WeiXin and Sina. A single static Tencent instance is created
 * lazily by init and shared by every method. A successful login copies openid, token and expiry
 * into static fields. init replays them into a newly created instance, and getInfo sends them with
 * its request. Shares report to the server through WeiXin.reportShare.
 */
package com.bb.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bb.dialog.Dialog_list;
import com.bb.json.IDataModRes;
import com.bb.model.Var;
import com.df.global.MyRun;
import com.df.global.Sys;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQ {

	/**
	 * Used both to create the Tencent instance and as the appid parameter in getInfo.
	 */
	static final String APP_ID = "YOUR_QQ_APP_ID";
	static final String APP_KEY="YOUR_QQ_APP_KEY";
	
	/**
	 * Null until init runs. getInfo uses it without calling init, so login or share must have run
	 * first.
	 */
	public static Tencent mTencent=null;
	

	/**
	 * Empty until OnLoginComplete.onComplete fills them. expires_in holds the SDK's expiry as text
	 * and starts as "0".
	 */
	public static String openid = "";
    public static String access_token = "";
    public static String expires_in = "0";
	
	
	/**
	 * Acts only on the first call, so session values saved later are not pushed into an existing
	 * instance. They are restored only when all three strings are non-empty.
	 */
	public static void init(Context v) {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(APP_ID, v);


			if (!openid.equals("") && !access_token.equals("")
					&& !expires_in.equals(""))
			{
				mTencent.setOpenId(openid);
				mTencent.setAccessToken(access_token, expires_in);
			}
		}
	}
	public static void login(Activity act, OnLoginComplete comp) {
		init(act);
		// Logging out first makes every call start a fresh authorization rather than reuse a
		// cached session.
		mTencent.logout(act);
		mTencent.login(act, "get_simple_userinfo", comp);
	}
	
	/**
	 * qq分享
	 * @param act
	 * @param url
	 * @param titl
	 * @param cont
	 * @param picture
	 * @param QZONE
	 * @param comid 为空时统计节目分享，否则统计该评论的分享
	 */
	public static void share(Activity act , String url , String titl , String cont , String picture , boolean QZONE,final String comid) {
		init(act);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", titl);
        params.putString("summary", cont);
        params.putString("targetUrl", url);
        params.putString("imageUrl", picture);
        // cflag 1 targets QZone. This branch reports the share right away, and onComplete reports
        // it again when the SDK confirms.
        if(QZONE){
        	params.putInt("cflag", 1);

			WeiXin.reportShare(comid);
        }
        
        mTencent.shareToQQ(act, params, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				Sys.msg("分享失败:" + arg0.errorMessage);
			}

			@Override
			public void onComplete(Object arg0) {
				WeiXin.reportShare(comid);
				Sys.msg("分享成功!");
			}

			@Override
			public void onCancel() {
			}
		});
    
	}

	static public class Info {
		public String nickname = "";
		public String gender = "";
		public String figureurl_qq_2 = "";
	}
	/**
	 * Queries get_simple_userinfo with the saved session through Var.runGet, then hands the result
	 * to res on the UI thread. stat is 1 on success. stat is 0 with a message when the server's
	 * ret is non-zero, or with the exception text when anything throws.
	 */
	static public void getInfo(final IDataModRes<Info> res) {
		Var.runGet(new Runnable() {
			@Override
			public void run() {
				Info info = new Info();
				int stat = 0;
				String msg = "";

				try {
                    Bundle params = new Bundle();
                    params.putString("access_token", access_token);
                    params.putString("openid", openid);
                    params.putString("appid", APP_ID);
                    
                    JSONObject json =mTencent.request("user/get_simple_userinfo",params,"GET");
					int ret = json.getInt("ret");
					if (ret != 0) {
						msg = json.getString("msg");
					} else {
						// Info is filled from the response by Sys.json2obj, and fields absent from
						// the JSON keep their "" defaults.
						info = Sys.json2obj(Info.class, json);
						stat = 1;
					}
				} catch (Exception e) {
					msg = e.toString();
				}
				
				// Final copies let the anonymous MyRun capture the values that were assigned in
				// the try block.
				final Info info2 = info;
				final String msg2 = msg;
				final int stat2 = stat;
				Sys.runOnUi(new MyRun() {
					@Override
					public void run() throws Exception {
						res.run(info2, msg2, stat2);
					}
				});
			}
		});
	}
	
	
	/**
	 * qq登录的回调函数
	 *
	 */
	public static abstract class OnLoginComplete implements IUiListener

	
{

		@Override
		public void onError(UiError arg0) {
			Sys.writeLog("登录失败:" + arg0.toString());
			Sys.msg("登录失败:" + arg0.errorMessage);
		}

		/**
		 * The session is saved before doComplete, so a subclass can call getInfo or a later init
		 * can restore it.
		 */
		@Override
		public void onComplete(Object arg0) {
			openid = mTencent.getOpenId();
            access_token = mTencent.getAccessToken();
            expires_in = String.valueOf(mTencent.getExpiresIn());
			
			doComplete();
		}

		protected abstract void doComplete();

		@Override
		public void onCancel() {
		}
	}
	
	/**
	 * Shows five share targets and dispatches by row index 0–4. act must be an Activity because
	 * every branch casts it.
	 */
	public static void dialogShare(final Context act, final String url, final String title, final String content, final String picture,final String comid) {
		final Dialog_list dl = new Dialog_list(act);
		dl.showArr("分享", new String[]{
				"QQ好友",
				"QQ空间",
				"微信好友",
				"微信朋友圈",
				"新浪微博",
		}, new Sys.OnItemClickListener() {
			@Override
			public void run(AdapterView<?> arg0, View arg1, int index, long arg3) throws Exception {
				// Closing before dispatching leaves the list dismissed whether or not the share
				// call throws.
				dl.close();
				
				if (index == 0) {
					
		        	QQ.share((Activity) act, url, title, content, picture, false, comid);
		        		        		        	
				} else if (index == 1) {
					
		        	QQ.share((Activity) act, url, title, content, picture, true, comid);

				} else if (index == 2) {
					
		        	WeiXin.share((Activity) act, url, title, content, picture, false, comid);
					
				} else if (index == 3) {
					
					WeiXin.share((Activity) act, url, title, content, picture, true, comid);
					
				} else if (index == 4) {
					
					// The Sina call takes picture before title and receives no content text.
					Sina.share(act, url, picture, title, comid);
					
				}
			}
		});
			
		
	}
}
