/*
 * Resolves the local web page directory by passing the configured path to Sysgetter.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Constants;
import com.games.gp.sdks.Sysgetter;

public class WebPageDownLoader {
    public static String getWebPagePath(Context context) {
        return Sysgetter.getPath(Constants.getWebPagePath());
    }
}
