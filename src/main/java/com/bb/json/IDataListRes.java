/*
 * Callback for Async.getData list requests: items, info text and status.
 */
package com.bb.json;

import java.util.ArrayList;

public interface IDataListRes<T> {
  public void run(ArrayList<T> datas, String info, int status);
}
