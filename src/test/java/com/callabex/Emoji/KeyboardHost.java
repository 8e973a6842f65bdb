/*
 * Puts an EditText with the given input type and IME options into a Robolectric activity and
 * focuses it. It then creates SoftKeyboard and drives its input method interface the way the
 * system would: attach a token, bind the editor's input connection, start input, and show the
 * window. Tests reach the keyboard's private views by field name and type text through onKey.
 */
package com.callabex.Emoji;

import android.app.Activity;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as the system does it: an activity with a focused editor, and the SoftKeyboard
 * service bound to it through its input method interface.
 */
class KeyboardHost {

    final Activity activity;
    final EditText editor;
    final SoftKeyboard keyboard;

    KeyboardHost(EditText editor, int inputType, int imeOptions) {
        // setup runs the activity through to resumed, so the editor can take focus.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
        this.editor = editor;
        editor.setInputType(inputType);
        editor.setImeOptions(imeOptions);
        activity.setContentView(editor);
        editor.requestFocus();
        // The window is reported focused as well, as it would be around a real focused editor.
        screen.windowFocusChanged(true);
        keyboard = Robolectric.buildService(SoftKeyboard.class).create().get();
        // Robolectric leaves the service's window context unattached.
        Object controller = ReflectionHelpers.getField(keyboard, "mController");
        ReflectionHelpers.setField(controller, "mAttachedToDisplayArea", 1);
        // The object the service returns implements InputMethod, which gives the calls below.
        InputMethod method = (InputMethod) keyboard.onCreateInputMethodInterface();
        method.attachToken(new Binder());
        EditorInfo info = new EditorInfo();
        // The editor fills info from its input type and IME options, so startInput hands those to
        // the keyboard.
        InputConnection connection = editor.onCreateInputConnection(info);
        method.bindInput(new InputBinding(connection, new Binder(), Process.myUid(), Process.myPid()));
        method.startInput(connection, info);
        // Shows the keyboard window, so its input and candidate views exist for the getters below.
        keyboard.showWindow(true);
    }

    KeyboardHost(int inputType, int imeOptions) {
        this(new EditText(RuntimeEnvironment.getApplication()), inputType, imeOptions);
    }

    KeyboardHost() {
        this(EditorInfo.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
    }

    /**
     * Reads private fields by name. A renamed field in SoftKeyboard breaks these getters at run
     * time, not at compile time.
     */
    LatinKeyboardView view() {
        return ReflectionHelpers.getField(keyboard, "keyboardView");
    }

    CandidateView candidates() {
        return ReflectionHelpers.getField(keyboard, "candidateView");
    }

    KeyboardLayout layout(String field) {
        return ReflectionHelpers.getField(keyboard, field);
    }

    /** Types each character of the text through the keyboard's key handler. */
    void type(String text) {
        for (char c : text.toCharArray()) {
            // Each char is passed as its own key code, with no codes array.
            keyboard.onKey(c, null);
        }
        // Runs queued main-thread work, so posted edits land before text() is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text() {
        return editor.getText().toString();
    }
}
