package com.games.gp.sdks.login.plats;

/** The sign-in platforms; LoginHelper saves name() in preferences, so the names stay as they are. */
public enum LoginPlat {
    NULL, Google, Facebook, Custom
}
