/*
 * Holds one program as a JSON model for server replies and as a row in a local SQLite table that
 * backs the download list. The static request helpers each pass a server action string and
 * parameter pairs to Async.getData, which reports the result through the given callback.
 * download() stores the row, then either treats an existing local file as finished or queues a job
 * that fetches the MP3. While that job runs, the callback from showProg() writes sizeTrans,
 * sizeFile, state and speed. getDown and getOk filter stored rows by comparing sizeFile with
 * sizeTrans.
 */
package com.bb.model;

import com.bb.activity.DownloadActivity;
import com.bb.bbdiantai.R;
import com.bb.json.Async;
import com.bb.json.IDataListRes;
import com.bb.json.IDataModRes;
import com.bb.json.IDataRes;
import com.bb.json.ParseJson;
import com.data.db.DbAutoincrement;
import com.data.db.DbModel;
import com.data.db.DbPrimary;
import com.data.db.FieldIgnore;
import com.data.db.TableInfo;
import com.df.global.FilePair;
import com.df.global.Http;
import com.df.global.MsgException;
import com.df.global.MyRun;
import com.df.global.Sys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Progr {// 节目

	@FieldIgnore
	public int usergroup;
	/**
	 * Download state codes; pause is the starting value, and a job or progress callback that sees
	 * pause stops its work.
	 */
	public static class State {
		public static final int wait = 0;
		public static final int downing = 1;
		public static final int pause = 2;
	}

	/**
	 * Column mapping built once from this class's fields and shared by every model m() creates.
	 */
	static TableInfo<Progr> infoTable = new TableInfo<Progr>(Progr.class);

	public List<TopicComment> topicComments;
	@DbAutoincrement
	@DbPrimary
	public int id = 0;
	public String MP3 = "";
	public long st;
	public String programid = "";
	public int jumpType = 0;
	public String commentid = "";
	public String cid = "";
	public String cpic = "";
	public String name = "";
	public String pic = "";
	public int orderid = 0;
	String mp3 = ""; // not public: as a table column it would clash with MP3 (SQLite names ignore case)
	public String anchor = "";
	public String anchorpic = "";
	public String anchorname = "";
	public String info = "";
	public String type = "";
	public String typename = "";
	public int talk_count = 0;
	public int talk_count_red = 0;
	public int talk_count_blue = 0;
	public String over = "";
	public String messageid = "0";
	public String num = "0";
	public String hostid = "";
	public String total = "0";
	public String userpic = "";
	public int is_talk;
	public String The_red = "";
	public String The_blue = "";
	@FieldIgnore
	public int red_num = 0;
	@FieldIgnore
	public int blue_num = 0;
	public long time;
	public int getJumpType() {
		return jumpType;
	}

	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}

	/**
	 * Only the value 1 counts as a talk program; any other number is false.
	 */
	public boolean isTalk() {
		return is_talk == 1;
	}


	/**
	 * Bytes received so far; the progress callback writes it from the download thread.
	 */
	@FieldIgnore
	public long sizeTrans = 0;// 传输大小
	/**
	 * Starts at 1 rather than 0 because the progress callback overwrites it only while it is at
	 * most 1, so 1 marks a size not yet reported.
	 */
	@FieldIgnore
	public long sizeFile = 1;// 文件大小
	@FieldIgnore
	public int state = State.pause;// 下载状态
	/**
	 * Bytes per second, recomputed by the progress callback at most every 500 ms.
	 */
	@FieldIgnore
	public long speed = 0;

	/**
	 * Slot 0 holds 0 instead of a drawable, so only indexes 1 to 4 give an image.
	 */
	public static int[] tabPic = new int[] { 0, R.drawable.text_1,
			R.drawable.text_2, R.drawable.text_3, R.drawable.text_4 };

	/**
	 * Moves every item whose type is "活动" out of list into the returned list, keeping their order.
	 * list is changed in place. The i-- after a removal makes the loop revisit index i, which now
	 * holds the next element. Without it, two adjacent matches at 2 and 3 would leave the one at 3
	 * behind.
	 */
	public static ArrayList<Progr> getActi(List<Progr> list) {
		ArrayList<Progr> acti = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			Progr p = list.get(i);
			if (p.type.equals("活动")) {
				acti.add(p);
				list.remove(i);
				i--;
			}
		}
		return acti;
	}

	/**
	 * Each call builds a new DbModel over the shared table info and Var.getDb(), so getDown and
	 * getOk each add their condition to a separate model.
	 */
	static synchronized public DbModel<Progr> m() {
		return new DbModel<Progr>(null, infoTable, Var.getDb());
	}

	public static DbModel<Progr> getDown() {
		return m().andWhere("sizeFile<>sizeTrans");
	}

	public static DbModel<Progr> getOk() {
		return m().andWhere("sizeFile==sizeTrans");
	}

	/**
	 * The local copy is named only by programid, so two rows with the same programid share one
	 * file.
	 */
	String getFileName() {
		return getFileMenu() + programid;
	}

	public static String getFileMenu() {
		return Sys.getDataDir() + "/temp/mp3/";
	}

	/**
	 * A finished local download wins; otherwise the remote address is built from MP3.
	 */
	public String getMp3File() {
		if (new File(getFileName()).exists()) {
			return getFileName();
		}
		return Var.getFileUrl(MP3);
	}


	/**
	 * A single worker thread, so queued downloads run one at a time in the order they were
	 * submitted.
	 */
	static ExecutorService threadDownPool = Executors.newSingleThreadExecutor();

	/**
	 * msg only controls the queue messages and the already-queued check; without it a program can
	 * be added to DownloadActivity again.
	 */
	public void download(boolean msg) {
		// With no MP3 path nothing is stored or queued; only a message is shown.
		if (MP3.length() < 1) {
			Sys.msg("此节目无音频!");
		} else {
			// Any insert error is dropped and the download still goes ahead.
			try {
				m().insert(this);
			} catch (Exception e) {
			}
			final String menu = getFileName();
			new File(getFileMenu()).mkdirs();
			final File destFile = new File(menu);
			// An existing file counts as complete: both sizes are set to its length, which meets
			// the sizeFile==sizeTrans condition used by getOk.
			if (destFile.exists()) {
				sizeFile = destFile.length();
				sizeTrans = sizeFile;
				try {
					m().update(Progr.this);
				} catch (Exception e1) {
				}
			}
			else {
				if (msg) {
					if (DownloadActivity.isQueued(this)) {
						Sys.msg("文件正在下载!");
						return;
					}
					Sys.msg("文件已加入下载队列...");
				}
				// Set before submitting so the job's pause check passes unless something sets
				// pause again while the job waits.
				state = Progr.State.wait;
				DownloadActivity.addTask(Progr.this);

				threadDownPool.execute(new Runnable() {
					@Override
					public void run() {

						try {
							// If state became pause while the job was waiting in the pool, it
							// exits without fetching.
							if (state == Progr.State.pause) {
								return;
							}
							Http.downloadFile(Var.getFileUrl(MP3), menu,
									showProg(), true);

							DownloadActivity.taskOk(Progr.this);
						} catch (MsgException ex) {
							// Errors whose message contains 取消下载 stay silent, while other server
							// messages are shown; either way the program returns to pause.
							if (!ex.getMessage().contains("取消下载")) {
								Sys.msg(ex.getMessage());
							}
							state = Progr.State.pause;
						} catch (Throwable ex) {
							Sys.msg("网络异常!");
							Sys.writeLog(Sys.getErrorInfo(ex));
							state = Progr.State.pause;
						}

						// Runs after success or failure so the sizes reached are written back to
						// the row.
						try {
							m().update(Progr.this);
						} catch (Exception e1) {
						}
					}
				});
			}
		}
	}

	/**
	 * Each call returns a callback with its own throttle counters, so progress from one download
	 * does not skew another's speed.
	 */
	Http.Prog showProg() {
		return new Http.Prog() {
			final static int updateTime = 500;
			long prevTranSize = 0;
			// Starting at 0 makes the first call always pass the 500 ms check, with midTime near
			// the current epoch time, so the first speed is about 0 (4096 bytes * 1000 / about
			// 1.7e12 ms gives 0).
			long timeClock = 0;

			@Override
			public boolean run(final long transferSize, final long fileSize) {
				sizeTrans = transferSize;
				// Takes the reported total only while sizeFile still holds its starting 1, and
				// saves it once known.
				if (Progr.this.sizeFile <= 1) {
					try {
						Progr.this.sizeFile = fileSize;
						m().update(Progr.this);
					} catch (Exception e) {
					}

				}
				// A pause set elsewhere is checked before state is changed, so pause is not
				// overwritten with downing and the callback returns false.
				if (state == Progr.State.pause) {
					return false;
				}
				state = Progr.State.downing;
				long midTime = System.currentTimeMillis() - timeClock;
				if (midTime >= updateTime) {
					// Bytes since the last sample scaled to one second: 300000 more bytes over 600
					// ms gives 300000 * 1000 / 600 = 500000.
					speed = (transferSize - prevTranSize) * 1000 / midTime;
					prevTranSize = transferSize;
					timeClock = System.currentTimeMillis();
					// The refresh is handed to Sys.runOnUi rather than calling DownloadActivity
					// from the callback's own thread.
					Sys.runOnUi(new MyRun() {
						@Override
						public void run() throws Exception {
							DownloadActivity.showProc(Progr.this);
						}
					});
				}
				return true;
			}

		};
	}


	/**
	 * Reply model for the talk-count request used by getTalkNum and getTalkNum2.
	 */
	public static class Talk {
		public int red_num;
		public int blue_num;
		public int usergroup;
		public String info = "";
	}

	/**
	 * The page number is sent as "sum" and the start value as "st".
	 */
	public static void get(int page, long st, IDataListRes<Progr> res) {
		Async.getData(res, true, "m=program2&a=get", Progr.class,
				Sys.pair("st", st + ""), Sys.pair("sum", page + ""));
	}

	public static void vote(String postid, int usergroup, String userid,
			IDataRes res) {
		Async.getData(res, false, "m=vote&a=post", Sys.pair("postid", postid
				+ ""), Sys.pair("usergroup", usergroup + ""), Sys.pair(
				"userid", userid + ""));
	}

	public static void getTalkNum2(int postid, String userid, IDataModRes<Talk> res) {
		Async.getData(res, true, "m=talknum&a=get", Talk.class, Sys.pair(
				"postid", postid + ""), Sys.pair("userid", userid + ""));
	}

	/**
	 * Blocks the calling thread on Async.HttpGet, unlike getTalkNum2; a MsgException's text lands
	 * in p.info, and any other error returns p as constructed.
	 */
	public static ParseJson<Talk> getTalkNum(int postid, String userid) {
		ParseJson<Talk> p = new ParseJson<>(Talk.class);
		try {
			p.GetDataMod(Async.HttpGet(true, "m=talknum&a=get", Sys.pair(
					"postid", postid + ""), Sys.pair("userid", userid + "")));
		} catch (MsgException ex) {
			p.info = ex.getMessage();
		} catch (Exception ex) {
		}
		return p;
	}

	public static void coll(String userid, String programid, String time, IDataRes res) {
		Async.getData(res, true, "m=coll&a=get", Sys.pair("userid", userid),
				Sys.pair("programid", programid + ""), Sys.pair("time", time));
	}

	public static void listen(String userid, IDataListRes<Progr> res) {
		Async.getData(res, true, "m=listen&a=get", Progr.class,
				Sys.pair("userid", userid));
	}

	public static void dellisten(String userid, int programid, IDataRes res) {
		Async.getData(res, true, "m=dellisten&a=get",
				Sys.pair("userid", userid),
				Sys.pair("programid", programid + ""));
	}

	/**
	 * Same action as dellisten but without a programid.
	 */
	public static void dellistenS(String userid, IDataRes res) {
		Async.getData(res, true, "m=dellisten&a=get",
				Sys.pair("userid", userid));
	}

	public static void category(String sum, String st, String cid,
			IDataListRes<Progr> res) {
		Async.getData(res, true, "m=category&a=get", Progr.class,
				Sys.pair("sum", sum), Sys.pair("st", st), Sys.pair("cid", cid));
	}


	public static void share(String programid, IDataModRes<Progr> res) {
		Async.getData(res, true, "m=share&a=get", Progr.class,
				Sys.pair("programid", programid + ""));
	}

	public static void share2(String topicid, IDataModRes<Progr> res) {
		Async.getData(res, true, "m=share2&a=get", Progr.class,
				Sys.pair("topicid", topicid));
	}

	public static void hostshow(String sum, String st, String anchor,
			IDataListRes<Progr> res) {
		Async.getData(res, true, "m=hostshow&a=get", Progr.class,
				Sys.pair("sum", sum), Sys.pair("st", st),
				Sys.pair("anchor", anchor));
	}

	public static void randpro(String id, IDataModRes<Progr> res) {
		Async.getData(res, true, "m=randpro&a=get", Progr.class,
				Sys.pair("id", id));
	}

	public static void beepshare(String uid, IDataRes res) {
		Async.getData(res, true, "m=beepshare&a=get",
				Sys.pair("uid", uid));
	}

	public static void onep(String pid, IDataModRes<Progr> res) {
		Async.getData(res, true, "m=onep&a=get", Progr.class,
				Sys.pair("pid", pid));
	}

	public static void onep2(String pid, IDataModRes<Progr> res) {
		Async.getData(res, true, "m=onep2&a=get", Progr.class,
				Sys.pair("pid", pid));
	}

	/**
	 * Every value goes as a text pair except mp3, which is wrapped in a FilePair.
	 */
	public static void upprogram(String anchor, String typename, String The_blue,
			String The_red, String talk_count, String talk_count_blue,
			String talk_count_red, String name, String text, String mp3,
			String time, String is_talk, IDataRes res) {
		Async.getData(res, false, "m=upprogram&a=post",
				Sys.pair("anchor", anchor), Sys.pair("typename", typename),
				Sys.pair("The_blue", The_blue), Sys.pair("The_red", The_red),
				Sys.pair("talk_count", talk_count),
				Sys.pair("talk_count_red", talk_count_red),
				Sys.pair("talk_count_blue", talk_count_blue),
				Sys.pair("name", name), Sys.pair("text", text),
				new FilePair("mp3", mp3), Sys.pair("time", time),
				Sys.pair("is_talk", is_talk));
	}

	/**
	 * Same module as upprogram with action postp, sending pic as a FilePair.
	 */
	public static void upprogrampic(String pid, String pic, IDataRes res) {
		Async.getData(res, false, "m=upprogram&a=postp",
				Sys.pair("pid", pid), new FilePair("pic", pic));
	}
}
