/*
 * Lets the user pick a keyboard font from a list fetched from the same remote theme service, using
 * the same layout as EmojiFragment. Installed font packages are found by scanning for a fixed
 * intent action into the shared KeyboardUtils.installedFontPackages list. That scan also resets
 * the saved font to the built-in default when its package is gone, and it runs in both
 * onCreateView() and onViewCreated(). A row tap saves row 0 as the default, saves an installed
 * pack, or opens the store page of a missing one. A separate button opens the keyboard and shows
 * an interstitial on a counter kept in preferences.
 */
package com.callabex.Emoji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.api.ApiClient;
import com.api.ThemeItem;
import com.api.ThemeResponse;

import java.util.ArrayList;
import java.util.List;

public class FontFragment extends android.support.v4.app.Fragment {
    public static int fontPosition = 0;
    SharedPreferences prefs;
    KeyboardThemeManager themeManager;
    private GridView fontGrid;
    private ImageView fontAdButton;
    FontAdapter fontAdapter;
    /**
     * Font packages are found by querying activities that answer this action.
     */
    private static String fontIntentAction = "com.icestonekeyboardtheme.FONT";
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private int selectedFontIndex;
    /**
     * The ad pacing below is driven by the "fontAd" preference counter, not by this field.
     */
    private int fontAdInterval = 6;
    ArrayList<ThemeItem> fontPackages;
    private LinearLayout progressLayout;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_font, container,
                false);
        // Runs before onViewCreated() assigns prefs; the method fetches prefs itself, so the order
        // is safe.
        refreshFontPackages(getActivity());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        themeManager = KeyboardThemeManager.getInstance();
        fontGrid = (GridView) view.findViewById(R.id.gridView1);
        fontAdButton = (ImageView) view.findViewById(R.id.imageView1);
        progressLayout = (LinearLayout) view.findViewById(R.id.progresslay);
        // Scans again once the views exist; the result replaces the list built in onCreateView().
        refreshFontPackages(getActivity());
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        // Set the adUnitId (defined in values/strings.xml)
        interstitialAd.setAdUnitId(getString(R.string.intertitials));
        // Create ad request.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
        // Set an AdListener on the InterstitialAd.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Opens the keyboard, the step the ad delayed, then requests a fresh ad because a
                // shown interstitial cannot be reused.
                toggleSoftKeyboard();
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

        fontAdButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // "fontAd" counts presses and starts at 1 when unset. Presses 1 and 2 write 2 and
                // 3 and open the keyboard. Press 3 finds 3, writes 0 and shows the ad. Press 4
                // writes 1, so after the first ad every fourth press reaches the ad branch.
                if (prefs.getInt("fontAd", 1) == 3) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("fontAd", 0);
                    editor.commit();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {

                        // If no ad is ready the counter is still reset, so that turn passes
                        // without an ad.
                        toggleSoftKeyboard();
                    }
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("fontAd", prefs.getInt("fontAd", 1) + 1);
                    editor.commit();
                    toggleSoftKeyboard();

                }

            }
        });
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) throws NullPointerException {
                SharedPreferences.Editor editor;
                // Runs on every tap, before the branch, including taps that only open the store.
                KeyboardUtils.onFontSelected(getActivity());
                selectedFontIndex = position;

                // Row 0 is always treated as the built-in font, whatever package the server lists
                // for it.
                if (position == 0) {
                    editor = prefs.edit();
                    // "default" is what the adapter checks to mark row 0; "font" keeps the name
                    // the adapter compares for every other row.
                    editor.putBoolean("default", true);
                    editor.putInt("font_pos", selectedFontIndex);
                    editor.putString("font", "default");
                    editor.putString("FontPackage", "com.callabex.Emoji");
                    editor.commit();
                    fontAdapter.notifyDataSetChanged();
                    KeyboardThemeManager.getInstance().applyKeyboardLayout(Integer.parseInt(prefs.getString("pref_keyboard_layout", "0")), true);
                } else if (KeyboardUtils.installedFontPackages.contains(fontPackages.get(selectedFontIndex).getPackageName())) {
                    editor = prefs.edit();
                    editor.putBoolean("default", false);
                    editor.putInt("font_pos", selectedFontIndex);
                    editor.putString("font", fontPackages.get(position).getName());
                    editor.putString("FontPackage", fontPackages.get(position).getPackageName());
                    editor.putBoolean("fontset", false);
                    editor.commit();
                    fontAdapter.notifyDataSetChanged();
                    KeyboardThemeManager.getInstance().applyKeyboardLayout(Integer.parseInt(prefs.getString("pref_keyboard_layout", "0")), true);

                } else {
                    // The package is not installed, so its store page opens, first through the
                    // market: scheme and then through the web page if no app handles that scheme.
                    String packageName = fontPackages
                            .get(selectedFontIndex).getPackageName();

                    try {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="
                                        + packageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + packageName)));
                    }

                }

            }
        });


        // Same endpoint as the emoji list, with a different number argument.
        retrofit2.Call<ThemeResponse> call = ApiClient.getService().getThemes("get_theme", 29, "no");
        call.enqueue(new retrofit2.Callback<ThemeResponse>() {

            @Override
            public void onResponse(retrofit2.Call<ThemeResponse> call, retrofit2.Response<ThemeResponse> response) {

                // On failure or an unsuccessful response, the progress layout stays and the grid
                // stays empty. A response that arrives after the fragment has left its activity
                // is dropped.
                if (response.isSuccessful() && isAdded()) {

                    fontPackages = response.body().getItems();
                    if (!fontPackages.isEmpty()) {
                        Log.e("RetroFit Data", fontPackages.get(0).getPackageName() + String.valueOf(response.body()));
                    }
                    progressLayout.setVisibility(View.GONE);
                    // The adapter's field and constructor call getActivity(), which the isAdded()
                    // check above keeps non-null.
                    fontAdapter = new FontAdapter();
                    fontGrid.setAdapter(fontAdapter);

                }

            }

            @Override
            public void onFailure(retrofit2.Call<ThemeResponse> call, Throwable th) {
            }

        });


    }

    /**
     * Rebuilds the shared installed list and resets "default", "font_pos", "font" and
     * "FontPackage" to the built-in values when the saved package is missing or the scan throws.
     * prefs is assigned here on every call.
     */
    private void refreshFontPackages(Context context) {
        try {
            SharedPreferences.Editor editor;
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            KeyboardUtils.installedFontPackages = new ArrayList<String>();
            KeyboardUtils.installedFontPackages.clear();
            Intent intent = new Intent(fontIntentAction);
            List<ResolveInfo> pkgs = context.getPackageManager().queryIntentActivities(intent, 0);
            String packageName;
            for (ResolveInfo resolveInfo : pkgs) {
                packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                KeyboardUtils.installedFontPackages.add(packageName);
            }

            // Example: "FontPackage" holds "a.b" and that app was uninstalled, so the check fails
            // and row 0 becomes the saved font. With nothing saved, the test uses
            // "com.callabex.Emoji".
            if (!KeyboardUtils.installedFontPackages.contains(prefs.getString("FontPackage", "com.callabex.Emoji"))) {
                editor = prefs.edit();
                editor.putBoolean("default", true);
                editor.putInt("font_pos", 0);
                editor.putString("font", "default");
                editor.putString("FontPackage", "com.callabex.Emoji");
                editor.commit();

            }

        } catch (Exception e) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("default", true);
            editor.putInt("font_pos", 0);
            editor.putString("font", "default");
            editor.putString("FontPackage", "com.callabex.Emoji");
            editor.commit();
        }

        // Redraws check marks only once the server list has produced an adapter.
        if (fontAdapter != null) {
            fontAdapter.notifyDataSetChanged();
        }

    }

    /**
     * getItem and getItemId return the position itself; getCount follows the server list.
     */
    public class FontAdapter extends BaseAdapter {

        private LayoutInflater inflater=null;
        PackageManager packageManager=getActivity().getPackageManager();

        public FontAdapter()
        {
            inflater=(LayoutInflater)getActivity().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return fontPackages.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            FontViewHolder holder;
            if(convertView==null)
            {
                // Inflating against the parent, without attaching, lets the row take layout
                // parameters from the grid.
                convertView = inflater.inflate(R.layout.font_item, parent, false);
                holder = new FontViewHolder();
                holder.previewImage = (ImageView) convertView.findViewById(R.id.imageView2);
                holder.selectedIcon = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.mainLay);


                convertView.setTag(holder);
            }
            else
            {
                holder=(FontViewHolder)convertView.getTag();
            }



            com.squareup.picasso.Picasso.with(getActivity()).load("http://"+ fontPackages.get(position).getImageUrl()).into(holder.previewImage);
            // Row 0 is marked while the "default" flag holds. Any row is marked when its name
            // equals the saved "font", ignoring case, and "font" falls back to "default" when
            // unset.
            if (position == 0 && prefs.getBoolean("default", true)) {

                holder.selectedIcon
                        .setVisibility(View.VISIBLE);

            } else if (prefs.getString("font", "default").equalsIgnoreCase(
                    fontPackages.get(position).getName())) {

                holder.selectedIcon
                        .setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so marked and unmarked rows keep the same
                // layout.
                holder.selectedIcon
                        .setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        private class FontViewHolder {
            ImageView previewImage;
            ImageView selectedIcon;
            RelativeLayout container;
        }

    }

    public static FontFragment newInstance() {
        FontFragment f = new FontFragment();
        return f;
    }
    /**
     * Shows the keyboard if hidden and hides it if shown; failures are swallowed.
     */
    public void toggleSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard from the focused view's window when the screen pauses; with no focus,
        // nothing happens.
        super.onPause();

        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            View v = getActivity().getCurrentFocus();
            if (v != null) {
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

        } catch (Exception e) {
        }

    }
}
