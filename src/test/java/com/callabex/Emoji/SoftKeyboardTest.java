/*
 * Exercises the soft keyboard service through KeyboardHost, which binds it to an editor. Tests
 * feed key codes to onKey, then read the editor text, the composing span and the current layout.
 * press idles the main looper after the codes, so work the service posts runs before anything is
 * checked. assertPage compares by identity with the layout object held in the named field, so a
 * rebuilt but equal layout fails. Some tests set private fields by reflection, either to control
 * shift-tap timing or to clear the service's composing buffer between keys.
 */
package com.callabex.Emoji;

import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {

    /**
     * Field names of the layouts, in the order that swipeLeft walks them starting from qwerty.
     */
    private static final String[] PAGES = {"qwertyKeyboard", "symbolsKeyboard",
            "symbolsShiftKeyboard", "emojiA1Keyboard", "emojiA2Keyboard", "emojiA3Keyboard",
            "emojiA4Keyboard", "emojiB1Keyboard", "emojiB2Keyboard", "emojiC1Keyboard",
            "emojiC2Keyboard", "emojiC3Keyboard", "emojiC4Keyboard", "emojiC5Keyboard",
            "emojiD1Keyboard", "emojiD2Keyboard", "emojiD3Keyboard", "emojiE1Keyboard",
            "emojiE2Keyboard", "emojiE3Keyboard", "emojiE4Keyboard"};

    /**
     * JUnit makes a new test instance per test, so each test gets a fresh keyboard and an empty
     * editor.
     */
    private final KeyboardHost host = new KeyboardHost();

    private int composingStart() {
        // Returns -1 when the editor text has no composing span, which the tests read as "the word
        // was committed".
        return BaseInputConnection.getComposingSpanStart(host.editor.getText());
    }

    private void press(int... codes) {
        for (int code : codes) {
            host.keyboard.onKey(code, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPage(String field) {
        // The field name is the failure message, so a wrong page names the expected layout.
        assertSame(field, host.layout(field), host.view().getKeyboard());
    }

    @Test
    public void typesIntoTheEditorWithTheWordComposingUntilASeparator() {
        assertTrue(host.keyboard.isInputViewShown());
        // The keyboard starts on the qwerty layout.
        assertPage("qwertyKeyboard");
        host.type("Hi, you");
        assertEquals("Hi, you", host.text());
        // "Hi" was committed by the comma; "you" is still composing.
        assertEquals(4, composingStart());
        press(' ');
        assertEquals("Hi, you ", host.text());
        // The space commits "you", so no composing span is left.
        assertEquals(-1, composingStart());
    }

    @Test
    public void aWordEndedInsideTextLeavesTheCursorRightAfterIt() {
        host.editor.setText(" end");
        host.editor.setSelection(0);
        host.type("xyz ");
        // With the cursor at 0 before " end", "xyz" composes in place. The space commits it and
        // goes right after it, ahead of the original leading space, which gives two spaces.
        assertEquals("xyz  end", host.text());
    }

    @Test
    public void emojiKeysThatEndTheWordKeepTheLettersBeforeThem() {
        host.type("ab");
        // The emoji code ends the word: "ab" is committed before the emoji is inserted.
        press(57367);
        host.type("c");
        press(57373);
        host.type("d");
        assertEquals("ab\ud83c\udfc4c\ud83c\udfb5d", host.text());
        // Each emoji in the expected text is two UTF-16 chars. a, b (2), emoji (2), c (1), emoji
        // (2) put the still-composing "d" at index 7.
        assertEquals(7, composingStart());
    }

    @Test
    public void numericFieldAsTheFirstEditorGetsTheKeyboard() {
        KeyboardHost numeric = new KeyboardHost(EditorInfo.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_DONE);
        assertSame(numeric.layout("qwertyKeyboard"), numeric.view().getKeyboard());
        numeric.type("42");
        assertEquals("42", numeric.text());
    }

    @Test
    public void deleteShortensTheWordThenEndsItThenDeletesInTheEditor() {
        host.type("ab cat");
        // Deleting while composing shortens the word, which still starts at 3.
        press(Keyboard.KEYCODE_DELETE);
        assertEquals("ab ca", host.text());
        assertEquals(3, composingStart());
        // Two more deletes empty the word, which ends composing and leaves "ab ".
        press(Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DELETE);
        assertEquals("ab ", host.text());
        assertEquals(-1, composingStart());
        // With nothing composing, delete removes a character from the editor itself.
        press(Keyboard.KEYCODE_DELETE);
        assertEquals("ab", host.text());
        // Whatever the 58372 key puts in, the following delete removes it, so the text is back to
        // "ab".
        press(58372, Keyboard.KEYCODE_DELETE);
        assertEquals("ab", host.text());
        // A hardware DEL goes to the soft delete only while composing.
        host.type("c");
        // While "c" is composing, the hardware DEL is consumed and deletes it.
        assertTrue(host.keyboard.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        assertEquals("ab", host.text());
    }

    @Test
    public void shiftUpperCasesOneLetterAndAQuickDoubleTapLocksCaps() {
        press(Keyboard.KEYCODE_SHIFT);
        host.type("ab");
        // A zero last-tap time makes the next tap count as a fresh one, so only the two taps that
        // follow form a double tap.
        ReflectionHelpers.setField(host.keyboard, "lastShiftTapTime", 0L);
        press(Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT);
        host.type("cd");
        // Two more quick taps unlock; a tap after 800 ms shifts one letter and locks nothing.
        press(Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT);
        host.type("e");
        ReflectionHelpers.setField(host.keyboard, "lastShiftTapTime", System.currentTimeMillis() - 900);
        press(Keyboard.KEYCODE_SHIFT);
        host.type("fg");
        // Trace: one shift gives "A" then "b". The quick pair locks caps for "CD". The next quick
        // pair unlocks, giving "e". A tap 900 ms after the recorded time shifts only "F", so "g"
        // is lower case.
        assertEquals("AbCDeFg", host.text());
    }

    @Test
    public void controlKeysSwitchPages() {
        // -2 opens symbols, shift toggles to symbolsShift and back, and -2 again returns to
        // qwerty.
        press(-2);
        assertPage("symbolsKeyboard");
        press(Keyboard.KEYCODE_SHIFT);
        assertPage("symbolsShiftKeyboard");
        press(Keyboard.KEYCODE_SHIFT);
        assertPage("symbolsKeyboard");
        press(-2);
        assertPage("qwertyKeyboard");
        // -10 then 9999 ends on emojiA2, 10000 then goes to emojiA1, and -11 returns to qwerty.
        press(-10, 9999);
        assertPage("emojiA2Keyboard");
        press(10000);
        assertPage("emojiA1Keyboard");
        press(-11);
        assertPage("qwertyKeyboard");
        // No assertion: this line passes as long as handling -100 does not throw.
        press(-100);
    }

    @Test
    public void groupKeysCycleWithinTheirGroupAndWrap() {
        // From outside the group the key lands on the group's second page.
        press(-21);
        assertPage("emojiA2Keyboard");
        // Three presses from A2 pass A3 and A4 and wrap to A1, so that group has four pages.
        press(-21, -21, -21);
        assertPage("emojiA1Keyboard");
        // From outside group C, -41 lands on C2, and a second press moves to C3.
        press(-41, -41);
        assertPage("emojiC3Keyboard");
        // C4, C5, then a wrap to C1 shows group C has five pages.
        press(-41, -41, -41);
        assertPage("emojiC1Keyboard");
        // Keys for groups B, D and E follow the same rule: the first press from outside gives page
        // 2, and each later press gives the next page.
        press(-31);
        assertPage("emojiB2Keyboard");
        press(-51, -51);
        assertPage("emojiD3Keyboard");
        press(-61, -61);
        assertPage("emojiE3Keyboard");
    }

    @Test
    public void swipesCycleAllLayoutsBothWays() {
        for (int i = 1; i <= PAGES.length; i++) {
            host.keyboard.swipeLeft();
            // After i swipes the page is PAGES[i % length]. The last swipe wraps from emojiE4 back
            // to qwerty.
            assertPage(PAGES[i % PAGES.length]);
        }
        host.keyboard.swipeRight();
        // One swipe right from qwerty wraps backwards to the last page.
        assertPage("emojiE4Keyboard");
    }

    @Test
    public void everyEmojiKeyTypesItsLabel() {
        for (String page : PAGES) {
            for (Keyboard.Key key : host.layout(page).getKeys()) {
                // Only key codes above 10000, other than space, are checked as keys that type
                // their label.
                if (key.codes[0] <= 10000 || key.codes[0] == ' ') {
                    continue;
                }
                host.editor.setText("");
                // The service's private composing buffer is cleared as well as the editor, so text
                // it still holds from an earlier key cannot reappear.
                ReflectionHelpers.<StringBuilder>getField(host.keyboard, "composingText").setLength(0);
                press(key.codes[0]);
                // The page and code are the failure message, so a wrong key can be found.
                assertEquals(page + " " + key.codes[0], String.valueOf(key.label), host.text());
            }
        }
    }

    @Test
    public void cancelKeySwipeDownAndACursorMoveEndTheWord() {
        host.type("ab");
        // The cancel key ends the word without changing the text.
        press(Keyboard.KEYCODE_CANCEL);
        assertEquals(-1, composingStart());
        host.type(" cd");
        // Swiping down also commits the word and leaves the text unchanged.
        host.keyboard.swipeDown();
        assertEquals("ab cd", host.text());
        assertEquals(-1, composingStart());
        host.type(" ef");
        host.editor.setSelection(1);
        // Reports a move from 8 to 1 while the composing span is 6..8 ("ef"). The move ends the
        // word, so "g" goes in at 1, giving "agb cd ef".
        host.keyboard.onUpdateSelection(8, 8, 1, 1, 6, 8);
        assertEquals(-1, composingStart());
        host.type("g");
        assertEquals("agb cd ef", host.text());
    }

    @Test
    public void enterInAGoFieldIsLabelledGoAndRunsTheEditorAction() {
        KeyboardHost go = new KeyboardHost(EditorInfo.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
        final int[] action = {0};
        go.editor.setOnEditorActionListener((v, actionId, event) -> {
            action[0] = actionId;
            return true;
        });
        Keyboard.Key enter = null;
        // The key with code 10 is the enter key. If several match, the last one found is used.
        for (Keyboard.Key key : go.view().getKeyboard().getKeys()) {
            if (key.codes[0] == 10) {
                enter = key;
            }
        }
        assertEquals("Go", String.valueOf(enter.label));
        // Enter in a GO field runs the editor action rather than inserting a newline.
        go.keyboard.onKey(10, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EditorInfo.IME_ACTION_GO, action[0]);
        // A hardware ENTER is not consumed, so it reaches the editor.
        assertFalse(go.keyboard.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
    }

    @Test
    public void keyboardPreferencePicksTheSkinLayout() {
        int[] skins = {R.color.skin_0_bg, R.color.skin_1_bg, R.color.skin_2_bg, R.color.skin_3_bg,
                R.color.skin_4_bg, R.color.skin_5_bg, R.color.skin_6_bg, R.color.skin_7_bg,
                R.color.skin_8_bg, R.color.skin_9_bg};
        // Values 0 to 9 each pick their own skin. 10 wraps to skin 0 through i % 10, so 10 must
        // give skin 0's colour.
        for (int i = 0; i <= 10; i++) {
            PreferenceManager.getDefaultSharedPreferences(host.activity).edit().putInt("keyboard", i).commit();
            LatinKeyboardView view = (LatinKeyboardView) host.keyboard.onCreateInputView();
            assertEquals(host.activity.getResources().getColor(skins[i % 10]),
                    ((ColorDrawable) view.getBackground()).getColor());
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void fullscreenAutoCompleteFieldCommitsTheEditorsCompletion() {
        final CharSequence[] committed = {null};
        EditText field = new EditText(host.activity) {
            @Override
            public void onCommitCompletion(CompletionInfo completion) {
                // Records what reaches the editor so the test can check which completion was
                // committed.
                committed[0] = completion.getText();
            }
        };
        int autoComplete = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE;
        KeyboardHost full = new KeyboardHost(field, autoComplete, 0);
        // The editor starts again once the window is fullscreen.
        EditorInfo info = new EditorInfo();
        info.inputType = autoComplete;
        full.keyboard.onStartInput(info, true);
        full.keyboard.onDisplayCompletions(new CompletionInfo[] {
                new CompletionInfo(1, 0, "alpha"), new CompletionInfo(2, 1, "beta")});
        ((LinearLayout) full.candidates().getChildAt(0)).getChildAt(1).performClick();
        assertEquals("beta", String.valueOf(committed[0]));
    }

    @Test
    public void subtypeNameShowsOnTheSpaceKey() {
        host.keyboard.onCurrentInputMethodSubtypeChanged(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeNameResId(R.string.subtype_en_US).setSubtypeLocale("en_US").build());
        for (Keyboard.Key key : host.view().getKeyboard().getKeys()) {
            if (key.codes[0] == ' ') {
                // The subtype's display name becomes the space key's label.
                assertEquals("English (US)", String.valueOf(key.label));
            }
        }
    }

    @Test
    public void altSpaceTypesAndroid() {
        KeyEvent altSpace = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_ALT_ON);
        // Alt+Space is consumed and types "android" into the editor.
        assertTrue(host.keyboard.onKeyDown(KeyEvent.KEYCODE_SPACE, altSpace));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android", host.text());
    }
}
