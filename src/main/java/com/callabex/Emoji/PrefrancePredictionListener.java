package com.callabex.Emoji;

/**
 * PrefranceActivity's word suggestions checkbox, the same as SelectThemeActivity's.
 */
public class PrefrancePredictionListener extends SelectThemePredictionListener {

    public PrefrancePredictionListener(PrefranceActivity activity) {
        super(activity.preferences);
    }
}
