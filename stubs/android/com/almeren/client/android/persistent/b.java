// Stand-in for the outside survey/analytics SDK, written from its callers in this app.
// No registry serves that SDK; only the members the app uses are here.
package com.almeren.client.android.persistent;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The survey page's WebViewClient: clears the activity's loading flag when the page is done. */
public class b extends WebViewClient {
    private final PlacedSurveyActivity activity;

    public b(PlacedSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.loading = false;
    }
}
