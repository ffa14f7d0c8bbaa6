/*
 * Parses a status/info/data reply. Bad JSON or a missing field is logged and rethrown as a generic
 * network error, and a status of zero or below throws with the server's info.
 */
package com.bb.json;

import com.df.global.Sys;

import org.json.JSONObject;

public class JsonRes {
  public String info = "";
  public String data = "";
  public int status = 0;

  public JsonRes(String res) throws Exception {
    // expected: {"status":int,"info":"","data":""}
    try {
      JSONObject j = new JSONObject(res);
      status = j.getInt("status");
      info = j.getString("info");
      data = j.getString("data");
    } catch (Exception e) {
      Sys.writeLog(e.toString() + res);
      throw new Exception("网络异常");
    }
    if (status <= 0)
      throw new Exception(info);
  }

}
