/*
 * Maps one server comment entry and wraps the requests that fetch, post and upload comments and
 * voices. Each static request passes an m=…&a=… action and Sys.pair parameters to Async.getData.
 * Several list fetches are wrapped by initComment or initConment; on a positive status, these
 * parse the nested voice JSON for entries whose issound is 2 before the caller's callback runs.
 * play and stop drive the shared player from Var.mediaGet() and keep each row's isPlaying flag in
 * step with a ListViewEx, refreshing rows as the flags change.
 */
package com.bb.model;

import com.bb.json.Async;
import com.bb.json.IDataListRes;
import com.bb.json.IDataModRes;
import com.bb.json.IDataRes;
import com.data.db.FieldIgnore;
import com.df.global.FilePair;
import com.df.global.ListViewEx;
import com.df.global.Sys;

import java.util.ArrayList;

public class Comment {
	public int id;
	public String nickname = "";
	public String userpic = "";
	public long time;
	public int userid;
	public String userhost = "";
	public int programid;
	public String type = "";
	public String nice;
	public String is_nice;
	public String usergroup;
	public String text = "";
	public String renickname = "";
	public String is_talk;
	public String host;
	public String mp3 = "";
	public String mp3time = "";

	/**
	 * Parsed from a comment's JSON when issound is 2; filename is a 1-based position in the
	 * VoicePic list, which getVoiceId reads.
	 */
	public static class Voice {
		public int filename;
		public String categoryid = "";
		public String mp3 = "";
		public String type = "";
	}

	/**
	 * Non-null default so getVoiceId works on entries that were never parsed: filename is then 0,
	 * and the first VoicePic entry is used.
	 */
	public Voice voice = new Voice();

	public int Re_st;

	public String info = "";

	public String soundtime = "";
	public int issound;

	public String sound = "";

	public String username = "";

	public String runame = "";

	public String programname = "";

	public String reid = "";

	public String getReid() {
		return reid;
	}

	public void setReid(String reid) {
		this.reid = reid;
	}

	public String getStatue() {
		return statue;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}

	public String statue = "";
	public String name = "";

	public String pic = "";

	public String string = "";

	/**
	 * Same as initComment, except the voice JSON is read from conment instead of text; usersound
	 * and reusersound use this one.
	 */
	public static IDataListRes<Comment> initConment(
			final IDataListRes<Comment> res) {
		return new IDataListRes<Comment>() {
			@Override
			public void run(ArrayList<Comment> maplist, String info, int status) {
				// Parsing runs only when status is positive; otherwise the list and status pass
				// through untouched, so the caller still gets its callback.
				if (status > 0) {
					for (Comment m : maplist) {
						if (m.issound == 2)
							m.voice = Sys.json2obj(Voice.class, m.conment);
 
					}
				}

				res.run(maplist, info, status);
			}
		};
	}

	/**
	 * Converts the 1-based filename to a list index and falls back to the first entry when it is
	 * out of range: with five entries, filename 3 gives index 2, while 0 or 6 give index 0.
	 */
	public VoicePic getVoiceId() {
		return voice.filename >= 1
				&& voice.filename < VoicePic.get().size() + 1 ? VoicePic.get()
				.get(voice.filename - 1) : VoicePic.get().get(0);
	}

	/**
	 * Pauses the shared player and clears every row's flag, then refreshes the whole list once.
	 */
	public static void stop(ListViewEx<Comment> mlList) {
		Var.mediaGet().pause();
		for (Comment c : mlList.listData) {

			c.isPlaying = false;
		}
		mlList.update();
	}

