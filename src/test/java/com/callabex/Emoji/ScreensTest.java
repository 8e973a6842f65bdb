/*
 * Drives the app's screens under Robolectric and checks how they link, what they store in the
 * "keyboard" and "prediction" preferences, and what the back key does on PrefranceActivity. Each
 * test builds its screen from an intent. open first asserts that the intent names the expected
 * class, so a broken link between screens fails at that step. pickSkin3 is shared by both skin
 * screens. It ties one grid tap to the stored value, the marked row and the background of a
 * freshly built keyboard view. The Picker shadow turns the system input method picker into a
 * static counter, which the back-key test resets before it reads it.
 */
package com.callabex.Emoji;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.Picker.class)
public class ScreensTest {

    /** Records the system input method picker being asked for. */
    @Implements(InputMethodManager.class)
    public static class Picker extends ShadowInputMethodManager {
        /**
         * Static so the test can read it without reaching the shadow instance. It keeps its value
         * from one test to the next, so a test that reads it must zero it first.
         */
        static int shown;

        @Implementation
        protected void showInputMethodPicker() {
            // Counting in place of showing a picker lets the test prove that the picker is
            // requested only after the dialog's positive button is clicked.
            shown++;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the same default store that the screens and the keyboard use for "keyboard" and
     * "prediction", so tests can seed values or read them back directly.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // A mismatch here means the screen started the wrong activity. An intent with no component
        // throws a NullPointerException on this line.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void splashTapOpensImformationWhoseButtonOpensSettings() {
        // Starting from the intent that the package manager resolves also proves that Splash is
        // the declared launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Splash splash = open(launch, Splash.class);
        // A tap on the root layout must both finish Splash and start the next screen.
        splash.findViewById(R.id.RelativeLayout1).performClick();
        assertTrue(splash.isFinishing());

        Imformation info = open(shadowOf(splash).getNextStartedActivity(), Imformation.class);
        String text = ((TextView) info.findViewById(R.id.textView1)).getText().toString();
        // Passing the text as the message shows it on failure. The '<' check fails if any angle
        // bracket is left in the shown text.
        assertTrue(text, text.contains("How to enable the keyboard") && !text.contains("<"));
        info.findViewById(R.id.button1).performClick();
        open(shadowOf(info).getNextStartedActivity(), PrefranceActivity.class);

        // When an interstitial was shown, its closing opens the settings instead.
        info.interstitialAd.getAdListener().onAdClosed();
        // getNextStartedActivity removes each intent it returns, so this intent can only have come
        // from the onAdClosed call.
        open(shadowOf(info).getNextStartedActivity(), PrefranceActivity.class);
    }

    /** Taps a skin and checks the saved value, the marked row and the keyboard it gives. */
    private void pickSkin3(Activity screen) {
        GridView grid = screen.findViewById(R.id.gridView1);
        // Idling lets the grid lay out its children, because getChildAt(3) returns null until rows
        // exist.
        shadowOf(getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        shadowOf(getMainLooper()).idle();
        // The -1 default makes the assertion fail when nothing was stored, rather than matching a
        // default.
        assertEquals(3, prefs.getInt("keyboard", -1));
        assertEquals("Spotlight Green selected", ShadowToast.getTextOfLatestToast());
        assertMarked(grid, 3);
        // The host is built after the save, so its input view must take skin 3's background
        // colour.
        KeyboardHost host = new KeyboardHost();
        assertEquals(app.getResources().getColor(R.color.skin_3_bg),
                ((ColorDrawable) host.view().getBackground()).getColor());

        CheckBox prediction = screen.findViewById(R.id.checkBox1);
        // Two clicks check both directions. Each assertion uses the opposite default, so a missing
        // key fails it.
        prediction.performClick();
        assertTrue(prefs.getBoolean("prediction", false));
        prediction.performClick();
        assertFalse(prefs.getBoolean("prediction", true));
    }

    private static void assertMarked(GridView grid, int row) {
        // Grid children are only the rows on screen. Each child index is mapped to its adapter
        // position through getFirstVisiblePosition. For example, with first visible 0, child 3 is
        // row 3 and must be VISIBLE, while every other row must be GONE.
        assertTrue(grid.getChildCount() > row);
        for (int i = 0; i < grid.getChildCount(); i++) {
            int position = grid.getFirstVisiblePosition() + i;
            assertEquals("row " + position, position == row ? View.VISIBLE : View.GONE,
                    grid.getChildAt(i).findViewById(R.id.imageView2).getVisibility());
        }
    }

    @Test
    public void prefranceSkinPickAndPrediction() {
        pickSkin3(Robolectric.buildActivity(PrefranceActivity.class).setup().get());
    }

    @Test
    public void selectThemeIsTheImeSettingsAndPicksWithoutAds() throws Exception {
        // Finds the app's own input method service by its standard action. InputMethodInfo then
        // reads the service metadata to give the declared settings activity.
        Intent service = new Intent("android.view.InputMethod").setPackage(app.getPackageName());
        InputMethodInfo ime = new InputMethodInfo(app, app.getPackageManager()
                .queryIntentServices(service, PackageManager.GET_META_DATA).get(0));
        Intent settings = new Intent().setClassName(app.getPackageName(), ime.getSettingsActivity());
        // open asserts that the declared settings activity is SelectThemeActivity, then the same
        // skin pick runs there.
        pickSkin3(open(settings, SelectThemeActivity.class));
    }

    @Test
    public void settingsScreensRestoreSavedSkinAndPrediction() {
        // commit writes synchronously, so both screens read the seeded values when they are
        // created.
        prefs.edit().putInt("keyboard", 3).putBoolean("prediction", true).commit();
        for (Class<? extends Activity> type : new Class[] {PrefranceActivity.class, SelectThemeActivity.class}) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // The grid needs an idle looper before its children exist for assertMarked.
            shadowOf(getMainLooper()).idle();
            assertTrue(((CheckBox) screen.findViewById(R.id.checkBox1)).isChecked());
            assertMarked((GridView) screen.findViewById(R.id.gridView1), 3);
        }
    }

    private static boolean back(Activity screen) {
        // The return value tells whether the screen consumed the key.
        return screen.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void prefranceBackAsksForDefaultKeyboardUntilOk() {
        Picker.shown = 0;
        PrefranceActivity screen = Robolectric.buildActivity(PrefranceActivity.class).setup().get();
        AlertDialog previous = null;
        // Two presses in a row must each open a new dialog and leave the screen running, so until
        // OK is pressed every back press asks again. On the first pass previous is null, so
        // assertNotSame only requires some dialog.
        for (int i = 0; i < 2; i++) {
            assertTrue(back(screen));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(previous, dialog);
            assertTrue(dialog.isShowing());
            assertEquals("Select Default Keyboard", shadowOf(dialog).getTitle().toString());
            assertFalse(screen.isFinishing());
            previous = dialog;
        }
        // Showing the dialog alone must not open the picker.
        assertEquals(0, Picker.shown);

        previous.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The positive button requests the picker exactly once. After that, back is still consumed
        // but now finishes the screen.
        assertEquals(1, Picker.shown);
        assertTrue(back(screen));
        assertTrue(screen.isFinishing());
    }
}
