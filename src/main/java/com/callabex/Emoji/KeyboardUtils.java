package com.callabex.Emoji;

import android.content.Context;

import com.almeren.client.android.persistent.a_2;

import java.util.ArrayList;

/**
 * The font and emoji packs found on the device, and the reports of the user's picks.
 */
public class KeyboardUtils {

    public static ArrayList<String> installedFontPackages = new ArrayList<String>();
    public static ArrayList<String> installedEmojiPackages = new ArrayList<String>();

    public static void onThemeSelected(Context context) {
        a_2.b(context, "theme");
    }

    public static void onFontSelected(Context context) {
        a_2.b(context, "font");
    }
}
