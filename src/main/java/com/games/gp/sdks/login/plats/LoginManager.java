/*
 * Creates each platform's login implementation lazily and caches one per platform. Callbacks and
 * SDK clients set up in those constructors are therefore reused on later logins. A platform with
 * no case, such as NULL, yields null.
 */
package com.games.gp.sdks.login.plats;

import com.games.gp.sdks.login.plats.impl.CustomLogin;
import com.games.gp.sdks.login.plats.impl.FacebookLogin;
import com.games.gp.sdks.login.plats.impl.GoogleLogin;

import java.util.HashMap;

public class LoginManager {
    private static HashMap<LoginPlat,ILogin> map = new HashMap<>();

    public static ILogin getImpl(LoginPlat type){
        if (map.containsKey(type)){
            return map.get(type);
        }

        ILogin login = null;
        // Types not listed leave login as null, and that null is stored in the map as well.
        switch (type) {
            case Google:
                login = new GoogleLogin();
                break;
            case Facebook:
                login = new FacebookLogin();
                break;
            case Custom:
                login = new CustomLogin();
                break;
        }

        map.put(type,login);

        return login;
    }
}
