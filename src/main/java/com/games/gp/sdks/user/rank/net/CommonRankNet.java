/*
 * Builds one small JSON body per ranking or PVP request, posts it with GPHttp to the address
 * CommonUrls gives for that request, and hands back the raw response string. Every method follows
 * the same steps: create the JSONObject, put the fields under the server's keys, look up the URL,
 * and post with an empty second argument. Any exception, whether from building the body, resolving
 * the URL or the post itself, is logged through Logger, and the method returns the empty string.
 * Most numbers are sent as strings built with "" + value, while count in getNearRank goes as a
 * JSON number.
 */
package com.games.gp.sdks.user.rank.net;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.user.common.CommonUrls;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

public class CommonRankNet
{

    public String checkCommonFilter(String type, String param)
    {
        // Stays empty unless the post returns, so the empty string is what a caller gets on any
        // exception.
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Values are put as given; org.json drops a key whose value is null, so a null
            // argument leaves that key out of the body.
            jsonObject.put("type",type);
            jsonObject.put("param",param);
            String url = CommonUrls.getURL_COMMON_PVP_Filter();
            result = GPHttp.postString(url,"",jsonObject);
        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String getCommonData(String action, String param)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action",action);
            jsonObject.put("param",param);
            String url = CommonUrls.getURL_COMMON_PVP_RANK_commonInterface();
            result = GPHttp.postString(url,"",jsonObject);
        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return result;
    }

    /**
     * 获取附近排名
     * @param rank_type 传榜名称
     * @param number 参与排名人数
     */
    public String getNearRank(String rank_type, int number)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rank_type",rank_type);
            // Sent as a JSON number under the key count, unlike limit in getRanks, which is
            // stringified.
            jsonObject.put("count",number);
            String url = CommonUrls.getURL_COMMON_RANK_getNearRank();
            result = GPHttp.postString(url,"",jsonObject);
        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String getNearUsers(String type, float myValue)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Float.toString formats the value, so 12f is sent as "12.0" and very large or small
            // values in exponent form such as "1.0E10".
            jsonObject.put("value",""+myValue);
            jsonObject.put("type",type);
            String url = CommonUrls.getURL_COMMON_PVP_RANK_getNearUsers();
            result = GPHttp.postString(url,"",jsonObject);
        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String getPvpArchive(String type)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type",type);
            String url = CommonUrls.getURL_COMMON_PVP_RANK_getArchive();
            result = GPHttp.postString(url,"",jsonObject);
        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return result;
    }

    /**
     * 获取身份排名
     * @param type 传榜名称
     * @param start 起始排名
     * @param end 终止排名
     * @param isInt 作为 old 参数发送 (1/0)
     */
    public String getPvpRank(String type, int start, int end, boolean isInt)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Negative bounds are clamped to 0 and then sent as strings: start -5 and end 20
            // become startR "0" and endR "20". The order of start and end is not checked.
            jsonObject.put("startR",""+Math.max(0,start));
            jsonObject.put("endR",""+Math.max(0,end));
            jsonObject.put("type",type);
            // The flag travels as the string "1" for true and "0" for false, under the key old.
            jsonObject.put("old",(isInt?1:0)+"");
            String url = CommonUrls.getURL_COMMON_PVP_RANK_getRank();
            result = GPHttp.postString(url,"",jsonObject);
        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String getPvpRival(String type, String gender)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The gender argument is sent under the key fuid, as it stands.
            jsonObject.put("fuid",gender);
            jsonObject.put("type",type);
            String url = CommonUrls.getURL_COMMON_PVP_RANK_getPvpRival();
            result = GPHttp.postString(url,"",jsonObject);
        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String getR100(String rank_type)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rank_type",rank_type);
            String url = CommonUrls.getURL_COMMON_RANK_getR100();
            result = GPHttp.postString(url,"",jsonObject);
        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return result;
    }


    /**
     * 获取排名
     * @param rankType 传榜名称
     * @param limit 拿排名的数量
     * @param blackStr 黑名单用户
     */
    public String getRanks(String rankType,int limit,  String blackStr)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rank_type",rankType);
            // blackStr goes under black_ext_rules unchanged, the same key setRanks uses.
            jsonObject.put("black_ext_rules",blackStr);
            // Sent as a string, so 50 becomes "50"; no bound is applied here.
            jsonObject.put("limit",""+limit);
            String url = CommonUrls.getURL_COMMON_RANK_getRanks();
            result = GPHttp.postString(url,"",jsonObject);
        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return result;
    }


    public String setPvpArchive(String data)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            // data is placed as one string value, so a JSON text arrives as an escaped string, not
            // as a nested object.
            jsonObject.put("data",data);
            String url = CommonUrls.getURL_COMMON_PVP_RANK_setArchive();
            result = GPHttp.postString(url,"",jsonObject);
        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String setPvpRank(String type, float value)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value",""+value);
            jsonObject.put("type",type);
            String url = CommonUrls.getURL_COMMON_PVP_RANK_setRank();
            result = GPHttp.postString(url,"",jsonObject);
        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return result;
    }

    /***
     * @param rankType 传榜名称
     * @param value 分数
     * @param extScore 扩展排名分数
     * @param extraInfo 扩展信息
     * @param blackStr 排名黑名单
     */
    public String setRanks(String rankType,float value, float extScore, String extraInfo, String blackStr)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rank_type",rankType);
            jsonObject.put("black_ext_rules",blackStr);
            // Both scores are stringified floats: value 1500 sends "1500.0" and extScore 0 sends
            // "0.0".
            jsonObject.put("score",""+value);
            jsonObject.put("score_ext",""+extScore);
            jsonObject.put("info",extraInfo);
            String url = CommonUrls.getURL_COMMON_RANK_setRanks();
            result = GPHttp.postString(url,"",jsonObject);
        }catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return result;
    }


}
