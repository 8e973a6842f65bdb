/*
 * Adds an interstitial to the skin pick on the settings screen. The shared save, redraw and toast
 * from SelectThemeClickListener run first.
 */
package com.callabex.Emoji;

import android.view.View;
import android.widget.AdapterView;

/**
 * PrefranceActivity's skin pick: the same as SelectThemeActivity's, then the interstitial when
 * one is loaded.
 */
public class PrefranceThemeClickListener extends SelectThemeClickListener {

    private final PrefranceActivity activity;

    public PrefranceThemeClickListener(PrefranceActivity activity) {
        super(activity, activity.preferences, activity.keyboardNames);
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pick is saved and the toast shown before any ad, so the choice is stored whether or
        // not an ad is ready.
        super.onItemClick(parent, view, position, id);
        // With no loaded ad nothing more happens. PrefranceAdListener asks for the next ad after a
        // shown one closes.
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        }
    }
}
