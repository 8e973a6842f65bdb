/*
 * Opens the settings screen through the Imformation activity once the interstitial it listens to
 * is closed. The stored context serves only as the Intent's source.
 */
package com.callabex.Emoji;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

/**
 * Opens PrefranceActivity when Imformation's interstitial closes.
 */
public class InformationAdListener extends AdListener {

    private final Imformation activity;
    private final Context context;

    public InformationAdListener(Imformation activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onAdClosed() {
        activity.startActivity(new Intent(context, PrefranceActivity.class));
    }
}
