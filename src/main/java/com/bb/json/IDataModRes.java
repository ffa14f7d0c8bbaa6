/*
 * Callback for Async.getData object requests: parsed object, info and status.
 */
package com.bb.json;

public interface IDataModRes<T> {
  public void run(T data, String info, int status);
}
