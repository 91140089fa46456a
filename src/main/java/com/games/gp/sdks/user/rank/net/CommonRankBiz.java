/*
 * Lazily built singleton facade that passes each ranking and PVP call unchanged to one shared
 * CommonRankNet and returns its response string. No argument is checked or transformed here, so
 * request shape and error handling come entirely from CommonRankNet.
 */
package com.games.gp.sdks.user.rank.net;

public class CommonRankBiz {

    private static CommonRankBiz instance = null;

    /**
     * Static, yet assigned in the private constructor, so it is non-null only once getInstance has
     * run.
     */
    private static CommonRankNet net = null;

    private CommonRankBiz()
    {
        net = new CommonRankNet();
    }

    public static  CommonRankBiz getInstance()
    {
        // Created on the first call and reused afterwards, so every caller shares one
        // CommonRankNet.
        if(instance == null)  instance = new CommonRankBiz();
        return instance;
    }


    public String checkCommonFilter(String type, String param)
    {
        return net.checkCommonFilter(type,param);
    }

    public String getCommonData(String action, String param)
    {
        return net.getCommonData(action,param);
    }


    public String getNearRank(String rank_type, int number)
    {
        return net.getNearRank(rank_type,number);
    }


    public String getPvpArchive(String type)
    {
        return net.getPvpArchive(type);
    }


    public String getPvpNearUsers(String type, float myValue)
    {
        // The name changes on the way through: this forwards to getNearUsers.
        return net.getNearUsers(type,myValue);
    }

    public String getPvpRank(String type, int startR,int endR, boolean isInt)
    {
        return net.getPvpRank(type,startR,endR,isInt);
    }

    public String getPvpRival(String type, String gender)
    {
        return net.getPvpRival(type,gender);
    }

    public String getR100(String rank_type)
    {
        return net.getR100(rank_type);
    }


    public String getRanks(String rankType,int limit, String blackStr)
    {
        return net.getRanks(rankType,limit,blackStr);
    }


    public String setPvpArchive(String data)
    {
        return net.setPvpArchive(data);
    }


    public String setPvpRank(String type, float value)
    {
        return net.setPvpRank(type,value);
    }


    public String setRanks(String rankType, float value,float mine, String mineName, String black)
    {
        // mine is sent as the extended score and mineName as the extra info text.
        return net.setRanks(rankType,value,mine,mineName,black);
    }


}
