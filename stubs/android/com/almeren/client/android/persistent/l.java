// Stand-in for the outside survey/analytics SDK, written from its callers in this app.
// No registry serves that SDK; only the members the app uses are here.
package com.almeren.client.android.persistent;

/** Builds the survey token. */
public class l {
    /** Returns appKey + ":" + installId, or null while no app key is registered. */
    public static String a(String appKey, String installId) {
        if (appKey == null) {
            return null;
        }
        return appKey + ":" + installId;
    }
}
