/*
 * Holds a music name and mp3 path; get requests one from the server.
 */
package com.bb.model;

import com.bb.json.Async;
import com.bb.json.IDataModRes;

public class Music {
	public String name = "";
	public String mp3 = "";
	public static void get(IDataModRes<Music> res) {
		Async.getData(res, true, "m=music&a=get", Music.class);
	}
}
