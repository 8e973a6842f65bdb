// Stand-in for the outside survey/analytics SDK, written from its callers in this app.
// No registry serves that SDK; only the members the app uses are here.
package com.almeren.client.android.persistent;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's storage. */
public class i {
    static final String PREFS_NAME = "placed_sdk";

    public static SharedPreferences a(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
