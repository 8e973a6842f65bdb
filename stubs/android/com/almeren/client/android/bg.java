// Stand-in for the outside survey/analytics SDK, written from its callers in this app.
// No registry serves that SDK; only the members the app uses are here.
package com.almeren.client.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The SDK's configuration: registered app key and install id. */
public class bg {
    static final String KEY_APP_KEY = "app_key";
    static final String KEY_INSTALL_ID = "install_id";

    private final SharedPreferences prefs;

    private bg(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Reads the configuration from the SDK's storage (see persistent.i). */
    public static bg a(Context context, SharedPreferences prefs) {
        return new bg(prefs);
    }

    /** The registered app key, or null when none is registered. */
    public String c() {
        return prefs.getString(KEY_APP_KEY, null);
    }

    /** An id for this install, created once and kept in the SDK's storage. */
    public synchronized String d() {
        String id = prefs.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).commit();
        }
        return id;
    }
}
