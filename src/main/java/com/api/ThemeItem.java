package com.api;

/** One theme pack from the theme service: an emoji pack or a font pack. */
public class ThemeItem {
    private String name;
    private String packageName;
    private String imageUrl;

    public String getName() {
        return name;
    }

    /** The pack's Android package name, e.g. "com.callabex.Emoji" for the built-in pack. */
    public String getPackageName() {
        return packageName;
    }

    /** The preview image as host and path without the scheme, e.g. "localhost:8089/images/x.png". */
    public String getImageUrl() {
        return imageUrl;
    }
}
