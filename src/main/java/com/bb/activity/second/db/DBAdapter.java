/*
 * Maps the app's model objects to rows of a local SQLite database and back, with one group of
 * methods per table. A caller runs open() first, which shares one writable database among nested
 * users through a counter. It then calls the table methods, which all work on that shared db
 * field, and finishes with close(). Inserts copy getter values into ContentValues keyed by column
 * name. Queries walk a Cursor, fill a new model object per row through its setters, and close the
 * cursor before returning. Every table except TopicsEdit has a delete-all method whose delete call
 * has no where clause.
 */
package com.bb.activity.second.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bb.model.Anchor;
import com.bb.model.Banner;
import com.bb.model.BiBi_Now;
import com.bb.model.Is_Hot;
import com.bb.model.Is_New;
import com.bb.model.Is_Pt;
import com.bb.model.MyNews;
import com.bb.model.RecommendAnchor;
import com.bb.model.TopicsDrafts;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter {
	/**
	 * Database file name handed to the helper; every table used below lives in this one file.
	 */
	public static final String NAME = "user.db";
	public static final int VERSION = 6;

	/**
	 * Shared handle set by the first open(); it is null until then, so calling any table method
	 * before open() throws NullPointerException.
	 */
	private SQLiteDatabase db;

	private DBHelper dbHelper;
	
	/**
	 * Number of open() calls not yet matched by close(). Only the synchronized open and close
	 * methods read or change it, so the count is guarded by the instance lock. The table methods
	 * are not synchronized.
	 */
	private int mOpenConnections;
	
	public DBAdapter(Context context) {
		this.dbHelper = new DBHelper(context, NAME, null, VERSION);
		this.mOpenConnections = 0;
	}


	/**
	 * Only the call that finds the counter at 0 asks the helper for a writable database; later
	 * calls reuse db and just raise the count. For example, open, open, close leaves the count at
	 * 1 with the database still in use. Returning this lets a caller chain open() with a table
	 * method.
	 */
	public synchronized DBAdapter open() {
		if (0 == mOpenConnections)
			this.db = dbHelper.getWritableDatabase();
		++mOpenConnections;
		return this;
	}

	/**
	 * Each close must pair with an earlier open. The helper is closed only when the count drops
	 * back to 0, so an inner close does not cut off an outer user that is still working.
	 */
	public synchronized void close() {
		--mOpenConnections;
		if (0 == mOpenConnections)
			dbHelper.close();
	}
	
	
	/**
	 * Copies every MyNews field into the column of the same name. It returns the new row ID, or -1
	 * when SQLite reports an error, as SQLiteDatabase.insert does.
	 */
	public long insertDataToMyNews(MyNews myNews) {
		
		ContentValues cv = new ContentValues();
		cv.put("id", myNews.getId());
		cv.put("userid", myNews.getUserid());
		cv.put("nickname", myNews.getNickname());
		cv.put("renickname", myNews.getRenickname());
		
		cv.put("userpic", myNews.getUserpic());
		cv.put("programid", myNews.getProgramid());
		cv.put("programname", myNews.getProgramname());
		cv.put("type", myNews.getType());
		
		cv.put("mp3", myNews.getMp3());
		cv.put("text", myNews.getText());
		cv.put("time", myNews.getTime());
		cv.put("reid", myNews.getReid());
		
		cv.put("statue", myNews.getStatue());
		cv.put("usergroup", myNews.getUsergroup());
		cv.put("is_talk", myNews.getIs_talk());
		cv.put("host", myNews.getHost());
		
		cv.put("userhost", myNews.getUserhost());
		cv.put("nice", myNews.getNice());
		cv.put("is_nice", myNews.getIs_nice());
		cv.put("is_read", myNews.getIs_read());
		
		return db.insert("MyNews", null, cv);
	}  
	
	public List<MyNews> queryDataForRead(String is_read) {
		// Selects the rows whose is_read value equals the argument, sorted by the time column in
		// descending order. Because of the concatenation, a null argument is bound as the string
		// "null", not as SQL NULL.
		Cursor c = db.query("MyNews", null, "is_read =? ", new String[] { is_read+"" }, null, null,"time desc");
		
		List<MyNews> list = new ArrayList<MyNews>();
		// An empty result skips the loop, so the caller gets an empty list, never null.
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				MyNews myNews = new MyNews();
				
				// Each column is looked up by name. getColumnIndex returns -1 for a name the
				// cursor lacks, and getString then fails, so these names must match the table
				// layout exactly.
				myNews.setId(c.getString(c.getColumnIndex("id")));
				myNews.setUserid(c.getString(c.getColumnIndex("userid")));
				myNews.setNickname(c.getString(c.getColumnIndex("nickname")));
				myNews.setRenickname(c.getString(c.getColumnIndex("renickname")));
				
				myNews.setUserpic(c.getString(c.getColumnIndex("userpic")));
				myNews.setProgramid(c.getString(c.getColumnIndex("programid")));
				myNews.setProgramname(c.getString(c.getColumnIndex("programname")));
				myNews.setType(c.getString(c.getColumnIndex("type")));
				
				myNews.setMp3(c.getString(c.getColumnIndex("mp3")));
				myNews.setText(c.getString(c.getColumnIndex("text")));
				myNews.setTime(c.getString(c.getColumnIndex("time")));
				myNews.setReid(c.getString(c.getColumnIndex("reid")));
				
				myNews.setStatue(c.getString(c.getColumnIndex("statue")));
				myNews.setUsergroup(c.getString(c.getColumnIndex("usergroup")));
				myNews.setIs_talk(c.getString(c.getColumnIndex("is_talk")));
				myNews.setHost(c.getString(c.getColumnIndex("host")));
				
				myNews.setUserhost(c.getString(c.getColumnIndex("userhost")));
				myNews.setNice(c.getString(c.getColumnIndex("nice")));
				myNews.setIs_nice(c.getString(c.getColumnIndex("is_nice")));
				myNews.setIs_read(c.getString(c.getColumnIndex("is_read")));

				list.add(myNews);
				c.moveToNext();
			}
		}
		
		// The cursor is closed before returning. The list holds only strings already copied out of
		// it, so the list stays usable afterwards.
		c.close();
		return list;
	}
	
	/**
	 * Sets is_read on the row or rows with this id. It returns the number of rows changed, which
	 * is 0 when no row has that id.
	 */
	public long updateMyNews(String id,String is_read) {
		ContentValues cv = new ContentValues();
		cv.put("is_read", is_read);
		return db.update("MyNews", cv, "id = ?",
				new String[] { id + "" });
	}
	
	/**
	 * A null where clause makes the update touch every MyNews row, giving all of them the same
	 * is_read value; the return is how many rows changed.
	 */
	public long updateAllMyNews(String is_read) {
		ContentValues cv = new ContentValues();
		cv.put("is_read", is_read);
		return db.update("MyNews", cv, null, null);
	}

	/**
	 * Removes the rows whose id matches and returns how many were deleted, 0 if none match.
	 */
	public long deleteDataFromMyNews(String id) {
		return db.delete("MyNews", "id = ? ", new String[] { id + "" });
	}
	
	/**
	 * A null where clause removes all MyNews rows; the return is the number deleted.
	 */
	public long deleteAllMyNews() {
		return db.delete("MyNews", null, null);

	}
	
	
	
	
	
	
	/**
	 * Unlike the update method below, this insert also writes topic_id, which the lookup by id and
	 * the descending sort both rely on.
	 */
	public long insertDataToTopicsEdit(TopicsDrafts drafts) {
		
		ContentValues cv = new ContentValues();
		cv.put("topic_id", drafts.getTopic_id());
		cv.put("title_name",  drafts.getTitle_name());
		cv.put("title_type", drafts.getTitle_type());
		cv.put("title_style", drafts.getTitle_style());
		
		cv.put("red_name",  drafts.getRed_name());
		cv.put("blue_name",  drafts.getBlue_name());
		cv.put("imgurl", drafts.getImgurl());
		cv.put("introduction", drafts.getIntroduction());
		
		cv.put("soundurl",  drafts.getSoundurl());
		cv.put("soundtime", drafts.getSoundtime());
		cv.put("time", drafts.getTime());
		cv.put("anchortype",  drafts.getAnchortype());
		
		cv.put("jumptype",  drafts.getJumptype());
		
		return db.insert("TopicsEdit", null, cv);
	}
	
	
	public List<TopicsDrafts> queryDataFromTopicsEdit() {
		// Returns every draft with the highest topic_id first; an empty table yields an empty
		// list.
		Cursor c = db.query("TopicsEdit", null, null, null, null, null,"topic_id desc");
		List<TopicsDrafts> list = new ArrayList<TopicsDrafts>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				TopicsDrafts drafts = new TopicsDrafts();
				

				drafts.setTopic_id(c.getString(c.getColumnIndex("topic_id")));
				drafts.setTitle_name(c.getString(c.getColumnIndex("title_name")));
				drafts.setTitle_type(c.getString(c.getColumnIndex("title_type")));
				drafts.setTitle_style(c.getString(c.getColumnIndex("title_style")));
				
				drafts.setRed_name(c.getString(c.getColumnIndex("red_name")));
				drafts.setBlue_name(c.getString(c.getColumnIndex("blue_name")));
				drafts.setImgurl(c.getString(c.getColumnIndex("imgurl")));
				drafts.setIntroduction(c.getString(c.getColumnIndex("introduction")));
				
				drafts.setSoundurl(c.getString(c.getColumnIndex("soundurl")));
				drafts.setSoundtime(c.getString(c.getColumnIndex("soundtime")));
				drafts.setTime(c.getString(c.getColumnIndex("time")));
				drafts.setAnchortype(c.getString(c.getColumnIndex("anchortype")));
				
				drafts.setJumptype(c.getString(c.getColumnIndex("jumptype")));
				

				list.add(drafts);
				c.moveToNext();
			}
		}
		
		c.close();
		return list;
	}
	
	public List<TopicsDrafts> queryDataFromTopicsEditById(String topicsid) {
		// Uses the same column mapping as the unfiltered query, restricted to one topic_id. It
		// returns a list rather than a single object, so callers must handle zero or several
		// matches.
		Cursor c = db.query("TopicsEdit", null, "topic_id = ? ", new String[]{topicsid+""}, null, null,"topic_id desc");
		List<TopicsDrafts> list = new ArrayList<TopicsDrafts>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				TopicsDrafts drafts = new TopicsDrafts();
				
				drafts.setTopic_id(c.getString(c.getColumnIndex("topic_id")));
				drafts.setTitle_name(c.getString(c.getColumnIndex("title_name")));
				drafts.setTitle_type(c.getString(c.getColumnIndex("title_type")));
				drafts.setTitle_style(c.getString(c.getColumnIndex("title_style")));
				
				drafts.setRed_name(c.getString(c.getColumnIndex("red_name")));
				drafts.setBlue_name(c.getString(c.getColumnIndex("blue_name")));
				drafts.setImgurl(c.getString(c.getColumnIndex("imgurl")));
				drafts.setIntroduction(c.getString(c.getColumnIndex("introduction")));
				
				drafts.setSoundurl(c.getString(c.getColumnIndex("soundurl")));
				drafts.setSoundtime(c.getString(c.getColumnIndex("soundtime")));
				drafts.setTime(c.getString(c.getColumnIndex("time")));
				drafts.setAnchortype(c.getString(c.getColumnIndex("anchortype")));
				
				drafts.setJumptype(c.getString(c.getColumnIndex("jumptype")));

				list.add(drafts);
				c.moveToNext();
			}
		}
		
		c.close();
		return list;
	}
	
	/**
	 * Rewrites every column except topic_id, which appears only in the where clause, so the draft
	 * keeps its key. It returns the number of rows changed, 0 if the id is absent.
	 */
	public long updataDataFromTopicsEditById(String topic_id,TopicsDrafts drafts) {
		
		ContentValues cv = new ContentValues();
		cv.put("title_name",  drafts.getTitle_name());
		cv.put("title_type", drafts.getTitle_type());
		cv.put("title_style", drafts.getTitle_style());
		
		cv.put("red_name",  drafts.getRed_name());
		cv.put("blue_name",  drafts.getBlue_name());
		cv.put("imgurl", drafts.getImgurl());
		cv.put("introduction", drafts.getIntroduction());
		
		cv.put("soundurl",  drafts.getSoundurl());
		cv.put("soundtime", drafts.getSoundtime());
		cv.put("time", drafts.getTime());
		cv.put("anchortype",  drafts.getAnchortype());
		
		cv.put("jumptype",  drafts.getJumptype());
		
		return db.update("TopicsEdit", cv, "topic_id = ?",new String[] { topic_id + "" });
	}
	
	/**
	 * Writes fifteen columns. The same fifteen are written for BiBi_Now below, so both mappings
	 * must track their tables' layouts in step.
	 */
	public long insertDataToBanner(Banner banner) {
		
		ContentValues cv = new ContentValues();
		cv.put("programid", banner.getProgramid());
		cv.put("name",  banner.getName());
		cv.put("pic", banner.getPic());
		cv.put("type", banner.getType());
		
		cv.put("typename",  banner.getTypename());
		cv.put("anchor",  banner.getAnchor());
		cv.put("anchorname", banner.getAnchorname());
		cv.put("anchorpic", banner.getAnchorpic());
		
		cv.put("is_talk",  banner.getIs_talk());
		cv.put("The_red", banner.getThe_red());
		cv.put("The_blue", banner.getThe_blue());
		cv.put("MP3", banner.getMP3());
		
		cv.put("talk_count",  banner.getTalk_count());
		cv.put("talk_count_red",  banner.getTalk_count_red());
		cv.put("talk_count_blue",  banner.getTalk_count_blue());
		
		return db.insert("Banner", null, cv);
	}
	
	
	public List<Banner> queryDataFromBanner() {
		// No selection or ordering is given, so every Banner row comes back in whatever order
		// SQLite produces.
		Cursor c = db.query("Banner", null, null, null, null, null,null);
		List<Banner> list = new ArrayList<Banner>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Banner banner = new Banner();
				
				banner.setProgramid(c.getString(c.getColumnIndex("programid")));
				banner.setName(c.getString(c.getColumnIndex("name")));
				banner.setPic(c.getString(c.getColumnIndex("pic")));
				banner.setType(c.getString(c.getColumnIndex("type")));
				
				banner.setTypename(c.getString(c.getColumnIndex("typename")));
				banner.setAnchor(c.getString(c.getColumnIndex("anchor")));
				banner.setAnchorname(c.getString(c.getColumnIndex("anchorname")));
				banner.setAnchorpic(c.getString(c.getColumnIndex("anchorpic")));
				
				banner.setIs_talk(c.getString(c.getColumnIndex("is_talk")));
				banner.setThe_red(c.getString(c.getColumnIndex("The_red")));
				banner.setThe_blue(c.getString(c.getColumnIndex("The_blue")));
				banner.setMP3(c.getString(c.getColumnIndex("MP3")));

				banner.setTalk_count(c.getString(c.getColumnIndex("talk_count")));
				banner.setTalk_count_red(c.getString(c.getColumnIndex("talk_count_red")));
				banner.setTalk_count_blue(c.getString(c.getColumnIndex("talk_count_blue")));

				list.add(banner);
				c.moveToNext();
			}
		}
		
		c.close();
		return list;
	}
	
	/**
	 * Clears the whole Banner table and returns how many rows were removed.
	 */
	public long deleteAllBanner() {
		return db.delete("Banner", null, null);
	}
	
	
	/**
	 * Mirrors insertDataToBanner column for column but targets the BiBi_Now table.
	 */
	public long insertDataToBiBi_Now(BiBi_Now biBi_Now) {
		
		ContentValues cv = new ContentValues();
		cv.put("programid", biBi_Now.getProgramid());
		cv.put("name",  biBi_Now.getName());
		cv.put("pic", biBi_Now.getPic());
		cv.put("type", biBi_Now.getType());
		
		cv.put("typename",  biBi_Now.getTypename());
		cv.put("anchor",  biBi_Now.getAnchor());
		cv.put("anchorname", biBi_Now.getAnchorname());
		cv.put("anchorpic", biBi_Now.getAnchorpic());
		
		cv.put("is_talk",  biBi_Now.getIs_talk());
		cv.put("The_red", biBi_Now.getThe_red());
		cv.put("The_blue", biBi_Now.getThe_blue());
		cv.put("MP3", biBi_Now.getMP3());
		
		cv.put("talk_count",  biBi_Now.getTalk_count());
		cv.put("talk_count_red",  biBi_Now.getTalk_count_red());
		cv.put("talk_count_blue",  biBi_Now.getTalk_count_blue());
		
		return db.insert("BiBi_Now", null, cv);
	}
	
	
	public List<BiBi_Now> queryDataFromBiBi_Now() {
		// Reads every BiBi_Now row, unfiltered and unordered, using the same fifteen column names
		// as the insert above.
		Cursor c = db.query("BiBi_Now", null, null, null, null, null,null);
		List<BiBi_Now> list = new ArrayList<BiBi_Now>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				BiBi_Now biBi_Now = new BiBi_Now();
				
				biBi_Now.setProgramid(c.getString(c.getColumnIndex("programid")));
				biBi_Now.setName(c.getString(c.getColumnIndex("name")));
				biBi_Now.setPic(c.getString(c.getColumnIndex("pic")));
				biBi_Now.setType(c.getString(c.getColumnIndex("type")));
				
				biBi_Now.setTypename(c.getString(c.getColumnIndex("typename")));
				biBi_Now.setAnchor(c.getString(c.getColumnIndex("anchor")));
				biBi_Now.setAnchorname(c.getString(c.getColumnIndex("anchorname")));
				biBi_Now.setAnchorpic(c.getString(c.getColumnIndex("anchorpic")));
				
				biBi_Now.setIs_talk(c.getString(c.getColumnIndex("is_talk")));
				biBi_Now.setThe_red(c.getString(c.getColumnIndex("The_red")));
				biBi_Now.setThe_blue(c.getString(c.getColumnIndex("The_blue")));
				biBi_Now.setMP3(c.getString(c.getColumnIndex("MP3")));

				biBi_Now.setTalk_count(c.getString(c.getColumnIndex("talk_count")));
				biBi_Now.setTalk_count_red(c.getString(c.getColumnIndex("talk_count_red")));
				biBi_Now.setTalk_count_blue(c.getString(c.getColumnIndex("talk_count_blue")));

				list.add(biBi_Now);
				c.moveToNext();
			}
		}
		
		c.close();
		return list;
	}
	
	/**
	 * Clears all BiBi_Now rows; the return is the deleted count.
	 */
	public long deleteAllBiBi_Now() {
		return db.delete("BiBi_Now", null, null);
	}
	
	
	/**
	 * Anchor rows carry only cid and title.
	 */
	public long insertDataToAnchor(Anchor anchor) {
		ContentValues cv = new ContentValues();
		cv.put("cid", anchor.getCid());
		cv.put("title", anchor.getTitle());
		return db.insert("Anchor", null, cv);
	}  
	
	/**
	 * Returns every Anchor row, unfiltered and unordered, as a fresh list.
	 */
	public List<Anchor> queryDataFromAnchor() {
		Cursor c = db.query("Anchor", null, null, null, null, null, null);
		List<Anchor> list = new ArrayList<Anchor>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Anchor anchor = new Anchor();
				
				anchor.setCid(c.getString(c.getColumnIndex("cid")));
				anchor.setTitle(c.getString(c.getColumnIndex("title")));
				
				list.add(anchor);
				c.moveToNext();
			}
		}
		
		c.close();
		return list;
	}
	
	/**
	 * Empties the Anchor table in one statement.
	 */
	public long deleteAllAnchor() {
		return db.delete("Anchor", null, null);
	}
	
	
	
	
	
	
	/**
	 * The cid is passed separately and stored beside the user fields. It is the value that
	 * queryDataFromIs_Hot later filters on, so rows inserted under one cid are read back only with
	 * that same cid.
	 */
	public long insertDataToIs_Hot(String cid,Is_Hot is_Hot) {
		ContentValues cv = new ContentValues();
		cv.put("cid", cid);
		cv.put("userid", is_Hot.getUserid());
		cv.put("nickname", is_Hot.getNickname());
		
		cv.put("pic", is_Hot.getPic());
		cv.put("gzcount", is_Hot.getGzcount());
		
		return db.insert("Is_Hot", null, cv);
	}  
	
	public List<Is_Hot> queryDataFromIs_Hot(String id) {
		// Filters by cid but never copies cid back into the objects, so callers must keep track of
		// which cid they asked for. A null id is bound as the string "null".
		Cursor c = db.query("Is_Hot", null, "cid = ? ", new String[] { id+"" }, null, null, null);
		List<Is_Hot> list = new ArrayList<Is_Hot>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Is_Hot is_Hot = new Is_Hot();
				
				is_Hot.setUserid(c.getString(c.getColumnIndex("userid")));
				is_Hot.setNickname(c.getString(c.getColumnIndex("nickname")));
				
				is_Hot.setPic(c.getString(c.getColumnIndex("pic")));
				is_Hot.setGzcount(c.getString(c.getColumnIndex("gzcount")));
				
				list.add(is_Hot);
				c.moveToNext();
			}
		}
		
		c.close();
		return list;
	}
	
	/**
	 * Removes the rows for every cid at once, not only for one.
	 */
	public long deleteAllIs_Hot() {
		return db.delete("Is_Hot", null, null);
	}
	
	
	
	
	/**
	 * Same shape as the Is_Hot insert: the cid argument is stored as the key and the four user
	 * fields are copied from the model.
	 */
	public long insertDataToIs_New(String cid,Is_New is_New) {
		ContentValues cv = new ContentValues();
		cv.put("cid", cid);
		cv.put("userid", is_New.getUserid());
		cv.put("nickname", is_New.getNickname());
		
		cv.put("pic", is_New.getPic());
		cv.put("gzcount", is_New.getGzcount());
		
		return db.insert("Is_New", null, cv);
	}  
	
	public List<Is_New> queryDataFromIs_New(String id) {
		// Filters on cid exactly as the Is_Hot query does; the returned objects carry no cid.
		Cursor c = db.query("Is_New", null, "cid = ? ", new String[] { id+"" }, null, null, null);
		List<Is_New> list = new ArrayList<Is_New>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Is_New is_New = new Is_New();
				
				is_New.setUserid(c.getString(c.getColumnIndex("userid")));
				is_New.setNickname(c.getString(c.getColumnIndex("nickname")));
				
				is_New.setPic(c.getString(c.getColumnIndex("pic")));
				is_New.setGzcount(c.getString(c.getColumnIndex("gzcount")));
				
				list.add(is_New);
				c.moveToNext();
			}
		}
		
		c.close();
		return list;
	}
	
	/**
	 * Clears Is_New rows for all cids together.
	 */
	public long deleteAllIs_New() {
		return db.delete("Is_New", null, null);
	}
	
	
	
	/**
	 * Same layout as Is_Hot and Is_New, stored in the Is_Pt table under the given cid.
	 */
	public long insertDataToIs_Pt(String cid,Is_Pt is_Pt) {
		ContentValues cv = new ContentValues();
		cv.put("cid", cid);
		cv.put("userid", is_Pt.getUserid());
		cv.put("nickname", is_Pt.getNickname());
		
		cv.put("pic", is_Pt.getPic());
		cv.put("gzcount", is_Pt.getGzcount());
		
		return db.insert("Is_Pt", null, cv);
	}  
	
	public List<Is_Pt> queryDataFromIs_Pt(String id) {
		// Returns only the rows stored under this cid; an empty list means nothing was inserted
		// for it.
		Cursor c = db.query("Is_Pt", null, "cid = ? ", new String[] { id+"" }, null, null, null);
		List<Is_Pt> list = new ArrayList<Is_Pt>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Is_Pt is_Pt = new Is_Pt();
				
				is_Pt.setUserid(c.getString(c.getColumnIndex("userid")));
				is_Pt.setNickname(c.getString(c.getColumnIndex("nickname")));
				
				is_Pt.setPic(c.getString(c.getColumnIndex("pic")));
				is_Pt.setGzcount(c.getString(c.getColumnIndex("gzcount")));
				
				list.add(is_Pt);
				c.moveToNext();
			}
		}
		
		c.close();
		return list;
	}
	
	/**
	 * Clears Is_Pt rows for all cids together.
	 */
	public long deleteAllIs_Pt() {
		return db.delete("Is_Pt", null, null);
	}
	
	
	
	
	
	/**
	 * Writes ten columns. This class only inserts into and clears RecommendAnchor; it has no
	 * method that reads it back.
	 */
	public long insertDataToRecommendAnchor(RecommendAnchor recommendAnchor) {
		ContentValues cv = new ContentValues();
		cv.put("userid", recommendAnchor.getUserid());
		cv.put("nickname", recommendAnchor.getNickname());
		cv.put("catid", recommendAnchor.getCatid());
		cv.put("catname", recommendAnchor.getCatname());
		
		cv.put("userpic", recommendAnchor.getUserpic());
		cv.put("voicetime", recommendAnchor.getVoicetime());
		cv.put("voice", recommendAnchor.getVoice());
		cv.put("gzcount", recommendAnchor.getGzcount());
		
		cv.put("is_voice", recommendAnchor.getIs_voice());
		cv.put("is_attention", recommendAnchor.getIs_attention());
		
		return db.insert("RecommendAnchor", null, cv);
	}
	
	/**
	 * Removes every RecommendAnchor row and returns the count.
	 */
	public long deleteAllRecommendAnchor() {
		return db.delete("RecommendAnchor", null, null);
	}
	
	
}
