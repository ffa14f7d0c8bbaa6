/*
 * Parses server replies shaped as status, info and data into public result fields that Async
 * reads. GetData, GetDataMod, GetDataList and GetDataList1 fill data, dataMod or dataList
 * respectively. info starts as a network-error text and status at 0, and any parse failure resets
 * both to those values and logs the raw reply.
 */
package com.bb.json;

import com.df.global.Sys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson<T> {
  public String info = "网络异常";
  public int status = 0;
  String data = "";
  public T dataMod = null;
  /**
   * Items are appended and never cleared, so each instance should parse only one reply.
   */
  ArrayList<T> dataList = new ArrayList<T>();
  Class<T> tType;

  public ParseJson(Class<T> type) {
    tType = type;
  }

  public String GetString(JSONObject obj, String name, String defa) {
    String res;
    try {
      res = obj.getString(name);
    } catch (JSONException e) {
      res = defa;
    }
    return res;
  }

  void initInfo() {
    info = "网络异常";
    status = 0;
  }

  /**
   * data is read only when status is positive. info is read last, so a reply with no info resets
   * status to 0 even when data was already set.
   */
  public void GetData(String str) {
    try {
      JSONObject j = new JSONObject(str);
      status = j.getInt("status");
      if (status > 0)
        data = j.getString("data");
      info = j.getString("info");
    } catch (Throwable e) {
      initInfo();
      Sys.writeLog(str);
    }
  }

  /**
   * Accepts data as either an object or an array and uses the array's first element; an empty
   * array or any other value gives null.
   */
  public static JSONObject getObj(JSONObject js, String key) {
    JSONObject jo;
    try {
      jo = js.getJSONObject(key);
    } catch (Exception e) {
      jo = null;
      try {
        JSONArray arr = js.getJSONArray(key);
        if(arr.length()>0)
          return arr.getJSONObject(0);
      } catch (Exception e2) {
      }
    }
    return jo;
  }

  /**
   * On any failure, or when status is zero or below, dataMod becomes a fresh no-argument instance
   * of tType if that constructor can be called.
   */
  public void GetDataMod(String str) {
    try {
      JSONObject json = new JSONObject(str);
      status = json.getInt("status");
      if (status > 0) {
        dataMod = Sys.json2obj(tType, getObj(json, "data"));
      } else
        try {
          dataMod = tType.newInstance();
        } catch (Exception e) {
        }
      info = json.getString("info");
    } catch (Throwable e) {
      initInfo();
      try {
        dataMod = tType.newInstance();
      } catch (Exception e2) {
      }
      Sys.writeLog(str);
    }
  }

  public void GetDataList(String str) {
    try {
      JSONObject json = new JSONObject(str);
      status = json.getInt("status");
      if (status > 0) {
        try {
          JSONArray arr = json.getJSONArray("data");
          for (int i = 0; i < arr.length(); i++) {
            T mod = Sys.json2obj(tType, arr.getJSONObject(i));
            dataList.add(mod);
          }
        } catch (Exception e) {
          try {
            JSONObject jo = json.getJSONObject("data");
            T mod = Sys.json2obj(tType, jo);
            dataList.add(mod);
          } catch (Exception e1) {
          }
        }
      }
      info = json.getString("info");
    } catch (Throwable e) {
      initInfo();
      Sys.writeLog(str);
    }
  }
  /**
   * Here data is a string holding a JSON object whose info field is itself a JSON array string.
   * The local data and info shadow the fields, so this.info still takes the outer reply's info.
   */
  public void GetDataList1(String str) {
    try {
      JSONObject json = new JSONObject(str);
      status = json.getInt("status");
      System.out.println("44444444444444444444");
      if (status > 0) {
        try {
          System.out.println("5555555555555555555555");
          
          String data = json.getString("data");
          JSONObject jsonObj=new JSONObject(data);
          String info = jsonObj.getString("info");
          System.out.println("info-----------"+info);
          JSONArray arr = new JSONArray(info);
          for (int i = 0; i < arr.length(); i++) {
            T mod = Sys.json2obj(tType, arr.getJSONObject(i));
            dataList.add(mod);
          }
        } catch (Exception e) {
          try {
            JSONObject jo = json.getJSONObject("data");
            T mod = Sys.json2obj(tType, jo);
            dataList.add(mod);
          } catch (Exception e1) {
          }
        }
      }
      this.info = json.getString("info");
    } catch (Throwable e) {
      initInfo();
      Sys.writeLog(str);
    }
  }
}
