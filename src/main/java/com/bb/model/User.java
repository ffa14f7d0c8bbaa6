/*
 * User holds a profile as public string fields that server responses are parsed into, together
 * with static methods that each send one request through Async.getData and hand the outcome to the
 * caller's callback. Each request names its endpoint in a query string of the form "m=...&a=..."
 * and passes named values built with Sys.pair, or with FilePair for picture uploads. Requests
 * whose action is get pass true as the second argument to Async.getData, and post requests pass
 * false. Only info changes shared state: on success it copies profile fields into the object
 * returned by Var.getUser().
 */
package com.bb.model;

import com.bb.json.Async;
import com.bb.json.IDataListRes;
import com.bb.json.IDataModRes;
import com.bb.json.IDataRes;
import com.df.global.FilePair;
import com.df.global.Sys;

import java.io.Serializable;

public class User implements Serializable{
	
	/**
	 * Every string field starts as an empty string rather than null.
	 */
	public String bige = "";
	public String catname = "";
	public String catid = "";
	public String gzcount= "";
	public String hotcount= "";
	public String selfcount= "";
	public String gzstatus= "";
	
	
	/**
	 * Serialized User objects stay readable across field changes only while this value stays 1L.
	 */
	private static final long serialVersionUID = 1L;
	public String userid = ""; 
	public String host = "";
	public String gag = "";
	public String gagtikme = "";
	public String nickname = "";
	public String sex = "";
	public String pic = "";
	public String bgpic = "";
	public String signature = "";
	public String num = "";
	public String birthday = "";
	public String total = "";

	public String sinaid= "";//    string    新浪id
	public String sinanickname= "";//    string    新浪昵称

	public String qqid= "";//    string    qq的id
	public String qqnickname= "";//    string    qq的昵称

	public String wxsessionid= "";//    string    微信的id
	public String wxsessionnickname= "";//    string    微信的昵称
	public String tel= "";//    string    手机号码
	/**
	 * isfirst and loginType are ints, so they default to 0.
	 */
	public int isfirst;
	
	public int loginType = 0;
	
	public String hostpic = "";//主持人照片
	
	public String pid = "";//主持人图片id
	
	//登录
	public static void login(String tel,String pwd, IDataModRes<User> res) {
		// The token is always sent empty and is_ios is fixed at "1", and the reply is parsed into
		// a User.
		Async.getData(res, false, "m=login&a=post", User.class,Sys.pair("tel", tel),Sys.pair("pwd", pwd),Sys.pair("token", ""),Sys.pair("is_ios", "1"));
	}
	
	//第三方登录
	public static void loginOther(String unionid, String thuid,String nickname,int isQQ, IDataModRes<User> res) {
		// thname is derived from isQQ through getQQVal.
		Async.getData(res,false, "m=login2&a=post", User.class,Sys.pair("thuid", thuid),Sys.pair("nickname", nickname), Sys.pair("thname", getQQVal(isQQ)),Sys.pair("is_ios", "1"));
	}
	
	static String getQQVal(int isQQ){
		// 1 maps to "qq" and 2 maps to "sina". Any other value, such as 0 or 3, falls through to
		// "wxsession".
		return isQQ == 1?"qq":(isQQ == 2?"sina":"wxsession");
	}
	
	public static void loginOther2(String userid,String nickname,String sex, String birthday,String signature,String pic,IDataModRes<User> res) {
		// Appending "" turns a null argument into the text "null". For example, a null sex is sent
		// as sex=null.
		Async.getData(res,false, "m=login3&a=post", User.class,Sys.pair("userid",userid+""),Sys.pair("nickname", nickname+""),
				Sys.pair("sex",sex+""),Sys.pair("birthday", birthday+""),Sys.pair("pic", pic+""),Sys.pair("signature", signature+""));
	}

	
	//bind	绑定第三方
	public static void bind(String thname,String nickname,String thuid,String userid, IDataRes res) {
		// This overload takes no model class, so the callback is an IDataRes and no User is parsed
		// from the reply.
		Async.getData(res,false,"m=bind&a=post",Sys.pair("thname", thname),Sys.pair("nickname",nickname), Sys.pair("thuid", thuid),Sys.pair("userid",userid));
	}
	
