/*
 * Holds a player's score, daily charge, level, total price, drop count and a free-form data
 * string, filled in through setters, and turns them into one JSON object string in toJson.
 */
package com.games.gp.sdks.data;

import org.json.JSONObject;

public class ActivityData {
	private int score, dayCharge, level, totalPrice;
	private String dropCount, data;

	public ActivityData() {
		super();
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDayCharge(int dayCharge) {
		this.dayCharge = dayCharge;
	}

	public void setDropCount(String dropCount) {
		this.dropCount = dropCount;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * Int fields never set come out as 0. The org.json put call drops the key when its value is
	 * null, so an unset dropCount or data is simply absent from the output.
	 */
	public String toJson() {
		try {
			JSONObject o = new JSONObject();
			o.put("score", score);
			o.put("dropCount", dropCount);
			o.put("dayCharge", dayCharge);
			o.put("level", level);
			o.put("totalPrice", totalPrice);
			o.put("data", data);
			return o.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if building the JSON throws; the result is then an empty string, not null.
		return "";
	}
}
