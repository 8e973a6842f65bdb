// Stand-in for the outside survey/analytics SDK, written from its callers in this app.
// No registry serves that SDK; only the members the app uses are here.
package com.almeren.client.android.persistent;

import android.util.Log;

/** The SDK's logging. */
public class o {
    public static void a(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
