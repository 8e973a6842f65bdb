/*
 * Handles a tap in the skin grid. It stores the row index, has the grid's adapter redraw so
 * SelectThemeAdapter moves the mark, and shows a toast naming the skin, for example "Blue
 * selected" for a row named Blue.
 */
package com.callabex.Emoji;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

/**
 * A tap on a skin saves "keyboard" = row, the layout SoftKeyboard inflates for the next editor,
 * marks the row and says so.
 */
public class SelectThemeClickListener implements AdapterView.OnItemClickListener {

    private final Activity activity;
    private final SharedPreferences preferences;
    private final String[] keyboardNames;

    public SelectThemeClickListener(SelectThemeActivity activity) {
        this(activity, activity.preferences, activity.keyboardNames);
    }

    /**
     * Package-private so PrefranceThemeClickListener can pass its own activity, preferences and
     * names.
     */
    SelectThemeClickListener(Activity activity, SharedPreferences preferences,
                             String[] keyboardNames) {
        this.activity = activity;
        this.preferences = preferences;
        this.keyboardNames = keyboardNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // commit stores the value before notifyDataSetChanged, so the redraw reads the new row.
        preferences.edit().putInt("keyboard", position).commit();
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        // position indexes keyboardNames, the same array the adapter lists, so the toast names the
        // tapped row.
        Toast.makeText(activity, keyboardNames[position] + " selected", Toast.LENGTH_SHORT).show();
    }
}
