/*
 * Queues log records per log id and uploads them in batches of at most 40. addCache appends a
 * record and uploads right away for every id but 8, while flush uploads one batch for each queued
 * id. sendToServer checks the switch array set by setLogInit, takes a batch through getDatas and
 * posts it on a pool thread, putting the batch back on failure. The static cache map is shared and
 * guarded by the class lock in the synchronized methods.
 */
package com.games.gp.sdks.logs;

import android.util.Log;

import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogCache {
	// 等待上传剩下的数据
	public static HashMap<Integer, JSONArray> cache = new HashMap<Integer, JSONArray>();
	// 1次最大上传条数
	private static int batchMax = 40;

	/**
	 * Puts a failed batch back. Its records land after any queued while the upload ran, so queue
	 * order is not kept.
	 */
	private static synchronized void addCache(int logid, JSONArray json) {
		if (json == null || json.length() == 0)
			return;

		if (!cache.containsKey(logid)) {
			cache.put(logid, new JSONArray());
		}
		JSONArray queued = cache.get(logid);
		for (int i = 0; i < json.length(); i++) {
			try {
				queued.put(json.getJSONObject(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized void addCache(int logid, JSONObject value) {
		if (!cache.containsKey(logid)) {
			cache.put(logid, new JSONArray());
		}
		JSONArray queued = cache.get(logid);
		queued.put(value);

		if (isSendImmediate(logid)) {
			sendToServer(logid);
		}

	}

	public static synchronized void flush() {
		// sendToServer replaces the value of an existing key, which leaves the key set unchanged,
		// so the loop goes on. Each id sends one batch per flush, and records past 40 stay queued.
		for (Integer logid : cache.keySet()) {
			sendToServer(logid);
		}
	}

	/**
	 * Takes the log switches from the log init reply (URLConfig.getUrlGetLogInit), e.g.
	 * {"status":1,"data":[1,1,1,0,1,1,1,1]}: entry id - 1 is log id's switch, 0 or missing is off.
	 * A reply without status 1 leaves the switches as they were.
	 */
	public static void setLogInit(String logInitJson) {
		try {
			JSONObject json = new JSONObject(logInitJson);
			if (json.optInt("status", 0) != 1) {
				return;
			}
			Constants.logInitJson = logInitJson;
			JSONArray data = json.getJSONArray("data");
			// With the array built here at least 8 long, ids 1 to 8 always index inside it.
			// Missing entries stay 0, which means off.
			int[] arr = new int[Math.max(8, data.length())];
			for (int i = 0; i < data.length(); i++) {
				arr[i] = data.optInt(i, 0);
			}
			Constants.arrLogInit = arr;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized JSONArray getDatas(int logid) {
		if (cache.containsKey(logid)) {
			JSONArray json = cache.get(logid);
			JSONArray batch = new JSONArray();
			JSONArray caches = new JSONArray();
			// Example: 45 queued records give a batch of the first 40 and leave 5. With 40 or
			// fewer, the whole array is returned and an empty queue is left.
			if (json != null && json.length() > batchMax) {
				for (int i = 0; i < json.length(); i++) {
					try {
						JSONObject value = json.getJSONObject(i);
						if (value != null) {
							if (batch.length() < batchMax) {
								batch.put(value);
							} else {
								caches.put(value);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				batch = json;
			}

			try {
				cache.put(logid, caches);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return batch;
		} else {
			return null;
		}
	}

	/**
	 * Only id 8 waits for flush; every other id uploads as soon as a record arrives.
	 */
	private static boolean isSendImmediate(int logid) {
		if (logid == 3) {
			return true;
		}
		// 及时日志处理
		if (logid == 1) {
			return true;
		}

		if (logid == 8) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true once a batch is handed to the pool, not when the server accepts it. Returns
	 * false when the switches are unset, the id is off or nothing is queued.
	 */
	public static boolean sendToServer(int logid) {
		if (Constants.arrLogInit == null) {
			return false;
		}
		if (Constants.arrLogInit[logid - 1] == 0) {
			// 日志功能被关闭
			return false;
		}

		final JSONArray batch = LogCache.getDatas(logid);
		if (batch != null && batch.length() != 0) {
			ThreadPool.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						JSONObject json = new JSONObject();
						json.put("logid", logid);
						json.put("version", "2");
						json.put("data", batch);

						Log.i("LogAPI", "send log ----> " + json.toString());

						// An empty reply, status 0 or a reply that is not JSON puts the batch back
						// in the queue.
						String strRet = LogsNetHelper.getInstance().addRechargeLog("",
								json.toString());
						int ret = 0;
						if ("".equals(strRet)) {
							LogCache.addCache(logid, batch);
						} else {
							JSONObject retjson = new JSONObject(strRet);
							ret = retjson.optInt("status", 0);
							if (ret == 0) {
								// 发送不成功缓冲
								LogCache.addCache(logid, batch);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogCache.addCache(logid, batch);
					}
				}
			});
			return true;
		}
		return false;
	}
}
