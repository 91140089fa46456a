/*
 * Holds only a game request's message, set through its builder.
 */
package com.facebook.share.model;

/** Stand-in for a game request's content (see gamingservices.GameRequestDialog). */
public class GameRequestContent {
	private final String message;

	private GameRequestContent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public static class Builder {
		private String message;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(message);
		}
	}
}
