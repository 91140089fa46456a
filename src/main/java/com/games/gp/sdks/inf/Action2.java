/*
 * Two-argument result callback, such as MissOrderChecker's pass flag and message.
 */
package com.games.gp.sdks.inf;

public interface Action2<T1, T2> {
	void onResult(T1 t1, T2 t2);
}
