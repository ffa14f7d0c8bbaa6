/*
 * Wraps DBAdapter so that each cached table can be written, read or cleared with one call.
 * getInstance creates one shared instance the first time it is called, and the constructor builds
 * the adapter from the application context. Each method follows the same order: open the adapter,
 * call the DBAdapter method of the same name, then close it. Queries return the adapter's list as
 * it stands. Writes turn the adapter's long result into a boolean that is false only when that
 * result equals -1, so callers never handle the connection themselves.
 */
package com.bb.activity.second.db;

import com.bb.bbdiantai.GlobalApplication;
import com.bb.model.Anchor;
import com.bb.model.Banner;
import com.bb.model.BiBi_Now;
import com.bb.model.Is_Hot;
import com.bb.model.Is_New;
import com.bb.model.Is_Pt;
import com.bb.model.MyNews;
import com.bb.model.RecommendAnchor;
import com.bb.model.TopicsDrafts;

import java.util.List;

/**
 * 数据库存储操作, app全局存储数据库操作
 */
public class DatabaseService {

	/**
	 * One adapter serves every call; it is opened and closed around each single operation rather
	 * than kept open.
	 */
	private DBAdapter dba;
	/**
	 * Stays null until the first getInstance call, and later calls return the same object.
	 */
	private static DatabaseService instance;

	public static DatabaseService getInstance() {
		if (instance == null) {
			instance = new DatabaseService();
		}
		return instance;
	}

	/**
	 * The constructor is public, so calling new DatabaseService() directly builds a second adapter
	 * next to the shared instance's one.
	 */
	public DatabaseService() {
		super();
		dba = new DBAdapter(GlobalApplication.getContext());
	}

	// 保存我的消息列表
	public boolean insertDataToMyNews(MyNews mynews) {
		dba.open();
		long id = dba.insertDataToMyNews(mynews);
		dba.close();
		// Only -1 counts as failure; any other id, including 0, gives true.
		return id != -1;
	}

	// 删除指定消息
	public boolean deleteDataFromMyNews(String managenews_reid) {
		dba.open();
		long id = dba.deleteDataFromMyNews(managenews_reid);
		dba.close();
		// The boolean only separates -1 from every other value, so true does not tell how many
		// messages matched managenews_reid.
		return id != -1;
	}

	// 删除所有消息
	public boolean deleteAllMyNews() {
		dba.open();
		long id = dba.deleteAllMyNews();
		dba.close();
		return id != -1;
	}

	public List<MyNews> queryDataForRead(String id) {
		dba.open();
		// The adapter's list is passed back as it stands, with no null check here.
		List<MyNews> mynews = dba.queryDataForRead(id);
		dba.close();
		return mynews;
	}

	// 修改指定消息
	public boolean updateMyNews(String id, String type) {
		dba.open();
		long row = dba.updateMyNews(id, type);
		dba.close();
		// row is tested against -1 in the same way as an insert id.
		return row != -1;
	}

	// 修改所有消息
	public boolean updateAllMyNews(String type) {
		dba.open();
		long row = dba.updateAllMyNews(type);
		dba.close();
		return row != -1;
	}

	// 保存草稿
	public boolean insertDataToTopicsEdit(TopicsDrafts mydrafts) {
		dba.open();
		long id = dba.insertDataToTopicsEdit(mydrafts);
		dba.close();
		return id != -1;
	}

	// 查询草稿
	public List<TopicsDrafts> queryDataFromTopicsEdit() {
		dba.open();
		List<TopicsDrafts> mydrafts = dba.queryDataFromTopicsEdit();
		dba.close();
		// Each query here repeats the open, query, close order, so the list is fully built before
		// the adapter is closed.
		return mydrafts;
	}

	// 查询指定草稿
	public List<TopicsDrafts> queryDataFromTopicsEditById(String id) {
		dba.open();
		List<TopicsDrafts> mydrafts = dba.queryDataFromTopicsEditById(id);
		dba.close();
		return mydrafts;
	}

	// 修改草稿
	public boolean updataDataFromTopicsEditById(String id, TopicsDrafts mydrafts) {
		dba.open();
		long row = dba.updataDataFromTopicsEditById(id, mydrafts);
		dba.close();
		return row != -1;
	}

	// 保存幻灯片
	public boolean insertDataToBanner(Banner banner) {
		dba.open();
		long id = dba.insertDataToBanner(banner);
		dba.close();
		return id != -1;
	}

