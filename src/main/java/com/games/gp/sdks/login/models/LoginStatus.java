package com.games.gp.sdks.login.models;

/** Outcome of a platform sign-in. */
public enum LoginStatus {
    SUCCESS, FAIL, CANCEL
}
