package com.callabex.Emoji;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodSubtype;

/**
 * The keyboard view that the input layouts inflate.
 */
public class LatinKeyboardView extends KeyboardView {

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the subtype's name on the space key (code 32) of the current page.
     */
    void setSubtypeOnSpaceKey(InputMethodSubtype subtype) {
        Context context = getContext();
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            if (key.codes[0] == ' ') {
                key.label = subtype.getDisplayName(context, context.getPackageName(),
                        context.getApplicationInfo());
            }
        }
        invalidateAllKeys();
    }
}
