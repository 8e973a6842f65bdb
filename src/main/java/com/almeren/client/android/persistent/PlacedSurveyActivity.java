/*
 * Shows a survey page in a full-screen activity without a title bar. A token is built from a
 * configuration object, URL-encoded into the survey address, and loaded in a JavaScript-enabled
 * WebView. The WebView sits inside a margined, semi-transparent LinearLayout. If no token is
 * produced or encoding fails, the URL stays null and the activity finishes right after setting its
 * content.
 */
package com.almeren.client.android.persistent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.almeren.client.android.bg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlacedSurveyActivity extends Activity {

  private static final String TAG = PlacedSurveyActivity.class.getSimpleName();

  ProgressDialog progressDialog;
  boolean loading = true;

  /**
   * Passes two values read from the configuration object to l.a to form the token; a null result
   * is handled downstream by buildSurveyUrl.
   */
  private String getToken() {
    bg placedConfig = bg.a(this,
            i.a(this));
    return l.a(placedConfig.c(), placedConfig.d());
  }

  /**
   * Returns null when the token is null or cannot be encoded, and onCreate finishes the activity
   * on null. URLEncoder turns a space into "+", so "a b" is sent as token=a+b.
   */
  private String buildSurveyUrl(String token) {
    String result = null;
    if (token != null) {
      try {
        result = "https://survey.example/survey?token=" + URLEncoder.encode(token, "utf-8");
      } catch (UnsupportedEncodingException e) {
        // The exception is only logged, not rethrown, so result stays null.
        o.a(TAG, "Unable to encode token", e);
      }
    }

    return result;
  }

  private void configureWebView(WebView webView) {
    webView.getSettings().setJavaScriptEnabled(true);
    // The client object receives this activity, so it can act on the activity while pages load.
    webView.setWebViewClient(new b(this));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must run before setContentView, or the window feature request throws.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    /* lay out margins and sizes */
    DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    int width = displaymetrics.widthPixels;
    int height = displaymetrics.heightPixels;
    // Converts 20dp to pixels for the current density; at density 2.0 this gives 40 px.
    int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            20, getResources().getDisplayMetrics());

    LinearLayout ll = new LinearLayout(this);
    LayoutParams llParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    // The container gets 20dp margins at the sides and 40dp margins at the top and bottom.
    llParams.setMargins(marginPixels, marginPixels * 2, marginPixels, marginPixels * 2);
    ll.setLayoutParams(llParams);
    // semi-transparent black
    ll.setBackgroundColor(0x66000000);


    WebView webView = new WebView(this);
    // WebView width is screen width minus two margins and height is screen height minus eight. A
    // 1080x1920 screen at 40 px per margin gives 1000x1600.
    LayoutParams webViewParms = new LayoutParams(width-marginPixels*2, height-marginPixels*8);
    webViewParms.setMargins(marginPixels, marginPixels*2, marginPixels, marginPixels*2);
    webView.setLayoutParams(webViewParms);
    ll.addView(webView, 0);

    configureWebView(webView);
    String url = buildSurveyUrl(getToken());

    // super.onCreate runs after the views are built but before setContentView.
    super.onCreate(savedInstanceState);
    this.setContentView(ll);

    // A null URL finishes the activity instead of loading a blank page.
    if (url != null) {
      webView.loadUrl(url);
    } else {
      finish();
    }
  }
}
