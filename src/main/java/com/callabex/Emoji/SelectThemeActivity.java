/*
 * Shows the theme selection screen using the same layout as the settings screen, with the
 * prediction checkbox and the theme grid. Unlike that screen it loads no ads and does not
 * intercept the back key. Theme clicks and checkbox changes are handled by separate listener
 * classes that receive this activity.
 */
package com.callabex.Emoji;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.GridView;

public class SelectThemeActivity extends Activity {

    SharedPreferences preferences;
    String[] keyboardNames = {"Default Keyboard", "Android L", "Gorgeouse", "Spotlight Green",
            "Satin Navy Blue", "Satin Orange", "Satin Purple", "Satin Red", "Minimal Black",
            "Minimal Pink"};
    GridView gridView;
    /**
     * Private flag that starts false.
     */
    private Boolean themeSelected = false;
    private CheckBox predictionCheckBox;
    InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the prefrance layout, so the checkBox1 and gridView1 ids must exist in it.
        setContentView(R.layout.prefrance);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);

        predictionCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        // Reads the same "prediction" preference as the settings screen, defaulting to unchecked.
        predictionCheckBox.setChecked(preferences.getBoolean("prediction",false));

        gridView = (GridView) findViewById(R.id.gridView1);
        // The adapter receives this activity twice, once per constructor argument.
        gridView.setAdapter(new SelectThemeAdapter(this,this));

        gridView.setOnItemClickListener(new SelectThemeClickListener(this));

        // Attached after setChecked, so restoring the stored value does not fire the listener.
        predictionCheckBox.setOnCheckedChangeListener(new SelectThemePredictionListener(this));
    }

    @Override
    protected void onResume() {
        // These lifecycle overrides only delegate to the superclass.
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
}
