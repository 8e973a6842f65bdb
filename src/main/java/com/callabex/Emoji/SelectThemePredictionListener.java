/*
 * Saves the suggestions checkbox state under "prediction" on every change. The package-private
 * constructor lets PrefrancePredictionListener reuse it with PrefranceActivity's preferences.
 */
package com.callabex.Emoji;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * The word suggestions checkbox: saves "prediction" = checked.
 */
public class SelectThemePredictionListener implements CompoundButton.OnCheckedChangeListener {

    private final SharedPreferences preferences;

    public SelectThemePredictionListener(SelectThemeActivity activity) {
        this(activity.preferences);
    }

    SelectThemePredictionListener(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes the value at once, so the next read of "prediction" sees it.
        preferences.edit().putBoolean("prediction", isChecked).commit();
    }
}
