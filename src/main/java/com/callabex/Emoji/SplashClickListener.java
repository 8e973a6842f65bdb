package com.callabex.Emoji;

import android.content.Intent;
import android.view.View;

/**
 * A tap on the splash screen opens Imformation and closes the splash.
 */
public class SplashClickListener implements View.OnClickListener {

    private final Splash splash;

    public SplashClickListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(View v) {
        splash.startActivity(new Intent(splash, Imformation.class));
        splash.finish();
    }
}
