/*
 * One-argument result callback, such as for the fetched pack list.
 */
package com.games.gp.sdks.inf;

public interface Action<T> {
	void onResult(T t);
}
