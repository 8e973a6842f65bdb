/*
 * Lists keyboard themes, the built-in one first and then every installed package answering a fixed
 * intent action, and saves the tapped one. Three parallel lists hold the name, package and preview
 * drawable, and they must stay aligned by index because the adapter and applyTheme() read all
 * three by row position. The device is scanned only in onViewCreated(). A tap writes the layout
 * number and theme package to preferences, and the keyboard is then re-applied from them.
 */
package com.callabex.Emoji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends android.support.v4.app.Fragment {

    SharedPreferences prefs;
    private GridView themeGrid;
    ThemeAdapter themeAdapter;
    KeyboardThemeManager themeManager;
    private int defaultThemeIndex=1;

    /**
     * Theme packages are found by querying activities that answer this action.
     */
    private static String themeIntentAction = "com.icestonekeyboardtheme.THEME";
    /**
     * A static list shared by every instance and cleared on each view creation; its index matches
     * themeNames and themePackages.
     */
    public static ArrayList<Drawable> themeDrawables = new ArrayList<Drawable>();
    public static int selectedThemeNumber = 0;
    ArrayList<String> themePackages = new ArrayList<String>();

    ArrayList<String> themeNames = new ArrayList<String>();
    private int selectedThemePos=0;


    public static ThemeFragment newInstance() {
        ThemeFragment fragment = new ThemeFragment();
        return fragment;
    }

    public ThemeFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_1, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        themeManager = KeyboardThemeManager.getInstance();
        themeGrid = (GridView) view.findViewById(R.id.gridView1);

        // Scanned only here, so a theme installed while the screen is open appears only after the
        // view is created again.
        Intent intent = new Intent(themeIntentAction);
        List<ResolveInfo> pkgs = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        // Cleared first so recreating the view does not append a second copy of every entry.
        themeNames.clear();
        themePackages.clear();
        themeDrawables.clear();
        // Index 0 is always the built-in theme, with this app's package and its bundled preview.
        themeNames.add("Default");
        themePackages.add(getActivity().getPackageName());
        themeDrawables.add(getResources().getDrawable(R.drawable.default_keyboard));
        Resources appResources;
        Drawable keyboard_image;
        int resourceId_image;
        String packageName;
        ApplicationInfo appInfo;
        int resourceId_themeName;
        for (ResolveInfo resolveInfo : pkgs) {
            appInfo = resolveInfo.activityInfo.applicationInfo;
            packageName = appInfo.packageName;
            // Each package gets its own try, and both resource lookups happen before any add. A
            // package missing either resource adds nothing, and the three lists stay the same
            // length.
            try {

                appResources = getActivity()
                        .getPackageManager()
                        .getResourcesForApplication(appInfo);

                resourceId_image = appResources
                        .getIdentifier("keyboard_image", "drawable",
                                packageName);
                // getIdentifier returns 0 when "keyboard_image" is absent, and getDrawable(0)
                // throws, which skips the package.
                keyboard_image = appResources.getDrawable(resourceId_image);
                //theme names
                resourceId_themeName = appResources.getIdentifier("theme_name", "string",
                        packageName);
                themeNames.add(appResources.getString(resourceId_themeName));
                themeDrawables.add(keyboard_image);
                themePackages.add(packageName);

                // Non-null only when the view is recreated inside the same fragment instance, when
                // the old adapter is still attached.
                if (themeAdapter != null) {
                    themeAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {

            }
        }

        themeAdapter = new ThemeAdapter(getActivity());

        themeGrid.setAdapter(themeAdapter);
        themeGrid.setNumColumns(1);

        themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) throws NullPointerException {
                selectedThemePos = position;
                applyTheme(selectedThemePos);
            }
        });


    }

    /**
     * Position 0 writes layout "0", this app's package and themeNumber 0. Position 2, for example,
     * writes layout "302" and themePackages.get(2). The keyboard is then re-applied from the saved
     * layout number.
     */
    protected void applyTheme(int themePosition) {

        try {
            Toast.makeText(getActivity(), "Keyboard theme set successfuly",
                    Toast.LENGTH_SHORT).show();
            KeyboardUtils.onThemeSelected(getActivity());
            SharedPreferences.Editor editor = prefs.edit();
            if (themePosition == 0) {
                editor.putString("pref_keyboard_layout", themePosition
                        + "");
                editor.putString("EXTRA_PACKAGE", "com.callabex.Emoji");
                editor.putInt("themeNumber", themePosition);

            } else {
                // installed themes use layout numbers from 300 upwards
                editor.putString(
                        "pref_keyboard_layout",
                        (themePosition + 300)
                                + "");
                editor.putString("EXTRA_PACKAGE",
                        themePackages.get(themePosition));
            }
            // Committed before the layout is read back below, so applyKeyboardLayout sees the new
            // number.
            editor.commit();
            themeAdapter.notifyDataSetChanged();
            KeyboardThemeManager.getInstance().applyKeyboardLayout(Integer.parseInt(prefs.getString("pref_keyboard_layout", "0")), true);

        } catch (Exception e) {
            // Any failure prints the trace and asks the user to reopen the screen.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Please reopen/refresh this screen", Toast.LENGTH_LONG).show();

        }
    }

    public class ThemeAdapter extends BaseAdapter {
        public ThemeAdapter(Context context) {

        }

        public int getCount() {
            // Row count follows themeNames; the other two lists are filled in step with it.
            return themeNames.size();
        }

        public Object getItem(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ThemeViewHolder holder;

            LayoutInflater mInflater = (LayoutInflater) getActivity()
                    .getSystemService(
                            getActivity().LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.grid_item,
                        null);
                holder = new ThemeViewHolder();
                holder.previewImage = (ImageView) convertView
                        .findViewById(R.id.ImageView01);
                holder.selectedIcon = (ImageView) convertView
                        .findViewById(R.id.imageView2);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.TextView01);

                convertView.setTag(holder);


            } else {

                // View is reused
                holder = (ThemeViewHolder) convertView.getTag();

            }
            try {
                // The title is hidden, but its text is still set per row.
                holder.titleText.setVisibility(View.GONE);
                holder.titleText.setText(themeNames.get(position));
                holder.previewImage.setBackgroundDrawable(themeDrawables.get(position));

                // The check mark shows when the saved "EXTRA_PACKAGE" equals this row's package,
                // ignoring case. With nothing saved, the fallback is this app's package, which
                // marks row 0.
                if (prefs.getString("EXTRA_PACKAGE", getActivity().getPackageName()).
                        equalsIgnoreCase(themePackages.get(position))) {

                    holder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedIcon.setVisibility(View.GONE);
                }

            } catch (Exception e) {
            }
            return convertView;
        }

        private class ThemeViewHolder {
            ImageView previewImage;
            TextView titleText;
            ImageView selectedIcon;
        }

    }


    /**
     * Resuming does no rescan here, unlike EmojiFragment.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
