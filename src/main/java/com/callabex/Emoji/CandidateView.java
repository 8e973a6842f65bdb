/*
 * Builds the suggestion strip as a horizontal scroller around one row of text views, rebuilt from
 * scratch on each setSuggestions call. setService must be called before any word is tapped,
 * because each word's click handler calls back into the stored SoftKeyboard with the word's index
 * and the list it came from.
 */
package com.callabex.Emoji;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The suggestion strip above the keyboard: one tappable word per entry. A tap hands the word's
 * index and the shown list to SoftKeyboard.pickSuggestion.
 */
public class CandidateView extends HorizontalScrollView {

    /**
     * Must be set through setService before a word can be tapped.
     */
    private SoftKeyboard service;
    /**
     * The scroll view's only child. Every word view goes into this row, and clear empties it.
     */
    private final LinearLayout words;

    public CandidateView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#ECEFF1"));
        words = new LinearLayout(context);
        addView(words);
    }

    public void setService(SoftKeyboard service) {
        this.service = service;
    }

    /**
     * The strip spans the width of the keyboard page it sits above.
     */
    public void setCurretKeyboard(KeyboardLayout keyboard) {
        if (keyboard != null) {
            setMinimumWidth(keyboard.getMinWidth());
        }
    }

    public void setSuggestions(final List suggestions, boolean completions,
                               boolean typedWordValid) {
        // Old words are dropped first, so a null list leaves the strip empty.
        clear();
        if (suggestions == null) {
            return;
        }
        for (int i = 0; i < suggestions.size(); i++) {
            // Copy of the loop index for the click handler, which needs a final value.
            final int index = i;
            TextView word = new TextView(getContext());
            // String.valueOf lets any element type show; a null element appears as "null".
            word.setText(String.valueOf(suggestions.get(i)));
            word.setTextColor(Color.parseColor("#212121"));
            word.setTextSize(18);
            word.setPadding(24, 12, 24, 12);
            word.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole shown list, so the keyboard looks the word up by index
                    // itself.
                    service.pickSuggestion(index, suggestions);
                }
            });
            words.addView(word);
        }
    }

    public void clear() {
        words.removeAllViews();
    }
}
