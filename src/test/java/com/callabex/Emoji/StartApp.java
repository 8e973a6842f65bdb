/*
 * Not a check but a runner: it builds whatever activity the launcher intent names, and a
 * KeyboardHost with "Hi" typed into its editor. It then prints both view trees, the key labels,
 * whether the shown layout is qwerty, and the editor text. It asserts nothing, so it passes unless
 * start-up throws.
 */
package com.callabex.Emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: the launcher activity from the launcher intent, and
 * the keyboard service bound to an editor. Prints what each shows. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + launcher.getSimpleName());
        // The content view is the root of the activity's own layout, without the window decor.
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");

        KeyboardHost host = new KeyboardHost();
        host.type("Hi");
        System.out.println("== SoftKeyboard, input view shown: " + host.keyboard.isInputViewShown());
        print(host.view(), "  ");
        StringBuilder keys = new StringBuilder();
        for (Keyboard.Key key : host.view().getKeyboard().getKeys()) {
            keys.append(key.label).append(' ');
        }
        // An identity comparison with the qwerty layout field, printed as true or false.
        System.out.println("  layout qwerty: " + (host.view().getKeyboard() == host.layout("qwertyKeyboard"))
                + ", keys: " + keys);
        System.out.println("  editor text: \"" + host.text() + "\"");
    }

    private static void print(View view, String indent) {
        // Views without an id have a non-positive id and get "-", so no resource name lookup is
        // attempted for them.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " #" + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            // Depth-first: each child is printed under its parent, indented two more spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
