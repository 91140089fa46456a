/*
 * Maps ad kinds between numeric codes and lower-case names. Both lookups fall back to Null (-1,
 * empty name) instead of throwing.
 */
package com.games.gp.sdks.ads.models;

public enum PushType {
    Null(-1, "") ,
    AD(0, "ad"),
    Video(1, "video"),
    Banner(2, "banner"),
    Native(6, "native");

    public int value = 0;
    public String name = "";
    private PushType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Names are compared ignoring case, so "VIDEO" gives Video. An unknown name gives Null, and so
     * does a null name, which throws inside the try.
     */
    public static PushType ParesType(String name)
    {
        PushType result = Null;
        try{
            PushType[] ps = PushType.values();
            for (int i = 0; i < ps.length; i++){
                PushType item = ps[i];
                if ( name.toLowerCase().equals(item.name.toLowerCase()))
                {
                    return item;
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each code is checked in turn, so 6 gives Native. Any other number, including -1 and 3 to 5,
     * gives Null.
     */
    public static PushType Parse(int value)
    {
        if ( value == 0)
        {
            return PushType.AD;
        }
        if (value == 1)
        {
            return PushType.Video;
        }
        if (value == 2)
        {
            return PushType.Banner;
        }
        if (value == 6)
        {
            return PushType.Native;
        }
        return PushType.Null;
    }
}
