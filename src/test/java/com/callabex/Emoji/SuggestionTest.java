/*
 * Checks word prediction end to end. The "prediction" preference is written before each
 * KeyboardHost is built. Typed letters then fill the candidate strip, typed word first and
 * dictionary words after, and a tap commits the chosen word. The strip fills after the key, so
 * shownWords polls the main looper until the expected first word appears. The last test uses
 * Dictionary directly to check its prefix lookup and order.
 */
package com.callabex.Emoji;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.suggestion.engine.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    private KeyboardHost host;

    private KeyboardHost hostWithPrediction(boolean on) {
        // Committed synchronously, so the value is stored before the keyboard is created.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("prediction", on).commit();
        return new KeyboardHost();
    }

    private LinearLayout strip() {
        // The candidate words are the children of the first child of the candidates view.
        return (LinearLayout) host.candidates().getChildAt(0);
    }

    /** Waits for the SuggestTask of the last key to show its words, and returns them. */
    private List<String> shownWords(String first) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds. On timeout the loop returns whatever is
        // shown, so the assertions that follow report the mismatch.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (strip().getChildCount() > 0
                    && ((TextView) strip().getChildAt(0)).getText().toString().equals(first)) {
                break;
            }
            Thread.sleep(10);
        }
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < strip().getChildCount(); i++) {
            words.add(((TextView) strip().getChildAt(i)).getText().toString());
        }
        return words;
    }

    @Test
    public void typingShowsTheWordAndDictionaryWordsAndATapReplacesIt() throws Exception {
        host = hostWithPrediction(true);
        host.type("th");
        List<String> words = shownWords("th");
        assertEquals("th", words.get(0));
        assertTrue(words.containsAll(Arrays.asList("the", "that", "this")));
        // Tapping "that" replaces the composing "th" with the whole word.
        strip().getChildAt(words.indexOf("that")).performClick();
        assertEquals("that", host.text());
        host.type(" ");
        assertEquals("that ", host.text());
    }

    @Test
    public void pickingTheTypedWordAddsItToTheDictionary() throws Exception {
        host = hostWithPrediction(true);
        host.type("zqx");
        // A word the dictionary lacks shows only itself.
        assertEquals(Arrays.asList("zqx"), shownWords("zqx"));
        strip().getChildAt(0).performClick();
        host.type(" zq");
        // After "zqx" was picked, typing "zq" offers it as a dictionary word.
        assertEquals(Arrays.asList("zq", "zqx"), shownWords("zq"));
    }

    @Test
    public void nothingIsFetchedWithPredictionOff() throws Exception {
        host = hostWithPrediction(false);
        host.type("th");
        // Gives any background lookup time to finish, so an empty strip really means nothing was
        // fetched.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, strip().getChildCount());
    }

    @Test
    public void dictionaryFindsOnlyWordsWithThePrefix() {
        Dictionary dictionary = new Dictionary();
        for (String word : new String[] {"then", "the", "other", "they", "tha"}) {
            dictionary.addWord(word);
        }
        // The result is sorted, not in insertion order. It includes the prefix itself ("the") and
        // excludes "tha" and "other".
        assertEquals(Arrays.asList("the", "then", "they"), dictionary.getWordsStartingWith("the"));
        // No match gives an empty list, not null.
        assertEquals(Arrays.asList(), dictionary.getWordsStartingWith("x"));
    }
}
