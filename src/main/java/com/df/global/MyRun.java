/*
 * A Runnable-like task whose run may throw; WXEntryActivity passes one to Sys.runOnUi.
 */
package com.df.global;

public interface MyRun {
	void run() throws Exception;
}
