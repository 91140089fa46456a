/*
 * Static getters for the rank and PVP server addresses. Every method except
 * getURL_COMMON_RANK_getNearRank returns URLConfig's getter of the same name. That one joins
 * URLConfig.SERVER_ROOT, as read at call time, with the path "ranks/getNearRank".
 */
package com.games.gp.sdks.user.common;

import com.games.gp.sdks.account.URLConfig;

/**
 * The common rank and PVP addresses, on the SDK server of URLConfig.
 */
public class CommonUrls {
	public static String getURL_COMMON_PVP_Filter() {
		return URLConfig.getURL_COMMON_PVP_Filter();
	}

	public static String getURL_COMMON_PVP_RANK_commonInterface() {
		return URLConfig.getURL_COMMON_PVP_RANK_commonInterface();
	}

	public static String getURL_COMMON_PVP_RANK_getArchive() {
		return URLConfig.getURL_COMMON_PVP_RANK_getArchive();
	}

	public static String getURL_COMMON_PVP_RANK_getNearUsers() {
		return URLConfig.getURL_COMMON_PVP_RANK_getNearUsers();
	}

	public static String getURL_COMMON_PVP_RANK_getPvpRival() {
		return URLConfig.getURL_COMMON_PVP_RANK_getPvpRival();
	}

	public static String getURL_COMMON_PVP_RANK_getRank() {
		return URLConfig.getURL_COMMON_PVP_RANK_getRank();
	}

	public static String getURL_COMMON_PVP_RANK_setArchive() {
		return URLConfig.getURL_COMMON_PVP_RANK_setArchive();
	}

	public static String getURL_COMMON_PVP_RANK_setRank() {
		return URLConfig.getURL_COMMON_PVP_RANK_setRank();
	}

	public static String getURL_COMMON_RANK_getNearRank() {
		// No separator is added here, so the result is well formed only if SERVER_ROOT ends with
		// "/".
		return URLConfig.SERVER_ROOT + "ranks/getNearRank";
	}

	public static String getURL_COMMON_RANK_getR100() {
		return URLConfig.getURL_COMMON_RANK_getR100();
	}

	public static String getURL_COMMON_RANK_getRanks() {
		return URLConfig.getURL_COMMON_RANK_getRanks();
	}

	public static String getURL_COMMON_RANK_setRanks() {
		return URLConfig.getURL_COMMON_RANK_setRanks();
	}
}
