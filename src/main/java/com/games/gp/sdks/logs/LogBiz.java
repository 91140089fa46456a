/*
 * Singleton front for the game's log calls. initLog creates the log object for an id, the typed
 * setters fill its fields, and sendLog makes it build and queue its record. Ids map as 1 death, 2
 * consume, 3 charge, 5 output, 6 snapshot, 7 click and 8 page. Every setter and sendLog for an id
 * uses the object initLog made, so initLog(id) must come first or the call throws
 * NullPointerException.
 */
package com.games.gp.sdks.logs;

public class LogBiz {
	/**
	 * Created lazily in getInstance without locking, so the first call should happen on one
	 * thread.
	 */
	private static LogBiz instance = null;

	/**
	 * Each stays null until initLog runs for its id. Each is reused for every send, so field
	 * values carry over between records.
	 */
	private BaseLog clickLog = null, chargeLog = null, consumeLog = null, deathLog = null, outPutLog = null,
			pageLog = null, snapLog = null;

	private LogBiz() {

	}

	public static LogBiz getInstance() {
		if (instance == null) {
			instance = new LogBiz();
		}
		return instance;
	}

	/**
	 * Calling it again for the same id replaces the object and drops every value set so far. Ids
	 * outside the seven cases, such as 4, are ignored.
	 */
	public void initLog(int logid) {
		switch (logid) {
		case 1:
			deathLog = new DeathLog();
			break;
		case 2:
			consumeLog = new ConsumeLog();
			break;
		case 3:
			chargeLog = new ChargeLog();
			break;
		case 5:
			outPutLog = new OutputLog();
			break;
		case 6:
			snapLog = new SnapLog();
			break;
		case 7:
			clickLog = new ClickLog();
			break;
		case 8:
			pageLog = new PageLog();
			break;
		}
	}

	/**
	 * Passes an empty string as the spare argument.
	 */
	public void sendLog(int logid) {
		sendLog(logid, "");

	}

	/***
	 * 
	 * @param logid
	 * @param param
	 *            //备用参数
	 */
	public void sendLog(int logid, String param) {
		// Unknown ids fall through the switch and send nothing. For example, initLog(1), then
		// setDeathScore(120), then sendLog(1) queues a death record with score 120.
		switch (logid) {
		case 1:
			deathLog.sendLog(param);
			break;
		case 2:
			consumeLog.sendLog(param);
			break;
		case 3:
			chargeLog.sendLog(param);
			break;
		case 5:
			outPutLog.sendLog(param);
			break;
		case 6:
			snapLog.sendLog(param);
			break;
		case 7:
			clickLog.sendLog(param);
			break;
		case 8:
			pageLog.sendLog(param);
			break;
		}
	}

	// DeathLog
	public void setDeathScore(int value) {
		// Death setters need initLog(1) first.
		deathLog.setScore(value);
	}

	public void setDeathDistance(int value) {
		deathLog.setDistance(value);
	}

	public void setDeadRoadName(int value) {
		deathLog.setDeadRoadName(value);
	}

	public void setDeathRevieveCount(int value) {
		deathLog.setRevieveCount(value);
	}

	public void setDeathItemCosts(String value) {
		deathLog.setItemCosts(value);
	}

	public void setDeathDiamondNum(int value) {
		deathLog.setDiamondNum(value);
	}

	public void setDeathResult(int value) {
		deathLog.setResult(value);
	}

	public void setDeathItems(String value) {
		deathLog.setItems(value);
	}

	public void setDeathGameStar(int value) {
		deathLog.setGameStar(value);
	}

	public void setDeathCoinCollection(int value) {
		deathLog.setCoinCollection(value);
	}

	public void setDeathGameTime(int value) {
		deathLog.setGameTime(value);
	}

	public void setDeathPath(int value) {
		deathLog.setPath(value);
	}

	public void setDeathHeroId(String value) {
		deathLog.setHeroId(value);
	}

	public void setDeathParam(String value) {
		deathLog.setParam(value);
	}

