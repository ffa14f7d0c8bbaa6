/*
 * Sends requests to the app's server and turns the JSON reply into a string, a typed object or a
 * list through ParseJson. Each getData overload runs HttpGet inside a runnable handed to
 * Var.runGet. It then passes data, info and status to the callback through Sys.runOnUi.
 */
package com.bb.json;

import android.util.Base64;

import com.bb.model.Var;
import com.df.global.FilePair;
import com.df.global.Http;
import com.df.global.MsgException;
import com.df.global.MyRun;
import com.df.global.Sys;

import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;

public class Async {
  static public String HttpGet(boolean isGet,String url, BasicNameValuePair... params)
      throws Exception {
    if(!url.contains("http://"))
      url = "http://radio.example/bbdt/?" + url;
    if (!isGet){
      for (BasicNameValuePair p : params) {
        if(p instanceof FilePair){
          return FilePair.connectForMultipart(url, params);
        }
      }
      return Http.getPost(url, params);
    }else
      if(params.length > 0){
        String val="";
        for(BasicNameValuePair p:params){
          if (val.length() > 0)
            val += "&";
          val += p.getName() + "=" + p.getValue();
        }
        url += "&action="+URLEncoder.encode(Base64.encodeToString(val.getBytes(), Base64.NO_WRAP), "utf-8");
        System.out.println("url---------"+url);
      }
    return Http.get(url, "", "GET");
  }

  static public void getData(final IDataRes res, final boolean isGet,final String url,
      final BasicNameValuePair... params) {
    Var.runGet(new Runnable() {
      @Override
      public void run() {
        final ParseJson<Async> p = new ParseJson<Async>(Async.class);
        try {
          String jr = HttpGet(isGet,url, params);
          p.GetData(jr);
        } catch (MsgException e) {
          // A MsgException's message becomes the callback's info; any other failure leaves
          // ParseJson's default network-error info and status 0.
          p.info = e.getMessage();
        } catch (Exception e) {
        }
        Sys.runOnUi(new MyRun() {
          @Override
          public void run() {
            // Any info containing "access" is replaced by a success message before the callback
            // runs.
            if(p.info.contains("access"))
              p.info="成功!";
            if (res != null)
              res.run(p.data, p.info, p.status);
          }
        });
      }
    });
  }

  static public <T> void getData(final IDataModRes<T> res, final boolean isGet,
      final String url, final Class<T> clas, final BasicNameValuePair... params) {
    Var.runGet(new Runnable() {
      @Override
      public void run() {
        // Same flow as above, except that the reply's data is mapped to a single instance of clas.
        final ParseJson<T> p = new ParseJson<T>(clas);
        try {
          String jr = HttpGet(isGet,url, params);
          p.GetDataMod(jr);
        } catch (MsgException e) {
          p.info = e.getMessage();
        } catch (Exception e) {
        }
        Sys.runOnUi(new MyRun() {
          @Override
          public void run() {
            if (res != null)
              res.run(p.dataMod, p.info, p.status);
          }
        });
      }
    });
  }

  static public <T> void getData(final IDataListRes<T> res, final boolean isGet,
      final String url, final Class<T> clas, final BasicNameValuePair... params) {
    Var.runGet(new Runnable() {
      @Override
      public void run() {
        final ParseJson<T> p = new ParseJson<T>(clas);
        try {
          String jr = HttpGet(isGet,url, params);
          p.GetDataList(jr);
        } catch (MsgException e) {
          p.info = e.getMessage();
        } catch (Exception e) {
        }
        Sys.runOnUi(new MyRun() {
          @Override
          public void run() {
            if (res != null)
              res.run(p.dataList, p.info, p.status);
          }
        });
      }
    });
  }

}
