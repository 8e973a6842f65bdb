// Stand-in for the outside survey/analytics SDK, written from its callers in this app.
// No registry serves that SDK; only the members the app uses are here.
package com.almeren.client.android.persistent;

import android.content.Context;

/** The SDK's entry points: registration, screen reports and the on/off switch. */
public class a_2 {
    static final String KEY_APP_KEY = "app_key";
    static final String KEY_LAST_SCREEN = "last_screen";
    static final String KEY_ENABLED = "enabled";

    /** Registers the app by storing its key. */
    public static void a(Context context, String appKey) {
        i.a(context).edit().putString(KEY_APP_KEY, appKey).commit();
    }

    /** Reports a screen: stores it as the last screen and logs it. */
    public static void b(Context context, String screenName) {
        i.a(context).edit().putString(KEY_LAST_SCREEN, screenName).commit();
        o.a("Survey", "screen: " + screenName, null);
    }

    /** Turns the SDK on or off. */
    public static void a(Context context, boolean enabled) {
        i.a(context).edit().putBoolean(KEY_ENABLED, enabled).commit();
    }
}
