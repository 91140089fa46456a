/*
 * Dispatches ad requests to a per-platform bidder chosen by BaseBid.getBid. Load and show requests
 * carry JSON that BiddingItem.parse turns into items, and the item's plat field picks the bidder.
 * Banner state is read from BannerManager's static fields. getAdConfig asks two sources for the ad
 * configuration at once and sends the first usable answer back to Unity. sendLTLog reports ad
 * results to the server on a pool thread.
 */
package com.games.gp.sdks.ads;

import android.text.TextUtils;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.net.ADNet;
import com.games.gp.sdks.ads.newad.BannerManager;
import com.games.gp.sdks.ads.newad.BaseBid;
import com.games.gp.sdks.ads.newad.BiddingItem;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

class Ads {
	public static void LoadAd(int pos , String adJsonArr){
		log("LoadAd>> " + pos + " ||> " + adJsonArr);

		try {
			// Each array element is turned back into a string so it can go through the same
			// BiddingItem.parse used by ShowAd.
			JSONArray array = new JSONArray(adJsonArr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				BiddingItem biddingItem = BiddingItem.parse(item.toString());
				BaseBid bid = BaseBid.getBid(biddingItem.plat);
				// Items whose platform has no bidder are skipped, and the rest of the array is
				// still loaded.
				if (bid == null)
					continue;
				bid.load(biddingItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void ShowAd(int pos , String adJson){
		log("ShowAd>> " + pos + " ||> " + adJson);
		// Parsing and the bidder lookup run on the caller's thread; only showAd is posted to the
		// UI thread.
		final BiddingItem item = BiddingItem.parse(adJson);
		final BaseBid bid = BaseBid.getBid(item.plat);
		if (bid == null)
			return;

		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				bid.showAd(item);
			}
		});
	}

	/**
	 * Runs the server request and the Firebase remote-config read in parallel and calls back once.
	 * The first non-empty result wins. If both results are empty, whichever finishes second
	 * reports its empty string.
	 */
	public static void getAdConfig(final String callbackName, final String callbackObjFun){
		log("getAdConfig>> " + callbackName + " ||> " + callbackObjFun);
		// Set once a result has been delivered, so the slower source stays silent.
		final AtomicBoolean callbacked = new AtomicBoolean(false);
		// Counts the sources that have not answered yet. It reaches 0 only when both have
		// finished.
		final AtomicInteger count = new AtomicInteger(2);

		final Action<String> action = new Action<String>() {
			@Override
			public void onResult(String data) {
				UnityHelper.UnitySendMessage(callbackName, callbackObjFun, data);
			}
		};

		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				if (callbacked.get())
					return;
				ADNet net = ADNet.getInstance();
				String json = net.LoadServerAdConfig();
				int cnt = count.decrementAndGet();
				// Example: the server returns "" first, so cnt becomes 1 and nothing is sent.
				// Firebase then returns "", so cnt becomes 0 and "" is sent.
				if (!TextUtils.isEmpty(json) || cnt <= 0){
					// compareAndSet lets only one of the two threads deliver, even if both pass
					// the check above at the same moment.
					if (!callbacked.compareAndSet(false, true))
						return;
					action.onResult(json);
					return;
				}
			}
		});

		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				if (callbacked.get())
					return;
				FirebaseHelper.waitRemoteConfig(new Action<Boolean>() {
					@Override
					public void onResult(Boolean ret) {
						// Read once the wait ends, whatever ret says; the default "" counts as an
						// empty answer.
						String raw = FirebaseHelper.getRemoteStringParam("lt_bidding_ads", "");
						int cnt = count.decrementAndGet();
						if (!TextUtils.isEmpty(raw) || cnt <= 0){
							if (!callbacked.compareAndSet(false, true))
								return;
							action.onResult(raw);
						}
					}
				});
			}
		});
	}

	/**
	 * Reports 0 while no banner is shown, so callers never get a stale height.
	 */
	public static int getBannerHeight(){
		Logger.e("getBannerHeight: " + BannerManager.isBannerShown + ", " + BannerManager.bannerHeight);
		if (!BannerManager.isBannerShown)
			return 0;
		return BannerManager.bannerHeight;
	}

	public static String getDefaultAdConfig(){
		return "";
	}

	/**
	 * Returns false when the channel name or strategy code does not parse, or when no bidder
	 * exists for that channel. Otherwise the bidder decides.
	 */
	public static boolean hasAdType(String channelName, int strategy){
		log("hasAdType>> " + channelName + " ||> " + strategy);
		ChannelType channel = ChannelType.paresType(channelName);
		PushType strategyType = PushType.Parse(strategy);
		if (channel == ChannelType.Null || strategyType == PushType.Null)
			return false;
		BaseBid bid = BaseBid.getBid(channel);
		if (bid == null)
			return false;

		return bid.hasType(strategyType);
	}

	public static void hideBanner(){
		BannerManager.hideBanner();
	}

	public static boolean isBannerShown(){
		return BannerManager.isBannerShown();
	}

	public static void log(String str){
		Logger.i("LUnitySDK_LOG" , "||>" + str);
	}

	/**
	 * Results whose unit is "no_advance" are dropped before any network work; the rest are sent
	 * from a pool thread.
	 */
	public static void sendLTLog(final String channel , final int type, final int pos, final String err, final String unit) {

		if (unit.equals("no_advance"))
			return;

		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// A null error is sent as the text "null".
				ADNet.getInstance().SendAdResult(channel, PushType.Parse(type), pos, err == null ? "null" : err, unit);
			}
		});
	}
}
