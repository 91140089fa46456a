/*
 * Result passed to login callbacks: status, optional message, the platform account ID (empty
 * unless set) and the platform it came from.
 */
package com.games.gp.sdks.login.models;

import com.games.gp.sdks.login.plats.LoginPlat;

public class LoginResultMsg {
    public LoginStatus status;

    public String message;

    public String platID = ""; //第三方登录账号
    public LoginPlat mPlat;

    public LoginResultMsg(LoginPlat type){
        this.mPlat = type;
    }
}
