/*
 * Maps user messages to a database table through DbModel and fetches them from the server; m()
 * builds a fresh DbModel on each call from the shared table description, and get sends userid with
 * the request.
 */
package com.bb.model;

import com.bb.json.Async;
import com.bb.json.IDataListRes;
import com.data.db.DbAutoincrement;
import com.data.db.DbModel;
import com.data.db.DbPrimary;
import com.data.db.TableInfo;
import com.df.global.Sys;

public class Msg {
	@DbAutoincrement
	@DbPrimary
	public Integer id = null;
	public int type;
	public String info = "";
	public String title = "";
	public long time = 0;
	
	public static synchronized DbModel<Msg> m() {
		return new DbModel<Msg>(null, infoTable, Var.getDb());
	}
	static TableInfo<Msg> infoTable = new TableInfo<Msg>(Msg.class);

	public static void get(String userid, IDataListRes<Msg> res) {
		Async.getData(res, true, "m=usercron&a=get", Msg.class,
				Sys.pair("userid", userid));
	}
}
