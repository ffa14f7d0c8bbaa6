/*
 * A callback taking three values of independent types and returning nothing.
 */
package com.df.global;

public interface Ifunc3<A, B, C> {
	void run(A a, B b, C c);
}
