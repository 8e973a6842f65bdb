package com.suggestion.engine;

import android.content.Context;

import com.callabex.Emoji.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Word suggestions for the keyboard, from the word list that ships with the app (res/raw/words)
 * and the words the user adds.
 */
public class SuggestionEngine {

    public Dictionary dictionary = new Dictionary();
    private final Context context;

    public SuggestionEngine(Context context) {
        this.context = context;
    }

    /**
     * Loads the shipped word list into the dictionary, one word a line.
     */
    public void initialize() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.words), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        dictionary.addWord(line.trim());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
