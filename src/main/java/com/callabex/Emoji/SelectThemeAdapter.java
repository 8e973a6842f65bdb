/*
 * Feeds a grid with one row per keyboard name. Each row takes its preview drawable by the same
 * index from the skin_previews array, and a check mark shows on the row saved as "keyboard". The
 * click listener writes that value and calls notifyDataSetChanged, so getView reads it again for
 * every row it draws.
 */
package com.callabex.Emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The skin grid of the settings screens: one row per keyboard name with its preview image, the
 * row saved in "keyboard" marked as chosen.
 */
public class SelectThemeAdapter extends BaseAdapter {

    private final Context context;
    private final String[] keyboardNames;
    /**
     * Indexed by row position, so the array needs at least as many entries as keyboardNames.
     */
    private final TypedArray previews;

    public SelectThemeAdapter(Context context, SelectThemeActivity activity) {
        this(context, activity.keyboardNames);
    }

    /**
     * Package-private so PrefranceThemeAdapter can pass its own activity's names.
     */
    SelectThemeAdapter(Context context, String[] keyboardNames) {
        this.context = context;
        this.keyboardNames = keyboardNames;
        previews = context.getResources().obtainTypedArray(R.array.skin_previews);
    }

    public int getCount() {
        return keyboardNames.length;
    }

    public Object getItem(int position) {
        return keyboardNames[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view offered by the grid is reused; only a missing one is inflated, and all three
        // child views are set again either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.ImageView01))
                .setImageDrawable(previews.getDrawable(position));
        ((TextView) convertView.findViewById(R.id.TextView01)).setText(keyboardNames[position]);
        // Read fresh on every call, not cached, so a new pick shows as soon as the grid redraws.
        // With nothing saved, row 0 is marked.
        int chosen = PreferenceManager.getDefaultSharedPreferences(context).getInt("keyboard", 0);
        convertView.findViewById(R.id.imageView2)
                .setVisibility(position == chosen ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
