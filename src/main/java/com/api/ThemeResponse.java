package com.api;

import java.util.ArrayList;

/** The theme service's answer: {"items":[...]}. */
public class ThemeResponse {
    private ArrayList<ThemeItem> items;

    public ArrayList<ThemeItem> getItems() {
        return items;
    }
}
