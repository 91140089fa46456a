/*
 * Buffers JSON log entries per integer type and uploads them in batches on background threads.
 * addCache appends an entry and calls flush at once for types 1 and 3, when more than five minutes
 * have passed since the last flush, or when any buffer holds more than 30 entries. flush starts
 * one thread per sendable, non-empty type. Each thread copies its list under that list's lock,
 * posts the batch, and removes the copied entries only when the reply has status 1, so failed
 * sends stay queued for the next flush.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.PlaneBiz;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static log buffers, one list per log type. Each list is locked while it is added to, copied or
 * pruned.
 */
public class LogCache {
    /**
     * -1 means no entry has been added yet; the first addCache starts the five-minute window from
     * that moment.
     */
    private static long lastFlushTime = -1;
    private static HashMap<Integer, ArrayList<JSONObject>> cache = new HashMap<Integer, ArrayList<JSONObject>>();
    private static boolean isFlushing = false;

    public static void addCache(final int type, final JSONObject msg) {
        if(lastFlushTime == -1)
            lastFlushTime = System.currentTimeMillis();
        addToCache(type,msg);
        // 5*60*1000 = 300000 ms; for example, a type-2 entry arriving 301 s after the last flush
        // forces one.
        if(type == 3 || type == 1
                || (System.currentTimeMillis() - lastFlushTime > 5*60*1000)){
            //关键日志 或者 5分钟封包一次
            flush();
        }else{
            for(Integer logType : cache.keySet()){
                // Checks every type, not just the one added, and any list over 30 entries flushes
                // all types.
                if(cache.get(logType).size() > 30){
                    flush();
                    break;
                }
            }
        }
    }

    private static void addToCache(final int type, final JSONObject msg) {
        Logger.d("addCache:"+type+" , "+msg.toString());
        ArrayList<JSONObject> typeList;
        // Each type's list is created once and then reused, so the same object serves as its lock
        // for adds, copies and removals.
        if(!cache.containsKey(type)){
            typeList = new ArrayList<JSONObject>();
            cache.put(type,typeList);
        }
        typeList = cache.get(type);
        synchronized (typeList) {
            typeList.add(msg);
        }
    }

    public static void flush() {
        // isFlushing only guards the loop that starts threads and is cleared in finally once they
        // are started, not when uploads finish, so a later flush can post entries that a running
        // thread has not yet removed.
        if(isFlushing)
            return;
        isFlushing = true;
        try{
            lastFlushTime = System.currentTimeMillis();
            for(Integer type : cache.keySet()){
                if(!LogBiz.canSend(type))
                    continue; //模块过滤关闭
                final ArrayList<JSONObject> list = cache.get(type);
                if(list.size() == 0)
                    continue;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = new JSONObject();
                            // Payload shape: {"logid":type,"version":"2","data":[entries...]}.
                            data.put("logid", type);
                            data.put("version", "2");
                            ArrayList<JSONObject> logs = new ArrayList<JSONObject>();
                            JSONArray ash = new JSONArray();
                            synchronized (list) {
                                for (int i = 0; i < list.size(); i++){
                                    ash.put(list.get(i));
                                    logs.add(list.get(i));
                                }
                            }
                            data.put("data", ash);
                            Logger.i("发送 log ----> " + type + "==>"+ data.toString());
                            String ret = PlaneBiz.getInstance().addRechargeLog("", data.toString());
                            // An empty reply keeps the whole batch queued.
                            if ("".equals(ret)) return;
                            JSONObject json = new JSONObject(ret);
                            if(json.has("status") && json.getInt("status") == 1)
                                synchronized (list) {
                                    // Removes only the copied entries, so ones added while the
                                    // request was in flight remain for the next flush.
                                    list.removeAll(logs);
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        }finally {
            isFlushing = false;
        }
    }

}
