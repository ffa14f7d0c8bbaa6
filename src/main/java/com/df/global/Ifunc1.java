/*
 * A callback with one argument; WXEntryActivity.onLogin passes the login profile through it.
 */
package com.df.global;

public interface Ifunc1<T> {
	void run(T res);
}
