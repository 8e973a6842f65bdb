/*
 * Shows an information screen with an HTML-formatted text string, an image and a button. The
 * screen also loads a banner ad and an interstitial ad. Interstitial events and button clicks are
 * handed to separate listener classes that receive this activity.
 */
package com.callabex.Emoji;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Imformation extends Activity {

    ImageView imageView;
    TextView infoText;
    Button infoButton;
    private AdView adView;
    InterstitialAd interstitialAd;

    /**
     * Only delegates, so back keeps its default behaviour of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.information);
            // The interstitial starts loading as soon as the screen is created, before the layout
            // views are looked up.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // The listener is attached after loadAd is called; both constructor arguments are this
            // same activity.
            interstitialAd.setAdListener(new InformationAdListener(Imformation.this,this));
            imageView=(ImageView)findViewById(R.id.imageView1);
            infoText=(TextView)findViewById(R.id.textView1);
            // Html.fromHtml lets the info string resource carry markup such as bold text or line
            // breaks.
            infoText.setText(Html.fromHtml(getString(R.string.info)));

            infoButton=(Button)findViewById(R.id.button1);

            adView = (AdView) findViewById(R.id.adView);
            AdRequest req = new AdRequest.Builder().build();
            adView.loadAd(req);

            infoButton.setOnClickListener(new InformationButtonListener(this));
    }

    // The banner's web view holds this activity, so it is released with it.
    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
