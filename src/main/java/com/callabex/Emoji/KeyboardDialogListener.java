package com.callabex.Emoji;

import android.content.DialogInterface;

/**
 * Ok of the "Select Default Keyboard" dialog: opens the input method picker, and the next Back
 * closes the screen.
 */
public class KeyboardDialogListener implements DialogInterface.OnClickListener {

    private final PrefranceActivity activity;

    public KeyboardDialogListener(PrefranceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showInputMethodPicker();
        activity.backPressedOnce = true;
    }
}
