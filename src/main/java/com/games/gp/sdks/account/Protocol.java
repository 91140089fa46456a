package com.games.gp.sdks.account;

/**
 * A server reply: its head (the status) and its parsed body.
 */
public class Protocol<T> {
	public Head head;
	public T body;

	public Protocol() {
	}

	public static class Head {
		public int status;
	}
}
