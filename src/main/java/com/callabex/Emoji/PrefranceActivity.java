/*
 * Runs the settings screen for the keyboard. A checkbox mirrors the boolean "prediction"
 * preference, and a grid lists keyboard themes through an adapter and a click listener. A banner
 * ad and an interstitial ad are loaded here too. The back key is intercepted: while
 * backPressedOnce is false it prompts the user to pick the default keyboard, and it finishes only
 * once that flag is true.
 */
package com.callabex.Emoji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PrefranceActivity extends Activity {

    SharedPreferences preferences;
    String[] keyboardNames = {"Default Keyboard", "Android L", "Gorgeouse", "Spotlight Green",
            "Satin Navy Blue", "Satin Orange", "Satin Purple", "Satin Red", "Minimal Black",
            "Minimal Pink"};
    GridView gridView;
    private AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Boxed flag that starts false; in this class it is only ever reset to false, never set to
     * true.
     */
    Boolean backPressedOnce = false;

    /**
     * The Ok button's listener receives this activity, so the dialog's action can call back into
     * it.
     */
    private void showDefaultKeyboardDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setTitle("Select Default Keyboard");
        alertDialogBuilder.setMessage("First choose default keyboard as a Emoji Keyboard for Android");

        alertDialogBuilder.setPositiveButton("Ok",new KeyboardDialogListener(this));
        alertDialogBuilder.show();
    }

    private CheckBox predictionCheckBox;
    InputMethodManager inputMethodManager;

    /**
     * A null manager shows an "Error" toast instead of opening the system input-method picker.
     */
    final void showInputMethodPicker() {
        if (inputMethodManager != null) {
            inputMethodManager.showInputMethodPicker();
        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prefrance);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Looked up through the application context, so it may be null if the service is
        // unavailable.
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);

        predictionCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        // Defaults to unchecked when the "prediction" preference has never been stored.
        predictionCheckBox.setChecked(preferences.getBoolean("prediction",false));

        gridView = (GridView) findViewById(R.id.gridView1);
        // The adapter receives this activity twice, once per constructor argument.
        gridView.setAdapter(new PrefranceThemeAdapter(this,this));

        gridView.setOnItemClickListener(new PrefranceThemeClickListener(this));

        adView = (AdView) findViewById(R.id.adView);
        AdRequest req = new AdRequest.Builder().build();
        adView.loadAd(req);

        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // Set after loadAd is called; the listener receives this activity twice.
        interstitialAd.setAdListener(new PrefranceAdListener(PrefranceActivity.this,this));

        predictionCheckBox.setOnCheckedChangeListener(new PrefrancePredictionListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as consumed, so the framework's own back handling never runs here;
        // every other key goes to super.
        boolean eventConsumed = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(!backPressedOnce){
                showDefaultKeyboardDialog();
            }else {
                backPressedOnce=false;
                finish();
            }
        } else {
            eventConsumed = super.onKeyDown(keyCode, event);
        }
        return eventConsumed;
    }

    @Override
    protected void onResume() {
        // This and the next two lifecycle overrides only delegate to the superclass.
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // The banner's web view holds this activity, so it is released with it.
    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
