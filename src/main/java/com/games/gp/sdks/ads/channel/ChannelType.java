/*
 * Ad channels, each holding a lowercase name equal to its constant's name. Null, with an empty
 * name, is the result when parsing fails.
 */
package com.games.gp.sdks.ads.channel;

import java.util.Locale;

public enum ChannelType {
    Null(""),
    unity("unity"),
    admob("admob"),
    facebook("facebook"),
    tt("tt"),
    vivo("vivo"),

    mobvista("mobvista"),
    gmg("gmg");

    private String _name = "";

    ChannelType(String str) {
        this._name = str;
    }

    public String getName(){
        return _name;
    }

    /**
     * Maps "toutiao" in any case to tt, then lowercases the name and looks it up by constant name.
     * Any unknown or null name ends up as Null through the caught exception.
     */
    public static ChannelType paresType(String channelName){
        if ("toutiao".equalsIgnoreCase(channelName))
            channelName = "tt";

        ChannelType type = Null;
        try {
            type = ChannelType.valueOf(channelName.toLowerCase(Locale.ROOT));
        }catch (Exception err){
            err.printStackTrace();
        }
        return type;
    }
}