	/**
	 * Toggles playback for this entry within the list. The player is paused first, and any other
	 * row marked playing is cleared and redrawn. This row then either stops, if it was already
	 * playing, or starts its audio and marks itself playing.
	 */
	public void play(final ListViewEx<Comment> mlList) {
		Var.mediaGet().pause();
		for (int i = 0; i < mlList.size(); i++) {

			final int index = i;
			final Comment c = mlList.get(i);

			// Rows are matched by reference, not equals, so only this exact instance counts as the
			// one being toggled.
			if (c != this) {
				if (c.isPlaying) {
					c.isPlaying = false;
					mlList.update(index);
				} else {
					c.isPlaying = false;

				}
			} else {

				if (isPlaying) {
					Var.mediaGet().stop();
					c.isPlaying = false;
					mlList.update(index);
				} else {

					// type must be a numeric string here, since Integer.parseInt throws on
					// anything else; type 2 plays the preset voice chosen by getVoiceId, and every
					// other type plays its own mp3.
					if (Integer.parseInt(type) == /* 会主 */2) {

						Var.mediaGet().replay(getVoiceId().voice);

					} else {
						// An entry with no mp3 is skipped before its stop callback is set or its
						// flag raised, so it stays not playing after the player was paused.
						if (mp3.length() == 0) {
							continue;
						}
						Var.mediaGet().replay(Var.getFileUrl(mp3));
					}

					// The callback first removes itself, so a later stop does not clear this row
					// again, then resets the flag and redraws the row at the captured index.
					Var.mediaGet().setOnStop(new Sys.OnRun() {

						@Override
						public void runn() throws Exception {
							Var.mediaGet().clearOnStop();
							c.isPlaying = false;
							mlList.update(index);
						}
					});
					c.isPlaying = true;
					mlList.update(index);

				}

			}
		}
		// A full refresh follows the per-row updates so the whole list shows the final flags.
		mlList.update();
	}

	/**
	 * Wraps a list callback so each entry with issound 2 gets its voice parsed from its text
	 * before the caller sees the list.
	 */
	public static IDataListRes<Comment> initComment(
			final IDataListRes<Comment> res) {
		return new IDataListRes<Comment>() {
			@Override
			public void run(ArrayList<Comment> maplist, String info, int status) {
				if (status > 0) {
					for (Comment m : maplist) {
						if (m.issound == 2) {
							m.voice = Sys.json2obj(Voice.class, m.text);
						}
					}
				}
				res.run(maplist, info, status);
			}
		};
	}

	public String conment = "";


	// postid=12&time=1&ty=0&sum=20
	public static void get(String userid, int postid, long time, int ty,
			int sum, IDataListRes<Comment> res) {
		// Numbers are sent as strings through concatenation, so a null userid is sent as the text
		// null; the list comes back through initComment.
		Async.getData(initComment(res), true, "m=comment&a=get", Comment.class,
				Sys.pair("postid", postid + ""), Sys.pair("time", time + ""),
				Sys.pair("ty", ty + ""), Sys.pair("sum", sum + ""),
				Sys.pair("userid", userid + ""));
	}

	public static void get3(String userid, int postid, long time, int ty,
			int sum, IDataListRes<Comment> res) {
		// Same parameters as get, but sent to the comment2 action.
		Async.getData(initComment(res), true, "m=comment2&a=get", Comment.class,
				Sys.pair("postid", postid + ""), Sys.pair("time", time + ""),
				Sys.pair("ty", ty + ""), Sys.pair("sum", sum + ""),
				Sys.pair("userid", userid + ""));
	}

	public static void getComment(String prev, String next, String pid,
			String aid, String uid, IDataListRes<Comment> res) {
		// Unlike get, the callback is not wrapped, so voice is not parsed from the returned
		// entries.
		Async.getData(res, true, "m=ncommentt&a=get", Comment.class,
				Sys.pair("prev", prev), Sys.pair("next", next),
				Sys.pair("pid", pid), Sys.pair("aid", aid),
				Sys.pair("uid", uid));
	}

	/**
	 * Every value is concatenated with "", so null arguments are sent as the text null rather than
	 * being dropped.
	 */
	public static void addText(int postid, String userid, String text,
			String reid, IDataRes res) {
		Async.getData(res, false, "m=upstay&a=post", Sys.pair("postid", postid
				+ ""), Sys.pair("userid", userid + ""), Sys.pair("text", text
				+ ""), Sys.pair("reid", reid + ""));
	}

	public static void addVoice(int postid, String userid, String soundtim,
			int type, String reid, String voicePath, IDataRes res) {
		// Uploads the file at voicePath as the part named sound, alongside the text parameters;
		// soundtim is sent under the key soundtime.
		Async.getData(res, false, "m=upmp3&a=post", new FilePair("sound",
				voicePath), Sys.pair("postid", postid + ""), Sys.pair("userid",
				userid + ""), Sys.pair("soundtime", soundtim + ""), Sys.pair(
				"type", type + ""), Sys.pair("reid", reid + ""));
	}

	public static void name(String userid, IDataListRes<Comment> res) {
		Async.getData(initComment(res), true, "m=listen&a=get", Comment.class,
				Sys.pair("userid", userid));
	}

