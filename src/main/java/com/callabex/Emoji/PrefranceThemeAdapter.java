package com.callabex.Emoji;

import android.content.Context;

/**
 * PrefranceActivity's skin grid, the same as SelectThemeActivity's.
 */
public class PrefranceThemeAdapter extends SelectThemeAdapter {

    public PrefranceThemeAdapter(Context context, PrefranceActivity activity) {
        super(context, activity.keyboardNames);
    }
}
