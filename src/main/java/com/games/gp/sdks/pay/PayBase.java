/*
 * Base class for payment back ends: the public entry points move work to the right thread and hand
 * it to hooks that a subclass supplies. Init, buy, charge details and month-charge upgrades run on
 * the UI thread through GlobalHelper, and multi-month validation runs on the shared thread pool.
 * InitPay stores the forced-check flag and the missed-order checker that dealMissOrder later uses,
 * so it has to run before any missed order is handled.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 支付基类
 *
 */
public abstract class PayBase {
    /**
     * Set in InitPay; decides whether a missed order is reported only after the checker confirms
     * it.
     */
    private boolean mIsForcerChecker = false;
    private MissOrderChecker mMissOrderChecker;

    protected abstract void dealInit(Activity activity) ;
    protected abstract void dealBuy(boolean isSubProduct, BuyInfo buyInfo);
    protected abstract void doCheckMulMonthValidate(List<BuyInfo> buyInfoList, Action<String> action);
    protected abstract void doUpgradeMonthCharge(BuyInfo oldData, BuyInfo newData, PayCallback callback);

    /**
     * 初始化， 内部子类在ui线程去做初始化
     *
     */
    public void InitPay(final Activity activity, boolean isForcerChecker, MissOrderChecker checker){
        // The flag and the checker are stored on the calling thread before dealInit is queued to
        // the UI thread.
        mIsForcerChecker = isForcerChecker;
        mMissOrderChecker = checker;
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealInit(activity);
            }
        });
    }

    public void Buy(final boolean isSubProduct, final BuyInfo buyInfo){
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealBuy(isSubProduct, buyInfo);
            }
        });
    }

    public void CheckMulMonthValidate(final List<BuyInfo> buyInfoList, final Action<String> action){
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, so the subclass calls the action from a pool thread.
                doCheckMulMonthValidate(buyInfoList, action);
            }
        });
    }

    /**
     * 处理支付丢单：强制校验时校验成功才通知Unity，否则直接通知Unity并进行校验
     *
     */
    protected void dealMissOrder(final String chargeId, final JSONObject jsonObject) {
        // Any exception, including one from a checker that InitPay never set, is caught and
        // printed, and nothing after the failing call takes place.
        try {
            Logger.i("dealMissOrder >> " + chargeId);
            // In forced mode, the order is sent through UnityHelper only when the checker answers
            // true. Otherwise it is sent at once, and the checker still runs with its result
            // ignored.
            if (mIsForcerChecker) {
                mMissOrderChecker.check(jsonObject, new Action2<Boolean, String>() {
                    @Override
                    public void onResult(Boolean data, String data2) {
                        if (data == true) {
                            UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", chargeId);
                        }
                    }
                });
            } else {
                UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", chargeId);
                mMissOrderChecker.check(jsonObject, new Action2<Boolean, String>() {
                    @Override
                    public void onResult(Boolean data, String data2) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取充值详细信息， 内部需要在ui线程去做充值获取
     *
     */
    public final void doGetChargesDetail(final List<BuyInfo> buyInfoList, final Action<String> action){
        // Final, so the hop to the UI thread cannot be skipped; subclasses override
        // doGetChargesDetailLogic instead.
        Logger.e("doGetChargesDetail");
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                doGetChargesDetailLogic(buyInfoList, action);
            }
        });
    }

    public void doGetChargesDetailLogic(List<BuyInfo> buyInfoList, Action<String> action) {
        // The default reply is null, meaning no charge details are available.
        if (action != null) {
            action.onResult(null);
        }
    }

    /**
     * Synchronous lookup hook; the base class returns null for any type and price.
     */
    public JSONObject getChargeDetailImmediate(int type, String price){
        //默认返回null
        return null;
    }

    /**
     * 升级月充支付项画面
     *
     * @param oldData
     * @param newData
     * @param callback
     */
    public void upgradeMonthCharge(final BuyInfo oldData, final BuyInfo newData, final PayCallback callback) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                doUpgradeMonthCharge(oldData, newData, callback);
            }
        });
    }
}