	public static void usersound(String userid, int sum, long time,
			IDataListRes<Comment> res) {
		Async.getData(initConment(res), true, "m=usersound&a=get",
				Comment.class, Sys.pair("userid", userid),
				Sys.pair("sum", sum + ""), Sys.pair("time", time + ""));
	}

	public static void reusersound(String userid, int sum, long time,
			IDataListRes<Comment> res) {
		Async.getData(initConment(res), true, "m=reusersound&a=get",
				Comment.class, Sys.pair("userid", userid),
				Sys.pair("sum", sum + ""), Sys.pair("time", time + ""));
	}

	public static void agree(String postid, String userid, IDataRes res) {
		Async.getData(res, false, "m=messagenice&a=post",
				Sys.pair("userid", userid + ""),
				Sys.pair("postid", postid + ""));
	}

	public static void upvoice(String userid, String postid, String vid,
			String istatus, String reid, IDataRes res) {
		// vid is sent under the key voiceid and istatus under filename, so the parameter names
		// here differ from the request keys.
		Async.getData(res, false, "m=upvoice&a=post",
				Sys.pair("userid", userid + ""),
				Sys.pair("postid", postid + ""), Sys.pair("voiceid", vid + ""),
				Sys.pair("filename", istatus + ""), Sys.pair("reid", reid + ""));
	}

	public static void share3(String messageid,
			final IDataModRes<Comment> tpRes) {
		Async.getData(tpRes, true, "m=share3&a=get", Comment.class,
				Sys.pair("messageid", messageid));
	}

	public static void report(String userid, String postid,
			String content, final IDataRes tpRes) {
		Async.getData(tpRes, false, "m=report&a=post", Sys.pair("userid", userid),
				Sys.pair("postid", postid), Sys.pair("content", content));

	}

	public static void uphostvoice(String userid, String soundtime,
			String voiceFile, final IDataRes res) {
		// Uploads voiceFile as the part named voice, together with the user ID and sound time.
		Async.getData(res, false, "m=uphostvoice&a=post",
				Sys.pair("userid", userid), Sys.pair("soundtime",
						soundtime), new FilePair("voice", voiceFile));
	}

	public static void hostvoice(String userid,
			final IDataListRes<Comment> tpRes) {
		// Returns entries without the voice-parsing wrapper that get uses.
		Async.getData(tpRes, true, "m=hostvoice&a=get", Comment.class,
				Sys.pair("userid", userid));
	}

	public static void beep2share(String uid, String messageid,
			final IDataRes tpRes) {
		Async.getData(tpRes, true, "m=beep2share&a=get", Sys
				.pair("uid", uid), Sys.pair("messageid", messageid));

	}

	public static void upchangevoice(String ctype, String soundtime,
			String voiceFile, final IDataRes tpRes) {
		Async.getData(tpRes, false, "m=upchangevoice&a=post",
				Sys.pair("ctype", ctype), Sys.pair("soundtime", soundtime),
				new FilePair("voice", voiceFile));
	}

	/**
	 * Only play, stop and the stop callback change this flag, and each change is followed by a row
	 * or list refresh.
	 */
	@FieldIgnore
	public boolean isPlaying = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUserhost() {
		return userhost;
	}

	public void setUserhost(String userhost) {
		this.userhost = userhost;
	}

	public int getProgramid() {
		return programid;
	}

	public void setProgramid(int programid) {
		this.programid = programid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNice() {
		return nice;
	}

	public void setNice(String nice) {
		this.nice = nice;
	}

	public String getIs_nice() {
		return is_nice;
	}

	public void setIs_nice(String is_nice) {
		this.is_nice = is_nice;
	}

	public String getUsergroup() {
		return usergroup;
	}

	public void setUsergroup(String usergroup) {
		this.usergroup = usergroup;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getRenickname() {
		return renickname;
	}

	public void setRenickname(String renickname) {
		this.renickname = renickname;
	}

	public String getIs_talk() {
		return is_talk;
	}

	public void setIs_talk(String is_talk) {
		this.is_talk = is_talk;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public Voice getVoice() {
		return voice;
	}

	public void setVoice(Voice voice) {
		this.voice = voice;
	}

	public String getMp3time() {
		return mp3time;
	}

	public void setMp3time(String mp3time) {
		this.mp3time = mp3time;
	}

}
