/*
 * Checks PlacedSurveyActivity under Robolectric on an xhdpi screen. After the splash has run, the
 * activity must load a survey page whose token is the encoded app key and fit its web view inside
 * fixed margins. Without the splash, as on a fresh install, it must finish without loading any
 * page.
 */
package com.almeren.client.android.persistent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callabex.Emoji.Splash;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PlacedSurveyActivityTest {

    /**
     * The web view is taken as the first child of the first child of the content frame, so both
     * tests depend on that nesting.
     */
    private static WebView webView(PlacedSurveyActivity survey) {
        ViewGroup content = survey.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void afterSplashLoadsSurveyForAppKeyWithinMargins() throws Exception {
        // The splash runs first here. The fresh-install test below skips it and expects the
        // activity to finish.
        Robolectric.buildActivity(Splash.class).setup();
        PlacedSurveyActivity survey = Robolectric.buildActivity(PlacedSurveyActivity.class).setup().get();

        WebView page = webView(survey);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL must start with the encoded key and carry more characters after it.
        String prefix = "https://survey.example/survey?token="
                + URLEncoder.encode("YOUR_PLACED_APP_KEY", "utf-8");
        assertTrue(url, url != null && url.startsWith(prefix) && url.length() > prefix.length());
        assertFalse(survey.isFinishing());

        DisplayMetrics screen = survey.getResources().getDisplayMetrics();
        // The xhdpi density is 2, so 20 dp gives 40 px, which the next assertion pins.
        int margin = (int) (20 * screen.density);
        assertEquals(40, margin);
        ViewGroup.LayoutParams params = page.getLayoutParams();
        // Two margins come off the width and eight off the height. For example, a 720 px wide
        // screen would give a width of 640.
        assertEquals(screen.widthPixels - 2 * margin, params.width);
        assertEquals(screen.heightPixels - 8 * margin, params.height);
    }

    @Test
    public void freshInstallFinishesWithoutLoadingAPage() {
        PlacedSurveyActivity survey = Robolectric.buildActivity(PlacedSurveyActivity.class).setup().get();
        // Without the splash's run the activity is already finishing, and the web view has loaded
        // nothing.
        assertTrue(survey.isFinishing());
        assertNull(shadowOf(webView(survey)).getLastLoadedUrl());
    }
}
