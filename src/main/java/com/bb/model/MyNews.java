/*
 * Models one comment from the server: string fields, a Voice payload for sound comments, and an
 * isPlaying flag for list playback. initComment wraps a result callback so that, on positive
 * status, entries with issound 2 get their text parsed as JSON into voice first. play and stop
 * pause the shared player from Var.mediaGet() and keep list items' isPlaying flags in step,
 * redrawing rows as flags change.
 */
package com.bb.model;

import com.bb.json.IDataListRes;
import com.data.db.FieldIgnore;
import com.df.global.ListViewEx;
import com.df.global.Sys;

import java.util.ArrayList;

/**
 * 评论
 */
public class MyNews {
	private String id;
	private String userid;
	private String nickname;
	private String renickname;
	private String userpic;
	private String programid;
	private String programname;
	private String type;
	private String mp3;
	private String text;
	private String time;
	private String reid;
	private String statue;
	private String usergroup;
	private String is_talk;
	private String host;
	private String userhost;
	private String nice;
	private String is_nice;
	private String is_read;
	/**
	 * Reused on every call: getProgr writes the program id and this comment's id into it and
	 * returns the same instance; programid must be a decimal string or Integer.parseInt throws.
	 */
	private Progr progr = new Progr();

	public Progr getProgr() {
		progr.id = Integer.parseInt(programid);
		progr.commentid = id;
		progr.id = Integer.parseInt(programid);
		return progr;
	}

	public String getMp3() {
		return mp3;
	}
	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}
	
	public Voice voice = new Voice();
	public int issound;
	public Voice getVoice() {
		return voice;
	}
	public void setVoice(Voice voice) {
		this.voice = voice;
	}
	
	/**
	 * Payload of a sound comment, parsed from text by initComment; filename is a 1-based index
	 * into VoicePic.get(), read by getVoiceId.
	 */
	public static class Voice{
		public String categoryid ="";
		public String mp3="";
		public String type="";
		public int filename;
	}
	/**
	 * Out-of-range values fall back to the first entry: with 5 entries, filename 3 gives get(2),
	 * while 0 or 6 gives get(0). An empty VoicePic list makes both branches throw.
	 */
	public VoicePic getVoiceId() {
		if (voice.filename >= 1 && voice.filename < (VoicePic.get().size() + 1)) {
			return VoicePic.get().get(voice.filename - 1);
		} else {
			return VoicePic.get().get(0);
		}
	}

	/**
	 * Pauses the player, clears isPlaying on every Comment in the list and redraws all rows; it
	 * works on Comment items, not MyNews.
	 */
	public static void stop(ListViewEx<Comment> list) {
		Var.mediaGet().pause();
		for (Comment c : list.listData)
			c.isPlaying = false;
		list.update();
	}

	/**
	 * Toggles this item: other items that were playing are cleared and redrawn; if this one was
	 * playing it is stopped, otherwise type 2 plays the VoicePic sound and any other type plays
	 * the file URL from mp3. type must parse as an integer.
	 */
	public void play(final ListViewEx<MyNews> list) {
		Var.mediaGet().pause();
		for (int i = 0; i < list.size(); ++i) {
			final MyNews c = list.get(i);
			final int index = i;
			if (c != this) {
				if (c.isPlaying) {
					c.isPlaying = false;
					list.update(index);
				} else {
					c.isPlaying = false;
				}
			} else {
				if (isPlaying) {
					Var.mediaGet().stop();
					c.isPlaying = false;
					list.update(index);
				} else {
					if(Integer.parseInt(type)==2){
						Sys.msg(getVoiceId().voice+"");
						Var.mediaGet().replay(getVoiceId().voice);
					}else{
						if(mp3.length()==0){
							// An empty mp3 leaves this item unplayed and its flag false, with no
							// stop handler set.
							continue;
						}
						Var.mediaGet().replay(Var.getFileUrl(mp3));
					}
					
					// Set after replay so that when playback ends the handler removes itself
					// through clearOnStop, clears this item's flag and redraws its row.
					Var.mediaGet().setOnStop(new Sys.OnRun() {
						@Override
						public void runn() throws Exception {
							Var.mediaGet().clearOnStop();
							c.isPlaying = false;
							list.update(index);
						}
					});
					c.isPlaying = true;
					list.update(index);
				}
			}
		}
	}

	public static IDataListRes<MyNews> initComment(final IDataListRes<MyNews> res) {
		return new IDataListRes<MyNews>(){
			@Override
			public void run(ArrayList<MyNews> list, String info, int status) {
				// Only a positive status triggers parsing; otherwise the list is passed on
				// untouched, so a failed request never reaches json2obj.
				if(status > 0) {
					for(MyNews c : list)
						if(c.issound == 2)
							c.voice = Sys.json2obj(Voice.class, c.text);
				}
				res.run(list, info, status);
			}
		};
	}

	@FieldIgnore
	public boolean isPlaying = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRenickname() {
		return renickname;
	}

	public void setRenickname(String renickname) {
		this.renickname = renickname;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public String getProgramname() {
		return programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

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
	public String getUsergroup() {
		return usergroup;
	}

	public void setUsergroup(String usergroup) {
		this.usergroup = usergroup;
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

	public String getUserhost() {
		return userhost;
	}

	public void setUserhost(String userhost) {
		this.userhost = userhost;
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

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	/**
	 * Lists the string fields only; voice, issound, isPlaying and progr are left out.
	 */
	@Override
	public String toString() {
		return "MyNews [id=" + id + ", userid=" + userid + ", nickname="
				+ nickname + ", renickname=" + renickname + ", userpic="
				+ userpic + ", programid=" + programid + ", programname="
				+ programname + ", type=" + type + ", mp3=" + mp3 + ", text="
				+ text + ", time=" + time + ", reid=" + reid + ", statue="
				+ statue + ", usergroup=" + usergroup + ", is_talk=" + is_talk
				+ ", host=" + host + ", userhost=" + userhost + ", nice="
				+ nice + ", is_nice=" + is_nice + ", is_read=" + is_read + "]";
	}
	
	
}
