/*
 * Wraps the WeiXin SDK: it registers the app, starts OAuth login and shares a webpage card to a
 * chat or to the timeline. reportShare also tells the server about a share and is used by the QQ
 * and Sina helpers too. The static wxApi is rebuilt on every get. login leaves its result callback
 * in WXEntryActivity.onLogin for the entry activity to call, and share clears it.
 */
package com.bb.qq;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bb.bbdiantai.wxapi.WXEntryActivity;
import com.bb.json.IBoolRes;
import com.bb.json.IDataRes;
import com.bb.model.Comment;
import com.bb.model.Progr;
import com.bb.model.Var;
import com.df.global.Ifunc1;
import com.df.global.Sys;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXin {

    public static String WEI_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static String WEI_Secret = "YOUR_WEIXIN_APP_SECRET";
	
	/**
	 * Replaced by every init call, so it always holds the most recently registered instance.
	 */
	private static IWXAPI wxApi = null;
	
	
	/// 微信登录返回的内容
	public static String code = "";
	/// 获取token之后返回的内容
	public static String openid = "";
	public static String access_token = "";
	public static String refresh_token = "";
	public static String unionid = "";
	
	
	/**
	 * A failed registerApp only shows a message, and wxApi stays set to the new instance.
	 */
	static void init(Activity act) {
        // 通过WXAPIFactory工厂，获得IWXAPI的实例

		wxApi = WXAPIFactory.createWXAPI(act, WEI_APP_ID, false);
   
        // 将该app注册到微信
        if (!wxApi.registerApp(WEI_APP_ID))
        	Sys.msg("微信注册失败");
        
        
	}
	
	/**
	 * Re-creates and re-registers the API on every call instead of caching it.
	 */
	public static IWXAPI get(Activity act) {
		init(act);
		return wxApi;
	}

	public static boolean isInstalled(Activity act) {
		return get(act).isWXAppInstalled();
	}

	/**
	 * The callback is stored before sendReq so WXEntryActivity already holds it when the response
	 * arrives. A false return from sendReq shows a failure message.
	 */
	public static void login(Activity act, Ifunc1<Info> openidRes) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "yuiohjknmxcv78y";
		WXEntryActivity.onLogin = openidRes;
		if (!get(act).sendReq(req)){
			Sys.msg("登录失败!");
		}
	}

	/**
	 * 微信登录获取的用户信息
	 */
	public static class Info {
		public String nickname = "";
		public int sex = 0;
		public String province = "";
		public String city = "";
		public String headimgurl = "";

	}


	/** Reports a share to the server: the program's when comid is empty, else the comment's. */
	static void reportShare(String comid) {
		// comid must be non-null because equals is called on it. The user id comes from
		// Var.getUser(), and both server results are ignored.
		if(comid.equals("")){
			Progr.beepshare(Var.getUser().userid, new IDataRes() {
				@Override
				public void run(String json, String error, int count) {

				}
			});
		}else{
			Comment.beep2share(Var.getUser().userid, comid, new IDataRes() {
				@Override
				public void run(String json, String error, int count) {

				}
			});
		}
	}

	/**
	 * pictrue must be non-null since its length is checked. With a picture, the message is built
	 * inside the download callback. Without one, it is built at once with no thumbnail.
	 */
	public static void share(Activity act, String url, String title,
                             String description, String pictrue, boolean isTimeline,final String comid) {

		// 分享前清空登录回调
		WXEntryActivity.onLogin = null;
		if (pictrue.length() > 0) {

			Var.downFile(pictrue, null, new IBoolRes() {

				@Override
				public void run(boolean state, String fileName) {

					WXWebpageObject webpage = new WXWebpageObject();
					// url, title, description and isTimeline are read from inside the callback, so
					// they must stay effectively final.
					webpage.webpageUrl = url;

					WXMediaMessage message = new WXMediaMessage(
							webpage);
					message.title = title;
					message.description = description;

					// The thumbnail is attached only when the download succeeded. Otherwise the
					// card is still sent without one.
					if (state) {
						Bitmap thumb = Sys.readBitmap(fileName, 128);
						message.setThumbImage(thumb);
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The current time in milliseconds serves as the transaction id, so two shares
					// in the same millisecond share an id.
					req.transaction = String.valueOf(System
							.currentTimeMillis());
					req.message = message;
					// true sends to the timeline, false to a single chat.
					if (isTimeline) {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					} else {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					}
					// A false return from sendReq is reported as the client not being installed.
					if(!WeiXin.get(act).sendReq(req))
						Sys.msg("未安装微信客户端");

					// Reported right after sendReq, whatever its result, as in the branch without a
					// picture.
					reportShare(comid);
				}
			});
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;

			WXMediaMessage message = new WXMediaMessage(webpage);
			message.title = title;
			message.description = description;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = message;
			if (isTimeline) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			if(!WeiXin.get(act).sendReq(req))
				Sys.msg("未安装微信客户端");

			reportShare(comid);
		}

	
		
	}
}
