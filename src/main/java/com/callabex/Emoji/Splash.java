/*
 * Shows the splash screen and makes three a_2 calls with an app key, the string "splash" and true
 * before looking up its views. A click anywhere on the root RelativeLayout is handled by
 * SplashClickListener, which receives this activity. A banner ad is loaded on creation and
 * destroyed with the activity.
 */
package com.callabex.Emoji;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.almeren.client.android.persistent.a_2;

public class Splash extends Activity {

    ImageView imageView,bannerImage;
    private RelativeLayout relativeLayout;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // These three calls run right after the layout is set and before any view lookup or ad
        // request.
        a_2.a(this,"YOUR_PLACED_APP_KEY");
        a_2.b(this,"splash");
        a_2.a(this,true);

        imageView=(ImageView)findViewById(R.id.imageView1);
        bannerImage=(ImageView)findViewById(R.id.imageView2);

        relativeLayout=(RelativeLayout)findViewById(R.id.RelativeLayout1);

        // The click listener sits on the root layout, so a tap anywhere on the screen reaches it.
        relativeLayout.setOnClickListener(new SplashClickListener(this));

        adView = (AdView) findViewById(R.id.adView);

        AdRequest req = new AdRequest.Builder().build();
        adView.loadAd(req);
    }

    @Override
    public void onResume() {
        // Only delegates to the superclass.
        super.onResume();
    }

    // The banner's web view holds this activity, so it is released with it.
    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
