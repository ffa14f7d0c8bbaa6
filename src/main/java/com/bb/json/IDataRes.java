/*
 * Callback for Async.getData raw requests: data string, info and status.
 */
package com.bb.json;

public interface IDataRes {
  public void run(String data, String info, int status);
}
