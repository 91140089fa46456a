/*
 * Keeps the in-game mailbox: a server JSON array is merged with a locally stored copy under the
 * "mail" key, and any id recorded under "delete_mail_id" is dropped. getMailList builds mailList
 * from both sources and writes the result back. loadData reorders the list so unread mail comes
 * before read mail, reading storage when the list is empty. showMailDialog runs loadData on the UI
 * thread and opens MailDialog with three callbacks: clicking a mail, marking it read, and
 * clearing. Those callbacks reopen the dialog or change the shared singleton list. The listener
 * passed in is kept in SDKCallbacks.mMailListener so each reopen can reuse it.
 */
package com.games.gp.sdks.user.mail;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.data.ActivityData;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.ui.mail.Mail;
import com.games.gp.sdks.ui.mail.MailCloseListener;
import com.games.gp.sdks.ui.mail.MailDialog;
import com.games.gp.sdks.account.UrlUtils;
import com.games.gp.sdks.user.SDKCallbacks;
import com.games.gp.sdks.utils.EncryptUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Res;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailBiz {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MailBiz instance = null;

    public int neverReadNum = 0; // 未读邮件个数

    /**
     * This initializer runs when the singleton is constructed, so a current activity must already
     * be set at that point. Both the mail list and the deleted-id list are stored in this one
     * preferences file.
     */
    SharedPreferences spf = GlobalHelper.getmCurrentActivity().getSharedPreferences("mail_file",
            Context.MODE_PRIVATE);

    /**
     * Stays null until getMailList or loadData builds it; clearAction sets it back to null.
     */
    public ArrayList<Mail> mailList = null;

    /**
     * Adds every id in the current mailList to the ids already marked deleted, then removes the
     * stored mail list. Example: stored [{"id":"a"}] with mailList ids b and c gives
     * [{"id":"a"},{"id":"b"},{"id":"c"}]. If parsing fails partway, entries read before the error
     * are kept and the rest are lost. Entries are not de-duplicated.
     */
    private void clear() {
        if (spf != null) {
            String delIds = spf.getString("delete_mail_id", "");
            ArrayList<Mail> tmp = new ArrayList<Mail>();
            if (!"".equals(delIds)) {
                try {
                    JSONArray array = new JSONArray(delIds);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        // The stored entries hold only an id, and getDelIds reads back nothing but
                        // id.
                        Mail mail = new Mail(json);
                        tmp.add(mail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mailList != null) {
                tmp.addAll(mailList);
            }
            SharedPreferences.Editor editor = spf.edit();
            editor.putString("delete_mail_id", getDelIds(tmp));
            // Removing "mail" means the next loadData finds nothing locally. getMailList will then
            // filter these ids out of the server array.
            editor.remove("mail");
            editor.apply();
        }
    }

    /**
     * Serializes only each mail's id as [{"id":...}, ...]. It returns "" for a null or empty list
     * or on a JSON error, and every reader of this key treats "" as "no deleted ids".
     */
    public static String getDelIds(ArrayList<Mail> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                Mail mail = list.get(i);
                JSONObject json = new JSONObject();
                json.put("id", mail.id);
                array.put(json);
            }
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取实例
     */
    public static MailBiz getInstance() {
        if (instance == null) {
            instance = new MailBiz();
        }
        return instance;
    }

    /**
     * 保存邮件数据
     */
    private void saveMailState() {
        // The new Mail exists only to call toJson. The whole mailList, including isRead and
        // isReward, goes under "mail", which getMailList later uses to restore those flags onto
        // server mail.
        Mail mail = new Mail();

        String newMailJson = mail.toJson(mailList);
        if (spf != null) {
            SharedPreferences.Editor editor = spf.edit();
            editor.putString("mail", newMailJson);
            editor.apply();
        }
    }

    public static void showMailDialog(final MailCloseListener mMailListener) {
        // Stored statically so the nested callbacks, which reopen this dialog, can pass the same
        // listener on.
        SDKCallbacks.mMailListener = mMailListener;
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Runs before the dialog is built so the dialog receives unread mail first.
                MailBiz.getInstance().loadData();
                // 邮件点击事件
                Action clickAction = new Action<Mail>() {
                    @Override
                    public void onResult(Mail mail) {
                        // Only types 1, 2, 3, 4, 5 and 9 do anything; any other type falls through
                        // with no effect.
                        switch (mail.type) {
                            case 1: // 重新显示邮件界面
                                showMailDialog(SDKCallbacks.mMailListener);
                                break;
                            case 2: // 领取奖励
                                // isReward == 1 means the reward was already claimed. The flag is
                                // set before the reward is granted, but this click does not write
                                // storage; it reaches storage on the next saveMailState, for
                                // example from readAction.
                                if (mail.isReward == 1) {
                                    GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(),"lab_has_get_reward"));
                                    return;
                                }
                                mail.isReward = 1;
                                SDKCallbacks.giveUserReward(mail.value);
                                break;
                            case 3: // 打开网页
                                if ("".equals(mail.value)) {
                                    GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(),"lab_page_null"));
                                    return;
                                }
                                // mail.value is a key resolved through getUrlConfig, not opened
                                // directly.
                                Utils.callWebBrowser(GlobalHelper.getmCurrentActivity(),
                                        UrlUtils.getInstance(GlobalHelper.getmCurrentActivity())
                                                .getUrlConfig(mail.value));
                                break;
                            case 4: // 在弹窗中打开网页
                                if ("".equals(mail.value)) {
                                    GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(), "lab_page_null"));
                                    return;
                                }

                                try {
                                    String linkUrl = UrlUtils.getInstance(
                                            GlobalHelper.getmCurrentActivity()).getUrlConfig(mail.value);

                                    // Parameters for the web view: "isScore" fixed to "2", an
                                    // encrypted "list", and "Scroe" holding the encrypted activity
                                    // data.
                                    HashMap<String, String> param = new HashMap<>();
                                    param.put("isScore","2");
                                    param.put("list",  EncryptUtil.encrypt(""));
                                    String scroeJson = "";
                                    // Prefers the JSON string from the game interface and falls
                                    // back to the ActivityData object. If both are empty, "Scroe"
                                    // is sent as "".
                                    String tmp = SDKCallbacks.mInf
                                            .GetActivityNeedDataJson();
                                    if ("".equals(tmp)) {
                                        ActivityData cAData = SDKCallbacks.mInf.GetActivityNeedData();
                                        if (cAData != null) {
                                            tmp = cAData.toJson();
                                        }
                                    }
                                    if (!"".equals(tmp)) {
                                        scroeJson = EncryptUtil.encrypt(tmp);
                                    }
                                    param.put("Scroe", scroeJson);
                                    UIHelper.showWebViewByDialog(linkUrl, param);
                                } catch (Exception e) {
                                    // Any failure here is only logged, and the web dialog is not
                                    // shown.
                                    e.printStackTrace();
                                }
                                break;
                            case 5: // 打开应用商店
                                if ("".equals(mail.value)) {
                                    GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(), "lab_page_null"));
                                    return;
                                }
                                Utils.goToMarket(mail.value);
                                break;
                            case 9: // 包体
                                if ("".equals(mail.value)) {
                                    GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(), "lab_page_null"));
                                    return;
                                }
                                // For type 9, mail.value is the app identifier passed to both
                                // isInstall and openApp.
                                boolean isInstall = Utils.isInstall(GlobalHelper.getmCurrentActivity(), mail.value);
                                if (!isInstall) {
                                    GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(), "lab_not_install_app"));
                                    return;
                                }
                                Utils.openApp(mail.value, GlobalHelper.getmCurrentActivity());
                                break;
                        }
                    }
                };

                // 设为已读事件
                Action readAction = new Action<Mail>() {
                    @Override
                    public void onResult(Mail mail) {
                        // With a null mail nothing is marked or saved. onClose still fires and the
                        // dialog is reopened, so loadData moves the newly read mail behind the
                        // unread ones.
                        if (mail != null) {
                            mail.isRead = 1;
                            MailBiz.getInstance().saveMailState();
                            SDKCallbacks.OnMailCountChanged();
                        }
                        if (SDKCallbacks.mMailListener != null) {
                            SDKCallbacks.mMailListener.onClose();
                        }
                        MailBiz.showMailDialog(SDKCallbacks.mMailListener);
                    }
                };

                // 清空邮件
                Action clearAction = new Action() {
                    @Override
                    public void onResult(Object t) {
                        // clear reads mailList to record the deleted ids, so mailList must be
                        // nulled only after it.
                        MailBiz.getInstance().clear();
                        MailBiz.getInstance().mailList = null;
                        // With the list null and the "mail" key removed, the mail count seen after
                        // this notification comes from an empty mailbox.
                        SDKCallbacks.OnMailCountChanged();
                    }
                };

                MailDialog dialog = new MailDialog(
                        GlobalHelper.getmCurrentActivity(), MailBiz.getInstance().mailList,
                        clearAction, clickAction, readAction);
                dialog.show();
            }
        });
    }

    /**
     * 获取邮件列表
     */
    public void getMailList(JSONArray array) {
        // Rebuilds mailList from three sources in order: server mail not in the deleted-id list,
        // then local state merged onto it, then local-only mail appended. If an exception escapes,
        // mailList is left partly built.
        try {
            mailList = new ArrayList<Mail>();
            ArrayList<Mail> tmpList = new ArrayList<Mail>();

            //获取本地删除的邮件id
            String delIds = spf.getString("delete_mail_id", "");
            ArrayList<String> delId_list = new ArrayList<String>();
            if (!"".equals(delIds)) {
                try {
                    JSONArray tmpAr = new JSONArray(delIds);
                    for (int i = 0; i < tmpAr.length(); i++) {
                        JSONObject js = tmpAr.getJSONObject(i);
                        delId_list.add(js.optString("id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 加载服务器的列表
            try {
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Mail mail = new Mail(json);
                        boolean isDel = false;

                        //过滤已经删除的邮件
                        for (String id : delId_list) {
                            // Deleted ids are matched case-insensitively, while the later merge
                            // with stored mail uses exact equals.
                            if (mail.id.equalsIgnoreCase(id)) {
                                isDel = true;
                                break;
                            }
                        }
                        if (!isDel) {
                            tmpList.add(mail);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mailList != null) {
                mailList.addAll(tmpList);
            }

            //已读列表
            ArrayList<Mail> deletList = new ArrayList<Mail>();
            //增加本地列表
            try {
                // For a stored mail with the same id as a server mail, the stored isRead and
                // isReward overwrite the server values. A stored mail with no match is appended,
                // and if it was read it is also remembered in deletList. Example: server a,b and
                // stored a(read), c(read), d(unread) give mailList a(read), b, c, d with deletList
                // [c].
                String tmp = spf.getString("mail", "");
                if (!"".equals(tmp)) {
                    JSONArray jsonAr = new JSONArray(tmp);
                    for (int i = 0; i < jsonAr.length(); i++) {
                        boolean isAdd = true;
                        JSONObject json = jsonAr.getJSONObject(i);
                        Mail mail = new Mail(json);
                        for (int j = 0; j < tmpList.size(); j++) {
                            //与网络邮件列表id相同，说明邮件已存在，刷新邮件状态
                            if (mail.id.equals(tmpList.get(j).id)) {
                                tmpList.get(j).isRead = mail.isRead;
                                tmpList.get(j).isReward = mail.isReward;
                                isAdd = false;
                            }
                        }
                        //不存在加入列表
                        if (isAdd) {
                            if (mail.isRead != 0) {//已读邮件
                                deletList.add(mail);
                            }
                            mailList.add(mail);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Trimming happens only at 10 or more mails, and it drops read local-only mail.
            // Example: 12 mails including 3 such mails leaves 9; a list of 9 is never trimmed.
            if (mailList.size() >= 10) {
                for (Mail mail : deletList) {
                    mailList.remove(mail);
                }
            }

            //保存最新邮件数据
            SharedPreferences.Editor editor = spf.edit();
            // The trimmed, merged list replaces the stored copy, so removed read mail is gone from
            // storage as well.
            String newMailJson = new Mail().toJson(mailList);
            editor.putString("mail", newMailJson);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取未读邮件个数
     */
    public int getNeverReadMailNum() {
        // Counts only isRead == 0 as unread.
        int num = 0;
        if (mailList == null || mailList.size() == 0) {
            return num;
        }
        for (Mail mail : mailList) {
            if (mail.isRead == 0) {
                num++;
            }
        }
        return num;
    }

    /*
     * 根据邮件状态载入数据
     */
    public void loadData() {
        // Splits mail into read (isRead == 1) and everything else, which counts as unread. Each
        // group keeps its order, with unread placed first. Example: isRead values [1,0,2,1] become
        // the order 0, 2, 1, 1. If storage is empty or unparsable, mailList ends up as an empty
        // list, not null.
        ArrayList<Mail> readList = new ArrayList<Mail>();
        ArrayList<Mail> neverReadList = new ArrayList<Mail>();
        if (mailList == null || mailList.size() == 0) {
            // 加载本地邮件
            String tmp = spf.getString("mail", "");
            if (!"".equals(tmp)) {
                try {
                    JSONArray json = new JSONArray(tmp);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject obj = json.getJSONObject(i);
                        Mail mail = new Mail(obj);
                        if (mail.isRead == 0) {
                            neverReadList.add(mail);
                        } else if (mail.isRead == 1) {
                            readList.add(mail);
                        } else {
                            neverReadList.add(mail);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (Mail mail : mailList) {
                if (mail.isRead == 0) {
                    neverReadList.add(mail);
                } else if (mail.isRead == 1) {
                    readList.add(mail);
                } else {
                    neverReadList.add(mail);
                }
            }
        }
        mailList = new ArrayList<Mail>();
        mailList.addAll(neverReadList);
        mailList.addAll(readList);
    }

}
