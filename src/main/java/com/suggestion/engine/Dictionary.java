package com.suggestion.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The engine's words, kept sorted so that the words with a given prefix form one range.
 */
public class Dictionary {

    private final TreeSet<String> words = new TreeSet<String>();

    public synchronized void addWord(String word) {
        words.add(word);
    }

    /**
     * Words that start with the prefix, in alphabetical order.
     */
    public synchronized List<String> getWordsStartingWith(String prefix) {
        return new ArrayList<String>(words.subSet(prefix, prefix + Character.MAX_VALUE));
    }
}
