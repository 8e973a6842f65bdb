package com.callabex.Emoji;

import android.content.Intent;
import android.view.View;

/**
 * Imformation's button: shows the interstitial when one is loaded (InformationAdListener opens
 * the settings when it closes), otherwise opens PrefranceActivity at once.
 */
public class InformationButtonListener implements View.OnClickListener {

    private final Imformation activity;

    public InformationButtonListener(Imformation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else {
            activity.startActivity(new Intent(activity, PrefranceActivity.class));
        }
    }
}
