/*
 * Lets the user pick an emoji pack for the keyboard from a list fetched from a remote theme
 * service, shown one per row in a grid. The device is scanned for packages that answer a fixed
 * intent action, and that scan is stored in the shared static KeyboardUtils.installedEmojiPackages
 * list. The scan runs on view creation and again on every resume, and it resets the saved
 * selection when the saved package is gone. Tapping a row either shows an interstitial ad first or
 * goes straight to applySelectedEmoji(). That method saves an installed pack and re-applies the
 * keyboard layout; for any other pack it opens that pack's store page.
 */
package com.callabex.Emoji;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.api.ApiClient;
import com.api.ThemeItem;
import com.api.ThemeResponse;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends android.support.v4.app.Fragment {
    SharedPreferences prefs;
    private GridView emojiGrid;
    EmojiAdapter emojiAdapter;
    KeyboardThemeManager themeManager;
    ImageView previewButton;
    /**
     * Installed packs are found by asking the package manager for every activity that answers this
     * action.
     */
    private static String emojiIntentAction = "com.icestonekeyboardtheme.EMOJI";
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Holds the last tapped row, so onAdClosed() can apply the pack after the ad, long after the
     * click handler has returned.
     */
    private int selectedEmojiIndex;
    private LinearLayout progressLayout;
    /**
     * Stays null until the server response arrives; the grid gets no adapter until then, so no row
     * can be tapped before this list exists.
     */
    ArrayList<ThemeItem> emojiPackages;

    public EmojiFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same fragment_font layout that FontFragment uses, so both find their grid,
        // button and progress bar by the same ids.
        View rootView = inflater.inflate(R.layout.fragment_font, container, false);
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only fills the installed-package list and never touches prefs, so it can run before
        // prefs is assigned.
        loadEmojiPackages();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        themeManager = KeyboardThemeManager.getInstance();
        emojiGrid = (GridView) view.findViewById(R.id.gridView1);
        previewButton = (ImageView) view.findViewById(R.id.imageView1);
        emojiGrid.setNumColumns(1);
        progressLayout = (LinearLayout) view.findViewById(R.id.progresslay);
        //creating the interstitial ad
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());

        // The ad unit id comes from a string resource.
        mInterstitialAd.setAdUnitId(getString(R.string.intertitials));

        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // The tap that opened the ad left its pick in selectedEmojiIndex, and it is
                // applied here. A new ad is then requested, because a shown interstitial cannot be
                // shown again.
                applySelectedEmoji();
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdLeftApplication() {
            }

        });

        // First ad load; until it finishes, isLoaded() is false and taps apply the pack with no
        // ad.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // Rescans and, if the saved "EmojiPackage" is no longer installed, resets the saved pick
        // to index 0.
        refreshEmojiPackages(getActivity());

        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedEmojiIndex = position;
                // If an ad is ready, showing it moves the apply step to the listener's onAdClosed().
                // Otherwise the pack is applied at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    applySelectedEmoji();
                }

            }
        });

        // Asks the theme service for its list with these arguments as given; FontFragment calls
        // the same endpoint with a different number.
        retrofit2.Call<ThemeResponse> call = ApiClient.getService().getThemes("get_theme", 26, "no");
        call.enqueue(new retrofit2.Callback<ThemeResponse>() {

            @Override
            public void onResponse(retrofit2.Call<ThemeResponse> call, retrofit2.Response<ThemeResponse> response) {

                if (response.isSuccessful()) {

                    // The list must be assigned before the adapter is created, because getCount()
                    // reads it directly.
                    emojiPackages = response.body().getItems();
                    if (!emojiPackages.isEmpty()) {
                        // Logs the first item's package at error level, only when the list is
                        // non-empty.
                        Log.e("RetroFit Data", emojiPackages.get(0).getPackageName() + String.valueOf(response.body()));
                    }
                    // Reached only on a successful response; on failure the progress layout stays
                    // visible and the grid stays empty.
                    progressLayout.setVisibility(View.GONE);
                    emojiAdapter = new EmojiAdapter(getActivity());
                    emojiGrid.setAdapter(emojiAdapter);

                }

            }

            @Override
            public void onFailure(retrofit2.Call<ThemeResponse> call, Throwable th) {
            }

        });

        previewButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Opens or closes the soft keyboard so the chosen pack can be seen in use.
                toggleSoftKeyboard();
            }
        });

    }

    /**
     * Row 0 is applied even when its package is missing from the scan. For other rows, membership
     * in the scanned list decides between saving the pick and sending the user to the store.
     */
    protected void applySelectedEmoji() {
        // installed packs (and the built-in one) are applied, others open their store page
        if (KeyboardUtils.installedEmojiPackages.contains(emojiPackages.get(selectedEmojiIndex).getPackageName())
                || selectedEmojiIndex == 0) {
            SharedPreferences.Editor editor = prefs.edit();
            // "emoji" keeps the row index, and "EmojiPackage" keeps the package that the adapter
            // compares to place the check mark.
            editor.putInt("emoji", selectedEmojiIndex);
            editor.putString("EmojiPackage", emojiPackages.get(selectedEmojiIndex).getPackageName());
            emojiAdapter.notifyDataSetChanged();
            // Re-applies the current layout number, read back from "pref_keyboard_layout" as
            // written by ThemeFragment and "0" when unset, so the keyboard reloads with the new
            // pack.
            KeyboardThemeManager.getInstance().applyKeyboardLayout(Integer.parseInt(prefs.getString("pref_keyboard_layout", "0")), true);
            editor.commit();
        } else {

            // "Alert" defaults to true and is set to false before the dialog appears. Only the
            // first pick of an uninstalled pack shows the notice, and every later one goes
            // straight to the store.
            if (prefs.getBoolean("Alert", true)) {
                SharedPreferences.Editor editor1 = prefs.edit();
                editor1.putBoolean("Alert", false);
                editor1.commit();
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle("Alert!!..");
                builder.setMessage("Please Remember,\nThis emoji just seen on keyboard for understanding and also it's look different from others. This emoji not seen any textbox because Android default does not support this emoji font...\n\nSo Please Remember this thing then rate this app. Thanks");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                                String packageName = emojiPackages
                                        .get(selectedEmojiIndex).getPackageName();

                                try {
                                    // The market: scheme needs an app that handles it; if none
                                    // does, ActivityNotFoundException falls through to the Play
                                    // Store web page.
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
                        });

                builder.show();
            } else {

                // Same store lookup as in the dialog, without the notice.
                String packageName = emojiPackages.get(selectedEmojiIndex).getPackageName();

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                                    + packageName)));
                }
            }
        }

    }

    public static EmojiFragment newInstance() {
        EmojiFragment fragment = new EmojiFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans the installed packs each time the fragment resumes, so a pack added or removed elsewhere
        // shows on the next redraw.
        refreshEmojiPackages(getActivity());
    }

    /**
     * getItem and getItemId always return 0, so click handling relies on the position alone, not
     * on these values.
     */
    public class EmojiAdapter extends BaseAdapter {
        public EmojiAdapter(Context context) {
        }

        public int getCount() {
            return emojiPackages.size();
        }

        public Object getItem(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            EmojiViewHolder holder;

            try {
                // If getting the inflater or recycling fails, the catch returns whatever
                // convertView was passed in, unbound.
                LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null) {
                    // Inflated with no parent, so the row's root layout parameters from XML are
                    // not applied against the grid.
                    convertView = mInflater.inflate(R.layout.emoji_style_item,
                            null);
                    holder = new EmojiViewHolder();
                    holder.previewImage = (ImageView) convertView
                            .findViewById(R.id.imageView1);
                    holder.container = (RelativeLayout) convertView
                            .findViewById(R.id.mainLay);
                    holder.selectedIcon = (ImageView) convertView
                            .findViewById(R.id.imageView2);
                    holder.titleText = (TextView) convertView
                            .findViewById(R.id.textView1);

                    // The tag keeps the holder, so recycled rows skip the findViewById lookups.
                    convertView.setTag(holder);

                } else {


                    // View is reused
                    holder = (EmojiViewHolder) convertView.getTag();

                }
            } catch (Exception e) {
                return convertView;
            }

            try {
                com.squareup.picasso.Picasso.with(getActivity()).load("http://" + emojiPackages.get(position).getImageUrl()).into(holder.previewImage);

                holder.titleText.setText(emojiPackages.get(position).getName());

                // The check mark shows when the saved "EmojiPackage" equals this row's package,
                // ignoring case. With nothing saved, the fallback is this app's own package name,
                // so the row carrying that package is marked.
                if (prefs.getString("EmojiPackage", getActivity().getPackageName())
                        .equalsIgnoreCase(emojiPackages.get(position).getPackageName())) {

                    holder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedIcon.setVisibility(View.GONE);
                }

            } catch (Exception e) {

                // Binding errors are only printed; the row is still returned, possibly half bound.
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                }
            }
            return convertView;
        }

        private class EmojiViewHolder {
            ImageView previewImage;
            TextView titleText;
            RelativeLayout container;
            ImageView selectedIcon;
        }
    }

    /**
     * Replaces the shared static list with a fresh one and adds one package name per resolved
     * activity. Any exception leaves the list empty or partly filled, and unlike
     * refreshEmojiPackages() the saved pick is left alone.
     */
    private void loadEmojiPackages() {
        try {
            KeyboardUtils.installedEmojiPackages = new ArrayList<String>();
            Intent intent = new Intent(emojiIntentAction);
            List<ResolveInfo> pkgs = getActivity().getPackageManager()
                    .queryIntentActivities(intent, 0);
            String packageName;
            for (ResolveInfo resolveInfo : pkgs) {
                packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                KeyboardUtils.installedEmojiPackages.add(packageName);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Does the same scan as loadEmojiPackages(), then checks the saved pick against it. It takes a
     * Context so it can run before or after prefs is assigned.
     */
    private void refreshEmojiPackages(Context context) {
        try {
            // Fills prefs lazily because this method also runs from onResume().
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            }
            KeyboardUtils.installedEmojiPackages = new ArrayList<String>();

            Intent intent = new Intent(emojiIntentAction);
            List<ResolveInfo> pkgs = context.getPackageManager().queryIntentActivities(
                    intent, 0);
            String packageName;
            for (ResolveInfo resolveInfo : pkgs) {
                packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                KeyboardUtils.installedEmojiPackages.add(packageName);
            }
            // Example: a pack "x.y" is saved and later uninstalled. On the next resume "x.y" is
            // missing from the scan, so "emoji" becomes 0 and "EmojiPackage" becomes
            // "com.callabex.Emoji". With nothing saved, the check tests that same default.
            if (!KeyboardUtils.installedEmojiPackages.contains(prefs.getString("EmojiPackage", "com.callabex.Emoji"))) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("emoji", 0);
                editor.putString("EmojiPackage", "com.callabex.Emoji");
                editor.commit();
            }
        } catch (Exception e) {
            // Any failure during the scan also falls back to the built-in pick.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("emoji", 0);
            editor.putString("EmojiPackage", "com.callabex.Emoji");
            editor.commit();
        }
        // The adapter exists only after the first successful response; before that there are no
        // rows to redraw.
        if (emojiAdapter != null)
            emojiAdapter.notifyDataSetChanged();


    }

    /**
     * SHOW_FORCED with toggleSoftInput shows the keyboard when it is hidden and hides it when it
     * is shown. Any exception is swallowed.
     */
    public void toggleSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        } catch (Exception e) {

        }
    }


    /**
     * Hides the keyboard through the focused view's window token, so it does not stay open once
     * this screen pauses. With no focused view, nothing is hidden.
     */
    public void onPause() {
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
