/*
 * Callback taking a boolean outcome and a message text.
 */
package com.bb.json;

public interface IBoolRes {
  public void run(boolean Res, String info);
}
