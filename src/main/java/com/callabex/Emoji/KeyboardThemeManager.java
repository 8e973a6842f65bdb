package com.callabex.Emoji;

/**
 * Applies a picked theme, font or emoji pack to the running keyboard: the service hands itself
 * over when it is created, and its input view is rebuilt from the saved choices.
 */
public class KeyboardThemeManager {

    private static final KeyboardThemeManager instance = new KeyboardThemeManager();
    private SoftKeyboard keyboard;
    private int currentLayout;

    public static KeyboardThemeManager getInstance() {
        return instance;
    }

    void setKeyboard(SoftKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    /**
     * Rebuilds the keyboard's input view when forced or when the layout number changed.
     */
    public void applyKeyboardLayout(int layout, boolean forceReset) {
        if (forceReset || layout != currentLayout) {
            currentLayout = layout;
            if (keyboard != null) {
                keyboard.setInputView(keyboard.onCreateInputView());
            }
        }
    }
}
