package com.games.gp.sdks.logs;

/**
 * A gameplay log record: sendLog queues one record built from the fields set so far.
 */
public interface LogParam {
	void sendLog(String param);
}
