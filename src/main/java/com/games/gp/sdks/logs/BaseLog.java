/*
 * Holds every field any log type might report, with a setter for each. Subclasses choose which
 * fields go into their JSON record: each overrides sendLog to build that record from its subset
 * and queue it in LogCache. Values stay in the object after a send, so a later send repeats any
 * field that was not set again.
 */
package com.games.gp.sdks.logs;

import com.games.gp.sdks.utils.Logger;

public abstract class BaseLog implements LogParam {
	/**
	 * Unset ints default to 0 and unset strings to null; each subclass reads only its own subset.
	 */
	protected int type, result, coinCollection, gameTime, path, distance, score,
			deadRoadName, revieveCount, gameStar, page, id, chargeId, itemId, cardNum, diamondNum, gamemode, level, maxLevel;
	/**
	 * Kept as a float; ChargeLog writes it into the record as a JSON number.
	 */
	protected float money;
	protected String param;
	protected String param2;
	protected String items, itemCosts, from, to, remark, heroId, petId;

	/**
	 * Writes content to Logger under the BaseLog tag.
	 */
	protected void log(String content) {
		Logger.i("BaseLog",  content);
	}
	
	/**
	 * The base version does nothing; only subclasses build and queue a record.
	 */
	public void sendLog(String param) {

	}

	public void setCardNum(int cardNum) {
		this.cardNum = cardNum;
	}

	public void setChargeId(int chargeId) {
		this.chargeId = chargeId;
	}

	public void setCoinCollection(int coinCollection) {
		this.coinCollection = coinCollection;
	}

	public void setDeadRoadName(int deadRoadName) {
		this.deadRoadName = deadRoadName;
	}

	public void setDiamondNum(int diamondNum) {
		this.diamondNum = diamondNum;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setGameStar(int gameStar) {
		this.gameStar = gameStar;
	}

	public void setGameTime(int gameTime) {
		this.gameTime = gameTime;
	}

	public void setGamemode(int gamemode) {
		this.gamemode = gamemode;
	}

	public void setHeroId(String heroId) {
		this.heroId = heroId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setItemCosts(String itemCosts) {
		this.itemCosts = itemCosts;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public void setPath(int path) {
		this.path = path;
	}

	public void setPetId(String petId) {
		this.petId = petId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setRevieveCount(int revieveCount) {
		this.revieveCount = revieveCount;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setType(int type) {
		this.type = type;
	}
}
