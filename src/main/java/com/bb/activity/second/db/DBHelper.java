/*
 * Defines the local SQLite schema: nine tables that cache messages, topic drafts, banners, BiBi
 * Now programs, an Anchor table, three Is_ lists and recommended anchors. SQLiteOpenHelper calls
 * onCreate when the database file does not exist yet, and calls onUpgrade when the version given
 * to the constructor is higher than the stored one. onUpgrade drops all nine tables and calls
 * onCreate again, so an upgrade discards every cached row. Apart from the autoincrement keys,
 * every column is varchar, so all values are stored as text.
 */
package com.bb.activity.second.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * The name selects the database file and the version number decides when onUpgrade runs; a
	 * null factory makes SQLite use its default cursor.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses "if not exists", so a table that is already present is left
		// untouched. If one statement throws SQLException, the statements after it do not run and
		// the exception is not passed on.
		try {
			// 我的消息
			db.execSQL("create table if not exists MyNews(aid INTEGER PRIMARY KEY AUTOINCREMENT,id varchar,userid varchar,nickname varchar,renickname varchar,userpic varchar,programid varchar,programname varchar,type varchar,mp3 varchar,text varchar,time varchar,reid varchar,statue varchar,usergroup varchar,is_talk varchar,host varchar,userhost varchar,nice varchar,is_nice varchar,is_read varchar)");
			// 话题草稿
			db.execSQL("create table if not exists TopicsEdit(id INTEGER PRIMARY KEY AUTOINCREMENT,topic_id varchar,title_name varchar,title_type varchar,title_style varchar,red_name varchar,blue_name varchar,imgurl varchar,introduction varchar,soundurl varchar,soundtime varchar,time varchar,anchortype varchar,jumptype varchar)");
			// 幻灯片
			db.execSQL("create table if not exists Banner(id INTEGER PRIMARY KEY AUTOINCREMENT,programid varchar,name varchar,pic varchar,type varchar,typename varchar,anchor varchar,anchorname varchar,anchorpic varchar,is_talk varchar,The_red varchar,The_blue varchar,MP3 varchar,talk_count varchar,talk_count_red varchar,talk_count_blue varchar)");
			// BiBi Now
			db.execSQL("create table if not exists BiBi_Now(id INTEGER PRIMARY KEY AUTOINCREMENT,programid varchar,name varchar,pic varchar,type varchar,typename varchar,anchor varchar,anchorname varchar,anchorpic varchar,is_talk varchar,The_red varchar,The_blue varchar,MP3 varchar,talk_count varchar,talk_count_red varchar,talk_count_blue varchar)");
			// Anchor
			db.execSQL("create table if not exists Anchor(id INTEGER PRIMARY KEY AUTOINCREMENT,cid varchar,title varchar)");
			// Is_Hot, Is_New and Is_Pt have identical columns; their DatabaseService insert
			// methods each take a cid string next to the model object.
			db.execSQL("create table if not exists Is_Hot(id INTEGER PRIMARY KEY AUTOINCREMENT,cid varchar,userid varchar,nickname varchar,pic varchar,gzcount varchar)");
			db.execSQL("create table if not exists Is_New(id INTEGER PRIMARY KEY AUTOINCREMENT,cid varchar,userid varchar,nickname varchar,pic varchar,gzcount varchar)");
			db.execSQL("create table if not exists Is_Pt(id INTEGER PRIMARY KEY AUTOINCREMENT,cid varchar,userid varchar,nickname varchar,pic varchar,gzcount varchar)");
			//推荐主播
			db.execSQL("create table if not exists RecommendAnchor(id INTEGER PRIMARY KEY AUTOINCREMENT,userid varchar,nickname varchar,catid varchar,catname varchar,userpic varchar,voicetime varchar,voice varchar,gzcount varchar,is_voice varchar,is_attention varchar)");
		} catch (SQLException e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising the version is the only way to change a column here, and it also wipes the
		// cached messages and drafts.
		try {
			db.execSQL("DROP TABLE IF EXISTS MyNews");
			db.execSQL("DROP TABLE IF EXISTS TopicsEdit");
			db.execSQL("DROP TABLE IF EXISTS Banner");
			db.execSQL("DROP TABLE IF EXISTS BiBi_Now");
			db.execSQL("DROP TABLE IF EXISTS Anchor");
			db.execSQL("DROP TABLE IF EXISTS Is_Hot");
			db.execSQL("DROP TABLE IF EXISTS Is_New");
			db.execSQL("DROP TABLE IF EXISTS Is_Pt");
			db.execSQL("DROP TABLE IF EXISTS RecommendAnchor");
			// Rebuilds all tables empty; without this call the database would have no tables after
			// an upgrade.
			onCreate(db);
		} catch (SQLException e) {
		}
	}
}
