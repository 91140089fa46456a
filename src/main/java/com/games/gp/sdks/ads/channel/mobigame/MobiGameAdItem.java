package com.games.gp.sdks.ads.channel.mobigame;

/**
 * One house ad: its picture, and what a tap opens (an http/www address, or a package name in the
 * store).
 */
public class MobiGameAdItem {
    public String imageUrl;
    public String value;
}
