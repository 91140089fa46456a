/*
 * Holds one process-wide cached copy of the saved default Google sign-in account and options, read
 * from Storage once when the instance is built. Reads return the cached fields. Clearing and
 * saving first write to Storage and then update the fields, all under the instance lock, so the
 * cache and Storage change together.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class zbn {
    private static zbn sInstance = null;
    final Storage zba;
    GoogleSignInAccount zbb;
    GoogleSignInOptions zbc;

    private zbn(Context context) {
        this.zba = Storage.getInstance(context);
        this.zbb = this.zba.getSavedDefaultGoogleSignInAccount();
        this.zbc = this.zba.getSavedDefaultGoogleSignInOptions();
    }

    /**
     * Passes the application context, so the singleton keeps no reference to a short-lived
     * Activity.
     */
    public static synchronized zbn zbc(Context context) {
        return getOrCreate(context.getApplicationContext());
    }

    private static synchronized zbn getOrCreate(Context context) {
        if (sInstance != null) {
            return sInstance;
        }
        return sInstance = new zbn(context);
    }

    public final synchronized GoogleSignInAccount zba() {
        return this.zbb;
    }

    public final synchronized GoogleSignInOptions zbb() {
        return this.zbc;
    }

    public final synchronized void zbd() {
        this.zba.clear();
        this.zbb = null;
        this.zbc = null;
    }

    public final synchronized void zbe(GoogleSignInOptions googleSignInOptions, GoogleSignInAccount googleSignInAccount) {
        this.zba.saveDefaultGoogleSignInAccount(googleSignInAccount, googleSignInOptions);
        this.zbb = googleSignInAccount;
        this.zbc = googleSignInOptions;
    }
}
