package com.callabex.Emoji;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the lower-cased composing word in the suggestion engine off the main thread and shows
 * the result in the candidate strip: the word as typed first, then the dictionary's words that
 * start with it.
 */
public class SuggestTask extends AsyncTask<String, Void, List<String>> {

    private final SoftKeyboard service;

    public SuggestTask(SoftKeyboard service) {
        this.service = service;
    }

    @Override
    protected List<String> doInBackground(String... words) {
        List<String> suggestions = new ArrayList<String>();
        suggestions.add(words[0]);
        for (String word : service.suggestionEngine.dictionary.getWordsStartingWith(words[0])) {
            if (!word.equals(words[0])) {
                suggestions.add(word);
            }
        }
        return suggestions;
    }

    @Override
    protected void onPostExecute(List<String> suggestions) {
        service.showSuggestions(suggestions, true, true);
    }
}
