/*
 * Holds one eagerly created LogsNet and forwards uploads to it. getNet builds a new one if the
 * public net field has been set to null.
 */
package com.games.gp.sdks.logs;

public class LogsNetHelper {
	private static LogsNetHelper _instance = new LogsNetHelper();

	public LogsNet net = null;

	private LogsNetHelper() {
		net = new LogsNet();
	}

	public static LogsNetHelper getInstance() {
		if (_instance == null) {
			_instance = new LogsNetHelper();
		}
		return _instance;
	}

	private LogsNet getNet() {
		if (net == null) {
			net = new LogsNet();
		}
		return net;
	}

	public String addRechargeLog(String token, String score) {
		return getNet().addRechargeLog(token, score);
	}


}