	// 查询幻灯片
	public List<Banner> queryDataFromBanner() {
		dba.open();
		List<Banner> banner = dba.queryDataFromBanner();
		dba.close();
		return banner;
	}

	// 删除幻灯片列表
	public boolean deleteAllBanner() {
		dba.open();
		// Clearing a cache table follows the same pattern; a caller that refills it runs deleteAll
		// first and then one insert per item, each opening and closing the adapter again.
		long id = dba.deleteAllBanner();
		dba.close();
		return id != -1;
	}

	// 保存bibi_now
	public boolean insertDataToBiBi_Now(BiBi_Now biBi_Now) {
		dba.open();
		long id = dba.insertDataToBiBi_Now(biBi_Now);
		dba.close();
		return id != -1;
	}

	// 查询bibi_now
	public List<BiBi_Now> queryDataFromBiBi_Now() {
		dba.open();
		List<BiBi_Now> biBi_Nows = dba.queryDataFromBiBi_Now();
		dba.close();
		return biBi_Nows;
	}

	// 删除bibi_now列表
	public boolean deleteAllBiBi_Now() {
		dba.open();
		long id = dba.deleteAllBiBi_Now();
		dba.close();
		return id != -1;
	}

	// 保存Anchor
	public boolean insertDataToAnchor(Anchor anchor) {
		dba.open();
		long id = dba.insertDataToAnchor(anchor);
		dba.close();
		return id != -1;
	}

	// 查询Anchor
	public List<Anchor> queryDataFromAnchor() {
		dba.open();
		List<Anchor> anchors = dba.queryDataFromAnchor();
		dba.close();
		return anchors;
	}

	// 删除Anchor列表
	public boolean deleteAllAnchor() {
		dba.open();
		long id = dba.deleteAllAnchor();
		dba.close();
		return id != -1;
	}

	// 热门用户
	public boolean insertDataToIs_Hot(String cid, Is_Hot anchor) {
		dba.open();
		// cid goes to the adapter together with the model object; the Is_New and Is_Pt methods
		// below differ only in the adapter call and the model type.
		long id = dba.insertDataToIs_Hot(cid, anchor);
		dba.close();
		return id != -1;
	}

	// 查询热门用户
	public List<Is_Hot> queryDataFromIs_Hot(String id) {
		dba.open();
		// The id argument is passed to the adapter unchanged, and the rows it returns are handed
		// back as they are.
		List<Is_Hot> is_Hots = dba.queryDataFromIs_Hot(id);
		dba.close();
		return is_Hots;
	}

	// 删除热门用户列表
	public boolean deleteAllIs_Hot() {
		dba.open();
		long id = dba.deleteAllIs_Hot();
		dba.close();
		return id != -1;
	}

	// 最新用户
	public boolean insertDataToIs_New(String cid, Is_New anchor) {
		dba.open();
		long id = dba.insertDataToIs_New(cid, anchor);
		dba.close();
		return id != -1;
	}

	// 查询最新用户
	public List<Is_New> queryDataFromIs_New(String id) {
		dba.open();
		List<Is_New> is_News = dba.queryDataFromIs_New(id);
		dba.close();
		return is_News;
	}

	// 删除最新用户列表
	public boolean deleteAllIs_New() {
		dba.open();
		long id = dba.deleteAllIs_New();
		dba.close();
		return id != -1;
	}

	// 保存Is_Pt
	public boolean insertDataToIs_Pt(String cid, Is_Pt anchor) {
		dba.open();
		long id = dba.insertDataToIs_Pt(cid, anchor);
		dba.close();
		return id != -1;
	}

	// 查询Is_Pt
	public List<Is_Pt> queryDataFromIs_Pt(String id) {
		dba.open();
		List<Is_Pt> is_Pts = dba.queryDataFromIs_Pt(id);
		dba.close();
		return is_Pts;
	}

	// 删除Is_Pt列表
	public boolean deleteAllIs_Pt() {
		dba.open();
		long id = dba.deleteAllIs_Pt();
		dba.close();
		return id != -1;
	}

	// 删除Anchor推荐列表
	public boolean deleteAllRecommendAnchor() {
		dba.open();
		long id = dba.deleteAllRecommendAnchor();
		dba.close();
		return id != -1;
	}
	// 保存推荐主播列表
	public boolean insertDataToRecommendAnchor(RecommendAnchor anchor) {
		dba.open();
		// Same open, insert, close and -1 test as the other inserts.
		long id = dba.insertDataToRecommendAnchor(anchor);
		dba.close();
		return id != -1;
	}
}
