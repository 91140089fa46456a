/*
 * Caches start-up ads from the server under the "init_ad" key, downloads their images, and shows a
 * GameAdNewDialog with the ads that pass time and payment filters. loadNetData replaces both the
 * cached list and storage, and getLocalData restores the list from storage. showInitAd filters by
 * time since registration and by the player's total spending, then sets isCheckEnd. From then on,
 * isShowAd removes every ad queued by id from the list and rewrites storage.
 */
package com.games.gp.sdks.user.notice;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.data.ActivityData;
import com.games.gp.sdks.ui.notice.AdData;
import com.games.gp.sdks.ui.notice.GameAdNewDialog;
import com.games.gp.sdks.user.SDKCallbacks;
import com.games.gp.sdks.utils.EncryptUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ImageDownloader;
import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameAdBiz {

    /**
     * The Context passed on the first getInstance call is the one kept. Later callers' contexts
     * are ignored.
     */
    private static GameAdBiz instance = null;
    /**
     * A null list means no ads are known; it is filled by loadNetData or getLocalData.
     */
    private ArrayList<AdData> dataList = null;
    private Context context;
    private ImageDownloader downloader;

    private SharedPreferences spf;

    /**
     * Ads matched by isShowAd wait here. They are removed from dataList and storage only when
     * isCheckEnd is true, which showInitAd sets once it has picked the ads to show.
     */
    private ArrayList<AdData> shownAds = new ArrayList<AdData>();
    private boolean isCheckEnd = false;

    // 获取加密的活动数据
    private String getActivityData() {
        // Uses the same fallback as the mail web view: the JSON string from the game interface
        // first, then ActivityData. It returns "" when neither has data.
        String scroeJson = "";
        String tmpData = SDKCallbacks.mInf.GetActivityNeedDataJson();
        if ("".equals(tmpData)) {
            ActivityData cAData = SDKCallbacks.mInf.GetActivityNeedData();
            if (cAData != null) {
                tmpData = cAData.toJson();
            }
        }
        if (!"".equals(tmpData)) {
            scroeJson = EncryptUtil.encrypt(tmpData);
        }
        return scroeJson;
    }

    /**
     * 得到实例
     */
    public static GameAdBiz getInstance(Context context) {
        if (instance == null) {
            instance = new GameAdBiz(context);
        }
        return instance;
    }

    private GameAdBiz(Context context) {
        this.context = context;
        this.spf = context.getSharedPreferences("init_ad_file",
                Context.MODE_PRIVATE);
    }

    /**
     * 加载图片
     */
    private void loadPic() {
        // A new downloader is created on each call. loadPic is only called from loadNetData after
        // a non-empty list is built.
        downloader = new ImageDownloader(context);
        for (AdData news : dataList) {
            downloader.getPic(news.getImage());
        }
    }

    /**
     * Returns the field itself, so callers see later reassignments only by calling again.
     */
    public ArrayList<AdData> getDataList() {
        return dataList;
    }

    /**
     * 加载本地数据
     */
    public void getLocalData() {
        // "" sets the list to null, and a parse error also sets it to null. A stored "[]" leaves
        // the current list unchanged. Each ad receives its position in the array.
        try {
            String json_str = spf.getString("init_ad", "");
            if ("".equals(json_str)) {
                dataList = null;
            } else {
                JSONArray jArray = new JSONArray(json_str);
                if (jArray.length() > 0) {
                    dataList = new ArrayList<AdData>();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jobj = jArray.getJSONObject(i);
                        AdData data = new AdData(i, jobj);
                        dataList.add(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataList = null;
        }
    }

    /**
     * 是否显示广告
     */
    public synchronized void isShowAd(int id, boolean isCut) {
        // A cut call returns without queuing anything.
        if (isCut) {
            return;
        }
        if (dataList == null || dataList.size() == 0) {
            getLocalData();
        }
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        // Queues only the first ad whose id matches; an unknown id queues nothing.
        for (AdData data : dataList) {
            if (data.getId() == id) {
                shownAds.add(data);
                break;
            }
        }
        // Example: isShowAd(3) before showInitAd only queues ad 3. A later isShowAd(5) after
        // showInitAd removes both 3 and 5 and saves the rest. When nothing is queued, storage is
        // not touched.
        if (isCheckEnd) {
            if (shownAds != null && shownAds.size() > 0) {
                dataList.removeAll(shownAds);
                shownAds.clear();
                // The new AdData exists only to call adToJson on the remaining list.
                AdData dataTmp = new AdData();
                String json = dataTmp.adToJson(dataList);
                // 保存数据
                SharedPreferences.Editor editor = spf.edit();
                editor.putString("init_ad", json);
                editor.apply();
            }
        }
    }

    /**
     * 加载网络数据
     * @param jarray
     */
    public void loadNetData(JSONArray jarray) {
        // The raw array is saved before parsing, so a parse error leaves it stored while dataList
        // becomes null. A null or empty array clears both storage and the list.
        Logger.i("loadNetData: " + jarray);
        try {
            if (jarray != null && jarray.length() > 0) {
                dataList = new ArrayList<AdData>();

                //保存网络获取的广告信息
                SharedPreferences.Editor editor = spf.edit();
                editor.putString("init_ad", jarray.toString());
                editor.apply();

                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jobj = jarray.getJSONObject(i);
                    AdData data = new AdData(i, jobj);
                    dataList.add(data);

                }
                if (dataList.size() > 0) {
                    loadPic();// 加载图片
                }
            } else {
                //保存网络获取的广告信息
                SharedPreferences.Editor editor = spf.edit();
                editor.putString("init_ad", "");
                editor.apply();
                dataList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataList = null;
        }
    }

    /**
     * 显示开启广告
     */
    public void showInitAd() {
        try {
            long curentTime = System.currentTimeMillis();
            long nowSeconds = curentTime / 1000;
            // Registration time is subtracted in seconds, so each ad's getPayTime day count is
            // scaled by 86400 to compare with it.
            long secondsSinceReg = nowSeconds - GlobalHelper.getGameUser().getRegTime();
            ArrayList<AdData> tmp = GameAdBiz.getInstance(
                    GlobalHelper.getmCurrentActivity()).getDataList();
            // 弹出开屏广告
            Logger.i("dataList: " + tmp);
            if (tmp != null && tmp.size() > 0) {
                ArrayList<AdData> dataList = new ArrayList<AdData>();
                for (AdData ada : tmp) {
                    // Here an ad is skipped only while below the threshold, so it shows at the
                    // exact boundary. Example: payTime 2 gives 172800, and at 172800 seconds the
                    // ad passes.
                    if (secondsSinceReg < ada.getPayTime() * 24 * 60 * 60) {
                        continue;
                    }
                    // A negative pay shows only to players with no spending, zero shows to
                    // everyone, and a positive pay needs totalPrice at least that amount. Example:
                    // pay 30 passes at totalPrice 30 but not at 29.
                    if (ada.getPay() < 0) {
                        if (GlobalHelper.totalPrice > 0) {
                            continue;
                        } else {
                            dataList.add(ada);
                        }
                    } else if (ada.getPay() == 0) {
                        dataList.add(ada);
                    } else {
                        if (GlobalHelper.totalPrice >= ada.getPay()) {
                            dataList.add(ada);
                        }
                    }
                }
                if (dataList.size() > 0) {
                    // Indexes are renumbered from 0 in the filtered order, replacing the positions
                    // given when the ads were loaded.
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setIndex(i);
                    }
                    GameAdNewDialog dialog = new GameAdNewDialog(
                            GlobalHelper.getmCurrentActivity(), dataList,
                            getActivityData());
                    dialog.show();
                }
            } else {
                // With no ads in memory, storage is reloaded; getLocalData may still leave the
                // list null, and then no dialog appears.
                GameAdBiz.getInstance(GlobalHelper.getmCurrentActivity())
                        .getLocalData();
                ArrayList<AdData> tmp2 = GameAdBiz.getInstance(
                        GlobalHelper.getmCurrentActivity()).getDataList();
                if (tmp2 != null && tmp2.size() > 0) {
                    ArrayList<AdData> dataList = new ArrayList<AdData>();
                    for (AdData ada : tmp2) {
                        // In this branch an ad passes only once secondsSinceReg is strictly greater
                        // than the day count in seconds.
                        if (secondsSinceReg > ada.getPayTime() * 24 * 60 * 60) {
                            if (ada.getPay() < 0) {
                                if (GlobalHelper.totalPrice > 0) {
                                    continue;
                                } else {
                                    dataList.add(ada);
                                }
                            } else if (ada.getPay() == 0) {
                                dataList.add(ada);
                            } else {
                                if (GlobalHelper.totalPrice >= ada.getPay()) {
                                    dataList.add(ada);
                                }
                            }
                        }
                    }
                    if (dataList.size() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setIndex(i);
                        }
                        GameAdNewDialog dialog2 = new GameAdNewDialog(
                                GlobalHelper.getmCurrentActivity(),
                                dataList,
                                getActivityData());
                        dialog2.show();
                    }
                }
            }
            // Set whether or not a dialog was shown, but skipped when an exception interrupts the
            // method.
            isCheckEnd = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
