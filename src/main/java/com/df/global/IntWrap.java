/*
 * Holds one int in a mutable field, so holders of the same wrapper share it.
 */
package com.df.global;

public class IntWrap {
	public int val;
}