	//解绑
	public static void unbind(String thname,String userid, IDataRes res) {
		Async.getData(res,false,"m=unbind&a=post",Sys.pair("thname", thname),Sys.pair("userid",userid));
	}
	
	//绑定手机号码
	public static void telbind(String userid,String tel,String identifying,String pwd, IDataRes res) {
		Async.getData(res,false,"m=telbind&a=post",Sys.pair("userid",userid),Sys.pair("tel", tel),Sys.pair("identifying", identifying),Sys.pair("pwd", pwd));
	}
	
	//解除手机号码绑定
	public static void telunbind(String userid, IDataRes res) {
		Async.getData(res,false,"m=telunbind&a=post",Sys.pair("userid",userid));
	}
	
	public static void setInfo(String userid,String nickname,String sex, String birthday,String signature,String pic, IDataRes res) {
		System.out.println("userid-----------"+userid);
		// pic is sent as a FilePair upload part, while the other values are sent as plain pairs.
		Async.getData(res,false,"m=setinfo&a=post",new FilePair("pic",pic+""),Sys.pair("userid", userid),Sys.pair("nickname", nickname+""),
				Sys.pair("sex", sex+""),Sys.pair("birthday", birthday+""),Sys.pair("signature", signature+""));
	}

	//个人信息	
	public static void info(final String userid,final IDataModRes<User> res) {
		// The caller's callback is wrapped so that the shared user can be updated before res is
		// called.
		Async.getData(new IDataModRes<User>() {
			@Override
			public void run(User data, String info, int status) {
				// Only a positive status counts as success. In that case only nickname, birthday,
				// sex and pic are copied into Var.getUser(), and fields such as signature and
				// bgpic keep their old values.
				if (status > 0) {
					Var.getUser().nickname = data.nickname;
					Var.getUser().birthday = data.birthday;
					Var.getUser().sex = data.sex;
					Var.getUser().pic = data.pic;
					
					System.out.println("userid---------------"+userid+"------");
				}

				// res may be null. The shared user is still updated in that case, so info can be
				// called just to refresh it.
				if (res != null) {
					res.run(data, info, status);
				}
			};
		}, true, "m=info&a=get", User.class,Sys.pair("userid", userid+""));
	}
	
	
	public static void Pawd(String tel,IDataModRes<User> res) {
		Async.getData(res,false,"m=pawd&a=post", User.class,Sys.pair("tel",tel+""));
	}
	
	public static void Pawd2(String tel,String code,String paaword,String paaword2,IDataModRes<User> res) {
		Async.getData(res,false,"m=pawd2&a=post", User.class,Sys.pair("tel",tel+""),Sys.pair("code",code+""),
				Sys.pair("paaword",paaword+""),Sys.pair("paaword2",paaword2+""));
	}
	
	//用户注册
	public static void Reg(String tel,String identifying,String pwd,String nickname,IDataModRes<Reg> res) {
		Async.getData(res, false, "m=reg&a=post", Reg.class, Sys.pair("tel",tel+""),Sys.pair("identifying",identifying+""),
				Sys.pair("pwd",pwd+""),Sys.pair("nickname",nickname+""));
	}


	public static void Reg2(String temporaryid,String deviceid, String pic, String signature, String birthday,String sex,
			IDataModRes<User> res) {
		// pic goes out twice, once as a file part and once as a plain value.
		Async.getData(res, false, "m=reg2&a=post", User.class, new FilePair("pic",pic+""),Sys.pair("temporaryid",temporaryid+""),Sys.pair("deviceid",deviceid+""), Sys.pair("pic",pic+""),
				Sys.pair("signature",signature+""),Sys.pair("birthday",birthday+""),Sys.pair("sex",sex+""),Sys.pair("is_ios","1"));
	}
	