	public void setDeathParam2(String value) {
		deathLog.setParam2(value);
	}

	// Charge
	public void setChargeId(int value) {
		// Charge setters need initLog(3) first; the record they fill is uploaded as soon as
		// sendLog(3) queues it.
		chargeLog.setChargeId(value);
	}

	public void setChargeLevel(int value) {
		chargeLog.setLevel(value);
	}

	public void setChargeHeroId(String value) {
		chargeLog.setHeroId(value);
	}

	public void setChargePath(int value) {
		chargeLog.setPath(value);
	}

	public void setChargeMaxLevel(int value) {
		chargeLog.setMaxLevel(value);
	}

	public void setChargeParam(String value) {
		chargeLog.setParam(value);
	}

	public void setChargeParam2(String value) {
		chargeLog.setParam2(value);
	}

	public void setChargeMoney(float money) {
		chargeLog.setMoney(money);
	}

	// Consume
	public void setConsumeItemId(int value) {
		// Consume setters need initLog(2) first.
		consumeLog.setItemId(value);
	}

	public void setConsumeDistance(int value) {
		consumeLog.setDistance(value);
	}

	public void setConsumeCardNum(int value) {
		consumeLog.setCardNum(value);
	}

	public void setConsumeDiamondNum(int value) {
		consumeLog.setDiamondNum(value);
	}

	public void setConsumeHeroId(String value) {
		consumeLog.setHeroId(value);
	}

	public void setConsumePath(int value) {
		consumeLog.setPath(value);
	}

	public void setConsumeMaxLevel(int value) {
		consumeLog.setMaxLevel(value);
	}

	public void setConsumeParam(String value) {
		consumeLog.setParam(value);
	}

	public void setConsumeParam2(String value) {
		consumeLog.setParam2(value);
	}

	// OutPut
	public void setOutPutType(int value) {
		// Output setters need initLog(5) first.
		outPutLog.setType(value);
	}

	public void setOutPutItems(String value) {
		outPutLog.setItems(value);
	}

	public void setOutPutGamemode(int value) {
		outPutLog.setGamemode(value);
	}

	public void setOutPutParam(String value) {
		outPutLog.setParam(value);
	}

	public void setOutPutParam2(String value) {
		outPutLog.setParam2(value);
	}

	// SnapShot
	public void setSnapType(int value) {
		// Snapshot setters need initLog(6) first.
		snapLog.setType(value);
	}

	public void setSnapItems(String value) {
		snapLog.setItems(value);
	}

	public void setSnapLevel(int value) {
		snapLog.setLevel(value);
	}

	public void setSnapHeroId(String value) {
		snapLog.setHeroId(value);
	}

	public void setSnapPetId(String value) {
		snapLog.setPetId(value);
	}

	public void setSnapParam(String value) {
		snapLog.setParam(value);
	}

	public void setSnapParam2(String value) {
		snapLog.setParam2(value);
	}

	// Click
	public void setClickPage(int value) {
		// Click setters need initLog(7) first.
		clickLog.setPage(value);
	}

	public void setClickId(int value) {
		clickLog.setId(value);
	}

	public void setClickHeroId(String value) {
		clickLog.setHeroId(value);
	}

	public void setClickParam(String value) {
		clickLog.setParam(value);
	}

	public void setClickParam2(String value) {
		clickLog.setParam2(value);
	}

	// PageLog
	public void setPageType(int value) {
		// Page setters need initLog(8) first. Page records stay queued until LogCache.flush()
		// instead of going out on each send.
		pageLog.setType(value);
	}

	public void setPageFrom(String value) {
		pageLog.setFrom(value);
	}

	public void setPageTo(String value) {
		pageLog.setTo(value);
	}

	public void setPageRemark(String value) {
		pageLog.setRemark(value);
	}

	public void setPageParam(String value) {
		pageLog.setParam(value);
	}

	public void setPageParam2(String value) {
		pageLog.setParam2(value);
	}

}
