package com.callabex.Emoji;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Asks for a new interstitial when PrefranceActivity's one closes, so a later pick can show it.
 */
public class PrefranceAdListener extends AdListener {

    private final PrefranceActivity activity;

    public PrefranceAdListener(PrefranceActivity activity, Context context) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