	//验证码
	public static void Verificationcode(String tel,IDataModRes<Code> res) {
		Async.getData(res,false,"m=code&a=post", Code.class,Sys.pair("tel",tel));
	}
	/**
	 * Reg holds the temporaryid parsed from the reg reply, and Reg2 takes a temporaryid argument.
	 */
	public static class Reg{
		public String temporaryid = "";
	}
	/**
	 * Code holds the code field parsed from the m=code reply.
	 */
	public static class Code{
		public String code = "";
	}
	
	//意见反馈
	public static void feedback(String userid,String content,IDataRes res) {
		Async.getData(res,false,"m=feedback&a=post",Sys.pair("userid",userid),Sys.pair("content",content));
	}
	 
	public static void setbginfo(String userid,String bgpic,IDataModRes<User> res) {
		// bgpic is uploaded as a file part, and the reply is parsed into a User.
		Async.getData(res,false,"m=setbginfo&a=post", User.class,Sys.pair("userid",userid),new FilePair("bgpic",bgpic));
	}
	
	//主持人已上传的照片	userid    string    用户id
	public static void hostpic(String userid,IDataListRes<User> res) {
		// The list callback receives each element of the reply parsed as a User.
		Async.getData(res,true,"m=hostpic&a=get", User.class,Sys.pair("userid",userid));
	}
	
	//主持人上传照片userid    string    用户id
	public static void uphostpic(String userid,String hostpic,String pid,IDataRes res) {
		// hostpic is sent as a file part, and pid is sent alongside it as a plain value.
		Async.getData(res,false,"m=uphostpic&a=post",Sys.pair("userid",userid),new FilePair("hostpic",hostpic),Sys.pair("pid",pid));
	}
	
	//主持人通过pid取消主持人上传的照片	pid    string    用户上传的主持人的照片记录id
	public static void delhostpic(String pid,IDataRes res) {
		Async.getData(res,false,"m=delhostpic&a=post",Sys.pair("pid",pid));
	}

	@Override
	public String toString() {
		// The text covers the login and profile fields but leaves out bige, catname, catid,
		// gzcount, hotcount, selfcount and gzstatus.
		return "User [userid=" + userid + ", host=" + host + ", gag=" + gag + ", gagtikme=" + gagtikme + ", nickname=" + nickname + ", sex=" + sex + ", pic=" + pic + ", bgpic=" + bgpic + ", signature="
				+ signature + ", num=" + num + ", birthday=" + birthday + ", total=" + total + ", sinaid=" + sinaid + ", sinanickname=" + sinanickname + ", qqid=" + qqid + ", qqnickname=" + qqnickname
				+ ", wxsessionid=" + wxsessionid + ", wxsessionnickname=" + wxsessionnickname + ", tel=" + tel + ", isfirst=" + isfirst + ", loginType=" + loginType + ", hostpic=" + hostpic + ", pid=" + pid
				+ "]";
	}
	
	public static void VersionCode(String code , IDataModRes<User> res){
		Async.getData(res,true, "m=newban&a=get", User.class,Sys.pair("code", code));
	}
	
	/*关注问答与取消关注	
	aid    string    问答id
	uid    string    用户id*/
	public static void guanzhu(String aid,String uid , String st,IDataRes res){
		// st is passed through unchanged, so the caller picks the value sent for each call.
		Async.getData(res,true, "m=guanzhu&a=get", Sys.pair("aid", aid),Sys.pair("uid", uid),Sys.pair("st", st));
	}
	
	/*
		更多详细信息	uid    string    uid
		aid    string    问答id
		 * */
	public static void infoplus(String uid ,String aid, IDataModRes<User> res){
		// This uses the same m=info endpoint as info but with action get_a, and it does not touch
		// the shared user.
		Async.getData(res,true,"m=info&a=get_a",User.class,Sys.pair("uid",uid),Sys.pair("aid",aid));
	}
}
