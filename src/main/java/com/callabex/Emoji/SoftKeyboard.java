/*
 * Turns soft key presses into editor text as an Android input method service. onCreate prepares
 * preferences, the theme manager and a suggestion engine, and onInitializeInterface builds the
 * qwerty layout, the two symbol layouts and eighteen emoji layouts. onStartInput picks a layout
 * and decides whether letters are composed, then inflates the view chosen by the "keyboard"
 * preference. Soft key codes arrive in onKey, which either switches layouts or, through
 * handleCharacter, grows composingText, the buffer kept equal to the editor's composing region.
 * Separators, cursor moves, closing and suggestion picks commit or drop that buffer, and
 * updateSuggestions fills the CandidateView from SuggestTask lookups or from the editor's own
 * completions.
 */
package com.callabex.Emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.suggestion.engine.SuggestionEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Soft keyboard input method with a QWERTY layout, symbol layouts and a set of
 * emoji layouts.
 */
public class SoftKeyboard extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {

	/**
	 * View inflated by onCreateInputView, which onStartInput calls for every new editor, so a
	 * fresh instance replaces it each session. Key handlers such as handleCharacter and
	 * cycleKeyboardsForward use it directly, because their events come from this view once it
	 * exists.
	 */
	private LatinKeyboardView keyboardView;
	/**
	 * Suggestion strip built in onCreateCandidatesView. It stays null until the platform asks for
	 * the candidates view, so each use elsewhere checks for null first.
	 */
	private CandidateView candidateView;

	/**
	 * Mirror of the editor's composing region. Each append or delete is followed by
	 * setComposingText with the whole buffer, so the buffer and the region stay equal.
	 * commitComposing, onStartInput, onFinishInput and onUpdateSelection empty it. It holds both
	 * letters and appended emoji strings, so its length counts UTF-16 chars, not visible symbols.
	 */
	private StringBuilder composingText = new StringBuilder();
	/**
	 * Default shared preferences. The code reads the int "keyboard", which chooses the view layout
	 * from 0 to 9, and the boolean "prediction", which turns suggestion lookups on. Both are read
	 * each time they are needed, so a changed value takes effect at the next read.
	 */
	private SharedPreferences prefs;

	/**
	 * Letter layout. Shift and caps handling in updateShiftFromEditor and handleShiftKey act only
	 * while this exact object is shown, because the check compares references.
	 */
	private KeyboardLayout qwertyKeyboard;
	/**
	 * Symbol pair switched by the shift key. handleShiftKey swaps between them and marks both as
	 * shifted or unshifted, and KEYCODE_MODE_CHANGE treats either one as the symbol mode.
	 */
	private KeyboardLayout symbolsKeyboard;
	private KeyboardLayout symbolsShiftKeyboard;

	/**
	 * Emoji pages in five groups by letter: A has four, B two, C five, D three and E four. onKey
	 * codes -21, -31, -41, -51 and -61 each cycle within one group, while the swipe gestures walk
	 * all eighteen pages together with the letter and symbol layouts.
	 */
	private KeyboardLayout emojiA1Keyboard;
	private KeyboardLayout emojiA2Keyboard;
	private KeyboardLayout emojiA3Keyboard;
	private KeyboardLayout emojiA4Keyboard;
	private KeyboardLayout emojiB1Keyboard;
	private KeyboardLayout emojiB2Keyboard;
	private KeyboardLayout emojiC1Keyboard;
	private KeyboardLayout emojiC2Keyboard;
	private KeyboardLayout emojiC3Keyboard;
	private KeyboardLayout emojiC4Keyboard;
	private KeyboardLayout emojiC5Keyboard;
	private KeyboardLayout emojiD1Keyboard;
	private KeyboardLayout emojiD2Keyboard;
	private KeyboardLayout emojiD3Keyboard;
	private KeyboardLayout emojiE1Keyboard;
	private KeyboardLayout emojiE2Keyboard;
	private KeyboardLayout emojiE3Keyboard;
	private KeyboardLayout emojiE4Keyboard;

	/**
	 * Layout for the current editor session. onStartInput chooses it, onStartInputView shows it
	 * and onFinishInput resets it to qwerty. Layout keys and swipes change only what keyboardView
	 * shows, not this field, so a new session starts from this value rather than from the page the
	 * user last had open.
	 */
	private KeyboardLayout currentKeyboard;

	/**
	 * Meta key state built from key-up events by MetaKeyKeyListener while composing is enabled. It
	 * is cleared when a new editor starts and kept when the same editor restarts input.
	 */
	private long metaState;
	/**
	 * Caps lock flag, flipped by two shift taps less than 800 ms apart in handleShiftDoubleTap.
	 * While it is set, both updateShiftFromEditor and handleShiftKey keep the letter layout
	 * shifted, whatever caps mode the editor reports.
	 */
	private boolean capsLocked;
	private InputMethodManager inputMethodManager;
	/**
	 * Set only for plain text fields; onStartInput clears it again for password, visible password,
	 * email, URI and filter variations and for auto-complete fields. It gates the letter branch of
	 * handleCharacter and the meta tracking in onKeyUp. With it off, letters still reach the
	 * buffer through the last branch of handleCharacter, but they start no lookups and no shift
	 * refresh.
	 */
	private boolean composingEnabled;
	/**
	 * Set only for auto-complete text fields while the input method is fullscreen. In that mode
	 * the editor's completions fill the strip through onDisplayCompletions, updateSuggestions
	 * stops fetching, and pickSuggestion commits a CompletionInfo whenever the prediction path is
	 * not taken.
	 */
	private boolean completionMode;
	/**
	 * Last completions handed over by the editor. It is null until then and again after each
	 * onStartInput. pickSuggestion indexes it with the tapped position, after checking that
	 * position against its length.
	 */
	private CompletionInfo[] completions;

	/**
	 * Created and initialized in onCreate, before any editor connects. pickSuggestion adds the
	 * word at position 0 of a picked list to its dictionary.
	 */
	public SuggestionEngine suggestionEngine;
	/**
	 * Maximum width used for the latest layout rebuild, starting at 0. onInitializeInterface
	 * compares against it to skip a rebuild when the width has not changed.
	 */
	private int lastMaxWidth;

	/**
	 * Loaded once from resources in onCreate. Every char of this string counts as a word separator
	 * in isWordSeparator.
	 */
	private String wordSeparators;

	/**
	 * Task started by the latest fetchSuggestions call. Each call replaces it with a new task, so
	 * the field refers to the most recent lookup that was started.
	 */
	private SuggestTask suggestTask;

	@Override
	public void onCreate() {
		super.onCreate();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		wordSeparators = getResources().getString(R.string.word_separators);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Registers this service with the KeyboardThemeManager singleton once per service
		// instance, before any input view is inflated.
		KeyboardThemeManager.getInstance().setKeyboard(this);

		// The engine is built and initialized here, before onStartInput can call
		// updateSuggestions, so lookups started from the first editor onward find it ready.
		suggestionEngine = new SuggestionEngine(getApplicationContext());
		suggestionEngine.initialize();

	}

	/**
	 * Builds every layout object. The platform calls this at creation and after configuration
	 * changes. The first call always builds, because qwertyKeyboard is still null; later calls
	 * rebuild only when the maximum width has changed.
	 */
	@Override
	public void onInitializeInterface() {
		if (qwertyKeyboard != null) {
			// Worked trace: the first call builds without touching lastMaxWidth, which stays 0. A
			// second call at width 1080 sees 1080 != 0, stores 1080 and rebuilds. A third call at
			// 1080 returns here without building.
			int displayWidth = getMaxWidth();
			if (displayWidth == lastMaxWidth) {
				return;
			}
			lastMaxWidth = displayWidth;
		}

		// Each rebuild makes fresh objects. Comparisons elsewhere are by reference, so a view
		// still showing a layout from an earlier build matches none of these fields until a new
		// layout is set on it.
		qwertyKeyboard = new KeyboardLayout(this, R.xml.qwerty);

		symbolsKeyboard = new KeyboardLayout(this, R.xml.symbols);
		symbolsShiftKeyboard = new KeyboardLayout(this, R.xml.symbols_shift);

		emojiA1Keyboard = new KeyboardLayout(this, R.xml.emoji_a1);
		emojiA2Keyboard = new KeyboardLayout(this, R.xml.emoji_a2);
		emojiA3Keyboard = new KeyboardLayout(this, R.xml.emoji_a3);
		emojiA4Keyboard = new KeyboardLayout(this, R.xml.emoji_a4);
		emojiB1Keyboard = new KeyboardLayout(this, R.xml.emoji_b1);
		emojiB2Keyboard = new KeyboardLayout(this, R.xml.emoji_b2);
		emojiC1Keyboard = new KeyboardLayout(this, R.xml.emoji_c1);
		emojiC2Keyboard = new KeyboardLayout(this, R.xml.emoji_c2);
		emojiC3Keyboard = new KeyboardLayout(this, R.xml.emoji_c3);
		emojiC4Keyboard = new KeyboardLayout(this, R.xml.emoji_c4);
		emojiC5Keyboard = new KeyboardLayout(this, R.xml.emoji_c5);
		emojiD1Keyboard = new KeyboardLayout(this, R.xml.emoji_d1);
		emojiD2Keyboard = new KeyboardLayout(this, R.xml.emoji_d2);
		emojiD3Keyboard = new KeyboardLayout(this, R.xml.emoji_d3);
		emojiE1Keyboard = new KeyboardLayout(this, R.xml.emoji_e1);
		emojiE2Keyboard = new KeyboardLayout(this, R.xml.emoji_e2);
		emojiE3Keyboard = new KeyboardLayout(this, R.xml.emoji_e3);
		emojiE4Keyboard = new KeyboardLayout(this, R.xml.emoji_e4);

	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		// A new editor starts with an empty buffer; text composed for the previous editor is not
		// carried over.
		composingText.setLength(0);
		// This runs before completionMode is reset below, so it still sees the previous session's
		// mode. With prediction on and that mode off, the empty buffer clears the strip.
		updateSuggestions(1);
		// Restarting the same editor keeps the meta state, while a fresh editor starts with no
		// meta keys held.
		if (!restarting) {
			metaState = 0;
		}
		// Defaults set before the switch; only the text class turns composing back on.
		composingEnabled = false;
		completionMode = false;
		completions = null;

		// TYPE_MASK_CLASS keeps just the class bits. Variations and flags are read later from the
		// same inputType value.
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
		// Numeric fields keep whichever layout is already in currentKeyboard, and qwerty when no
		// editor has started yet. Only the IME options are applied to it.
		case InputType.TYPE_CLASS_NUMBER:
			if (currentKeyboard == null) {
				currentKeyboard = qwertyKeyboard;
			}
			currentKeyboard.setImeOptions(getResources(), attribute.imeOptions);
			break;
		// Date, time and phone fields open on the plain symbol layout instead of letters, and
		// composing stays off for them.
		case InputType.TYPE_CLASS_DATETIME:
			currentKeyboard = symbolsKeyboard;
			break;
		case InputType.TYPE_CLASS_PHONE:
			currentKeyboard = symbolsKeyboard;
			break;
		// Text fields start on letters with composing on, then each variation check below may turn
		// composing off again.
		case InputType.TYPE_CLASS_TEXT:
			currentKeyboard = qwertyKeyboard;
			composingEnabled = true;
			// TYPE_MASK_VARIATION isolates the variation bits. For example, an email field yields
			// TYPE_TEXT_VARIATION_EMAIL_ADDRESS here and so skips composing.
			int variation = attribute.inputType
					& InputType.TYPE_MASK_VARIATION;
			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				composingEnabled = false;
			}
			if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					|| variation == InputType.TYPE_TEXT_VARIATION_URI
					|| variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
				composingEnabled = false;
			}
			// The auto-complete flag hands suggestions to the editor. Composing is turned off, and
			// completion mode is used only when the input method is fullscreen, where
			// onDisplayCompletions fills the strip.
			if ((attribute.inputType & EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
				composingEnabled = false;
				completionMode = isFullscreenMode();
			}

			// Sets the initial shift from the editor's caps mode. It runs before setInputView
			// below, so it acts on the view left from the previous session and only if that view
			// still shows this exact qwerty object.
			updateShiftFromEditor(attribute);
			break;
		// TYPE_NULL, which means raw key events, and any unknown class both fall back to letters
		// without composing.
		case InputType.TYPE_NULL:
		default:
			currentKeyboard = qwertyKeyboard;
			updateShiftFromEditor(attribute);
		}
		// Applied after the switch, so every class gets the editor's action settings; numeric
		// fields already had them applied above.
		currentKeyboard.setImeOptions(getResources(), attribute.imeOptions);
		// A new view is inflated for each editor, so a changed "keyboard" preference shows up at
		// the next field. The new view opens on qwerty until onStartInputView sets
		// currentKeyboard.
		setInputView(onCreateInputView());

	}

	@Override
	public void onFinishInput() {
		super.onFinishInput();
		// The buffer is cleared without a commit; closeInput commits first when it is the one
		// ending input.
		composingText.setLength(0);
		updateSuggestions(1);

		// Hides the strip. showSuggestions can show it but never hides it, so this is where it
		// goes away.
		setCandidatesViewShown(false);

		// The next session defaults to letters unless onStartInput chooses another layout.
		currentKeyboard = qwertyKeyboard;
		// closing() dismisses popups still open on the view.
		if (keyboardView != null) {
			keyboardView.closing();
		}

	}

	@Override
	public View onCreateInputView() {

		// Each preference value from 0 to 9 picks one layout resource; any other value, and an
		// unset key, falls back to the same resource as 0. The inflated root must be a
		// LatinKeyboardView for the cast to succeed.
		if (prefs.getInt("keyboard", 0) == 0) {
			keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(
					R.layout.input, null);
		} else if (prefs.getInt("keyboard", 0) == 1) {
			keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(
					R.layout.input_1, null);
		} else if (prefs.getInt("keyboard", 0) == 2) {
			keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(
					R.layout.input_2, null);
		} else if (prefs.getInt("keyboard", 0) == 3) {
			keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(
					R.layout.input_3, null);
		} else if (prefs.getInt("keyboard", 0) == 4) {
			keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(
					R.layout.input_4, null);
		} else if (prefs.getInt("keyboard", 0) == 5) {
			keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(
					R.layout.input_5, null);
		} else if (prefs.getInt("keyboard", 0) == 6) {
			keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(
					R.layout.input_6, null);
		} else if (prefs.getInt("keyboard", 0) == 7) {
			keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(
					R.layout.input_7, null);
		} else if (prefs.getInt("keyboard", 0) == 8) {
			keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(
					R.layout.input_8, null);
		} else if (prefs.getInt("keyboard", 0) == 9) {
			keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(
					R.layout.input_9, null);
		} else {
			keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(
					R.layout.input, null);
		}

		// This service receives every key, text and swipe event from the view.
		keyboardView.setOnKeyboardActionListener(this);
		// The new view opens on letters; onStartInputView then switches it to currentKeyboard.
		keyboardView.setKeyboard(qwertyKeyboard);
		// Key-press previews are turned off for every layout.
		keyboardView.setPreviewEnabled(false);

		// The strip may not exist yet when the first input view is made. When it does exist, it is
		// told which layout is current.
		if (candidateView != null) {
			candidateView.setCurretKeyboard(currentKeyboard);
		}

		return keyboardView;
	}

	@Override
	public View onCreateCandidatesView() {
		// A new strip is made each time the platform asks, linked back to this service with
		// setService and told the current layout.
		candidateView = new CandidateView(this);
		candidateView.setService(this);

		if (candidateView != null) {
			candidateView.setCurretKeyboard(currentKeyboard);
		}

		return candidateView;
	}

	/**
	 * Runs when the view is shown. The view switches to the layout picked in onStartInput and
	 * closes any popups left from the previous session.
	 */
	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		keyboardView.setKeyboard(currentKeyboard);
		keyboardView.closing();
	}

	/**
	 * Passes the new subtype to the view so it can relabel the space key.
	 */
	@Override
	public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
		keyboardView.setSubtypeOnSpaceKey(subtype);
	}

	/**
	 * Editor completions are shown only in completion mode; in any other mode they are ignored.
	 * Null entries are skipped, so five completions with one null become four strings. Each
	 * remaining completion's text is turned into a plain string, and both flags are passed as
	 * true. A null array clears the strip instead.
	 */
	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {
		if (completionMode) {
			this.completions = completions;
			if (completions != null) {
				List<String> stringList = new ArrayList<String>();
				for (int i = 0; i < (completions.length); i++) {
					CompletionInfo ci = completions[i];
					if (ci != null) {
						stringList.add(ci.getText().toString());
					}
				}

				this.showSuggestions(stringList, true, true);
			} else {
				showSuggestions(null, false, false);
			}
		}
	}
	
	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {

		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);

		// The buffer is abandoned when the cursor leaves the end of the composing region. Example:
		// composing "cat" spans 0 to 3; a tap at 1 gives newSelStart 1, which differs from 3, so
		// the buffer is cleared and finishComposingText leaves "cat" as plain text. Typing at the
		// end keeps both values at 3, and nothing happens.
		if (composingText.length() > 0
				&& (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
			composingText.setLength(0);
			updateSuggestions(1);
			InputConnection ic = getCurrentInputConnection();
			if (ic != null) {
				ic.finishComposingText();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is offered to the view first, on the initial press only, so it can close its own
		// popup. An unhandled or repeated press goes to the platform handling.
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0 && keyboardView != null) {
				if (keyboardView.handleBack()) {
					return true;
				}
			}
			return super.onKeyDown(keyCode, event);

		// A hardware delete while composing is routed through onKey, so the buffer and the
		// composing region shrink together. With nothing composed, the editor handles the key
		// itself.
		case KeyEvent.KEYCODE_DEL:
			if (composingText.length() > 0) {
				onKey(Keyboard.KEYCODE_DELETE, null);
				return true;
			}
			return super.onKeyDown(keyCode, event);

		case KeyEvent.KEYCODE_ENTER:
			// Returning false lets Enter reach the editor unchanged.
			return false;

		default:
			break;
		}

		if (keyCode == KeyEvent.KEYCODE_SPACE
				&& (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
			// Alt+Space types 'android' in lower case.

			InputConnection ic = getCurrentInputConnection();
			if (ic == null)
				return false;

			// Alt is cleared first, so the key presses that follow arrive as plain letters.
			ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
			sendKeyDownUp(KeyEvent.KEYCODE_A);
			sendKeyDownUp(KeyEvent.KEYCODE_N);
			sendKeyDownUp(KeyEvent.KEYCODE_D);
			sendKeyDownUp(KeyEvent.KEYCODE_R);
			sendKeyDownUp(KeyEvent.KEYCODE_O);
			sendKeyDownUp(KeyEvent.KEYCODE_I);
			sendKeyDownUp(KeyEvent.KEYCODE_D);
			return true;
		}

		// Other keys are not consumed and go on to the editor.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key up events update the tracked meta key state while composing.

		if (composingEnabled) {
			metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode,
					event);
		}
		return super.onKeyUp(keyCode, event);
	}

	private void fetchSuggestions(String currentInput) {
		// The lookup runs on the lower-cased word, so "Cat" and "cat" give the same query.
		String[] selectionArgs = { currentInput.toLowerCase() };

		try {
			// A new task is made for each lookup. An exception while starting it is printed, and
			// the strip keeps its last contents.
			suggestTask = new SuggestTask(this);
			suggestTask.execute(selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String getWordSeparators() {
		return wordSeparators;
	}

	private boolean isLetterCode(int code) {
		// Uses the code-point form of Character.isLetter, so accented and non-Latin letters count,
		// while digits, punctuation and negative control codes do not.
		if (Character.isLetter(code)) {
			return true;
		} else {
			return false;
		}
	}

	private void updateShiftFromEditor(EditorInfo attribute) {
		// Does nothing before a view exists or when no editor info is given.
		if (attribute != null && keyboardView != null) {
			// Shift follows the editor only on the letter layout; symbol and emoji pages keep
			// their own shift state.
			if (qwertyKeyboard == keyboardView.getKeyboard()) {
				EditorInfo ei = getCurrentInputEditorInfo();
				int caps = 0;
				// Caps mode is asked for only when the editor takes text. For TYPE_NULL or missing
				// editor info, caps stays 0, and only caps lock can shift.
				if (ei != null && ei.inputType != InputType.TYPE_NULL) {
					caps = getCurrentInputConnection().getCursorCapsMode(
							attribute.inputType);
				}
				// Example: at the start of a sentence in a field with sentence caps,
				// getCursorCapsMode returns a nonzero mask, so the next letter comes out shifted.
				// In the middle of a word it returns 0, and shift clears unless capsLocked is set.
				keyboardView.setShifted(capsLocked || caps != 0);
			}
		}
	}

	private void commitComposing(InputConnection ic) {
		// An empty buffer commits nothing, so callers can call this without checking first.
		if (composingText.length() > 0) {
			// A cursor position of 1 puts the cursor after the committed text; the commit also
			// ends the composing region.
			ic.commitText(composingText, 1);
			composingText.setLength(0);
			// Refreshes suggestions so the strip matches the now empty buffer.
			updateSuggestions(1);
		}
	}



	/**
	 * Deletes one char from the composing buffer and mirrors the change in the editor. With more
	 * than one char, the last one (both halves of an emoji's surrogate pair) is removed and the
	 * region is rewritten (for example "cat" becomes "ca"). With exactly one char, the region is replaced by an empty commit, which ends
	 * composing. With nothing composing, a raw DEL key event deletes before the cursor in the
	 * editor itself.
	 */
	private void handleDelete() {
		int length = composingText.length();
		if (length > 1) {
			// offsetByCodePoints steps back one code point, so a surrogate pair is removed as a
			// unit. For "ab" followed by a two-char emoji, the length is 4, the offset is 2, and
			// chars 2 to 4 are deleted.
			composingText.delete(composingText.offsetByCodePoints(length, -1), length);
			getCurrentInputConnection().setComposingText(composingText, 1);
			// Mode 2 keeps lookups out of the delete path, so the strip is not refetched for the
			// shorter word.
			updateSuggestions(2);
		} else if (length > 0) {
			composingText.setLength(0);
			// The empty commit replaces the one-char region with nothing and ends composing.
			getCurrentInputConnection().commitText("", 0);
			updateSuggestions(2);
		} else {
			// With nothing composed, the editor deletes before its own cursor.
			sendKeyDownUp(KeyEvent.KEYCODE_DEL);
		}
		// Deleting back to the start of a sentence can turn auto-shift back on.
		updateShiftFromEditor(getCurrentInputEditorInfo());
	}

	/**
	 * Turns a non-control key code into text. When the input view is shown and shifted, the code
	 * is upper-cased first. Letters go through the composing path with suggestions only when
	 * composingEnabled. Each listed numeric code appends a fixed string, and a code takes the text
	 * of the first branch in this chain that matches it. Any code that is not listed is appended
	 * as a single char. A few emoji branches then commit the whole buffer. Apart from the letter
	 * branch and those, none of these branches refreshes suggestions or the shift state.
	 */
	private void handleCharacter(int primaryCode, int[] keyCodes) {
		// Shift is applied to the code itself; a code with no upper-case form comes back unchanged
		// and continues down the chain.
		if (isInputViewShown() && keyboardView.isShifted()) {
			primaryCode = Character.toUpperCase(primaryCode);
		}
		// Letters compose only when composing is enabled. The cast keeps one UTF-16 char per key.
		if (isLetterCode(primaryCode) && composingEnabled) {
			composingText.append((char) primaryCode);
			getCurrentInputConnection().setComposingText(composingText, 1);
			// Refreshing shift here lets auto-caps turn off once the first letter of a sentence
			// has been typed.
			updateShiftFromEditor(getCurrentInputEditorInfo());
			// Mode 1 starts a lookup for the grown word when prediction is on.
			updateSuggestions(1);
		} else if (primaryCode == 9999) {
			if (keyboardView.getKeyboard() == emojiA1Keyboard) {
				keyboardView.setKeyboard(emojiA2Keyboard);

			}
		} else if (primaryCode == 10000) {
			if (keyboardView.getKeyboard() == emojiA2Keyboard) {
				keyboardView.setKeyboard(emojiA1Keyboard);

			}

		} else if (primaryCode == 58372) {
			// Emoji strings are appended to the composing buffer instead of being committed. They
			// stay in the editor's composing region, together with any letters before them, until
			// a separator, a suggestion pick, a cursor move, closing the keyboard or one of the
			// emoji branches that commit the buffer commits or drops it.
			composingText.append("\ud83d\ude01");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58386) {
			composingText.append("\ud83d\ude02");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57431) {
			composingText.append("\ud83d\ude03");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58389) {
			composingText.append("\ud83d\ude04");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58374) {
			composingText.append("\ud83d\ude06");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58373) {
			composingText.append("\ud83d\ude09");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57430) {
			composingText.append("\ud83d\ude0a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58378) {
			composingText.append("\ud83d\ude0c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57606) {
			composingText.append("\ud83d\ude0d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58370) {
			composingText.append("\ud83d\ude0f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58382) {
			composingText.append("\ud83d\ude12");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57608) {
			composingText.append("\ud83d\ude13");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58371) {
			composingText.append("\ud83d\ude14");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58374) {
			composingText.append("\ud83d\ude16");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58392) {
			composingText.append("\ud83d\ude18");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58391) {
			composingText.append("\ud83d\ude1a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57605) {
			composingText.append("\ud83d\ude1c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58377) {
			composingText.append("\ud83d\ude1d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57432) {
			composingText.append("\ud83d\ude1e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58387) {
			composingText.append("\ud83d\ude22");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58374) {
			composingText.append("\ud83d\ude23");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58369) {
			composingText.append("\ud83d\ude25");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58379) {
			composingText.append("\ud83d\ude28");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58375) {
			composingText.append("\ud83d\ude2b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58385) {
			composingText.append("\ud83d\ude2d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57607) {
			composingText.append("\ud83d\ude31");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58384) {
			composingText.append("\ud83d\ude32");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58381) {
			composingText.append("\ud83d\ude33");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58388) {
			composingText.append("\ud83d\ude0b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58383) {
			composingText.append("\ud83d\ude29");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57433) {
			composingText.append("\ud83d\ude20");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58390) {
			composingText.append("\ud83d\ude21");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58376) {
			composingText.append("\ud83d\ude2a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58380) {
			composingText.append("\ud83d\ude37");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57626) {
			composingText.append("\ud83d\ude06");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57612) {
			composingText.append("\ud83d\ude47");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58156) {
			composingText.append("\ud83d\udc9b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58154) {
			composingText.append("\ud83d\udc99");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58157) {
			composingText.append("\ud83d\udc9c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58152) {
			composingText.append("\ud83d\udc95");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58155) {
			composingText.append("\ud83d\udc9a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57378) {
			composingText.append("\ud83d\udc9d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57379) {
			composingText.append("\ud83d\udc94");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58151) {
			composingText.append("\ud83d\udc96");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58153) {
			composingText.append("\ud83d\udc98");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58158) {
			composingText.append("\u2728");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58159) {
			composingText.append("\u2b50");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58165) {
			composingText.append("\u2600");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58164) {
			composingText.append("\ud83d\udca2");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57377) {
			// This code appends a plain ASCII char through the same composing path as the emoji
			// strings, so it joins the buffer rather than being committed at once.
			composingText.append("!");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58167) {
			composingText.append("\ud83c\udfb7");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57376) {
			composingText.append("\ud83c\udfb8");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58166) {
			composingText.append("\ud83c\udfba");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57660) {
			composingText.append("\ud83d\udca4");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58160) {
			composingText.append("\ud83d\udca8");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58161) {
			composingText.append("\ud83d\udca6");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58150) {
			composingText.append("\ud83c\udfb6");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 9377) {
			composingText.append("\u2606");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57395) {
			composingText.append("\ud83c\udf84");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57373) {
			composingText.append("\ud83c\udfb5");
			getCurrentInputConnection().setComposingText(composingText, 1);
			// After showing the string, commitComposing commits the whole buffer, including
			// letters typed before it, then empties it and refreshes suggestions. Example: with
			// "hi" composing, this key leaves "hi" plus the new string committed and the buffer
			// empty.
			commitComposing(getCurrentInputConnection());

		} else if (primaryCode == 57876) {
			composingText.append("\ud83c\udd92");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57406) {
			composingText.append("\ud83c\udfb5");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57629) {
			composingText.append("\ud83d\udd25");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57434) {
			composingText.append("\ud83d\udca9");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57358) {
			composingText.append("\ud83d\udc4d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58401) {
			composingText.append("\ud83d\udc4e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58400) {
			composingText.append("\ud83d\udc4c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57357) {
			composingText.append("\ud83d\udc4a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57360) {
			composingText.append("\u270a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57361) {
			composingText.append("\u270c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58398) {
			composingText.append("\ud83d\udc4b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57362) {
			composingText.append("\u270b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58402) {
			composingText.append("\ud83d\udc50");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57902) {
			composingText.append("\ud83d\udc46");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57903) {
			composingText.append("\ud83d\udc47");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57905) {
			composingText.append("\ud83d\udc49");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57904) {
			composingText.append("\ud83d\udc48");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58407) {
			composingText.append("\ud83d\ude4c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58397) {
			composingText.append("\ud83d\ude4f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57359) {
			composingText.append("\u261d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58399) {
			composingText.append("\ud83d\udc4f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57676) {
			composingText.append("\ud83d\udcaa");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57857) {
			composingText.append("\ud83d\udeb6");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57621) {
			composingText.append("\ud83c\udfc3");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58408) {
			composingText.append("\ud83d\udc6b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58655) {
			composingText.append("\ud83d\udc83");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58409) {
			composingText.append("\ud83d\udc6f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58404) {
			composingText.append("\ud83d\ude46");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58403) {
			composingText.append("\ud83d\ude45");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57939) {
			composingText.append("\ud83d\udc81");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58406) {
			composingText.append("\ud83d\ude47");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57617) {
			composingText.append("\ud83d\udc8f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58405) {
			composingText.append("\ud83d\udc91");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58142) {
			composingText.append("\ud83d\udc86");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58143) {
			composingText.append("\ud83d\udc87");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58141) {
			composingText.append("\ud83d\udc85");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57345) {
			composingText.append("\ud83d\udc66");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57346) {
			composingText.append("\ud83d\udc67");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57349) {
			composingText.append("\ud83d\udc69");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57348) {
			composingText.append("\ud83d\udc68");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58650) {
			composingText.append("\ud83d\udc76");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58649) {
			composingText.append("\ud83d\udc75");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58648) {
			composingText.append("\ud83d\udc74");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58645) {
			composingText.append("\ud83d\udc71");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58646) {
			composingText.append("\ud83d\udc72");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58647) {
			composingText.append("\ud83d\udc73");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58651) {
			composingText.append("\ud83d\udc77");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57682) {
			composingText.append("\ud83d\udc6e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57422) {
			composingText.append("\ud83d\udc7c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58652) {
			composingText.append("\ud83d\udc78");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58654) {
			composingText.append("\ud83d\udc82");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57628) {
			composingText.append("\ud83d\udc80");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58678) {
			composingText.append("\ud83d\udc63");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57347) {
			composingText.append("\ud83d\udc8b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58396) {
			composingText.append("\ud83d\udc44");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58395) {
			composingText.append("\ud83d\udc42");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58393) {
			composingText.append("\ud83d\udc40");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58394) {
			composingText.append("\ud83d\udc43");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58657) {
			composingText.append("\ud83d\udc26");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58659) {
			composingText.append("\ud83d\udc24");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58670) {
			composingText.append("\ud83d\udc14");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57429) {
			composingText.append("\ud83d\udc27");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58661) {
			composingText.append("\ud83d\udc1b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57610) {
			composingText.append("\ud83d\udc19");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57609) {
			composingText.append("\ud83d\udc35");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58658) {
			composingText.append("\ud83d\udc20");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57369) {
			composingText.append("\ud83d\udc1f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57428) {
			composingText.append("\ud83d\udc33");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58656) {
			composingText.append("\ud83d\udc2c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58118) {
			composingText.append("\ud83d\udc90");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57392) {
			composingText.append("\ud83c\udf38");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58116) {
			composingText.append("\ud83c\udf37");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57616) {
			composingText.append("\ud83c\udf40");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57394) {
			composingText.append("\ud83c\udf39");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58117) {
			composingText.append("\ud83c\udf3b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58115) {
			composingText.append("\ud83c\udf3a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57624) {
			composingText.append("\ud83c\udf41");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58439) {
			composingText.append("\ud83c\udf43");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57625) {
			composingText.append("\ud83c\udf42");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58119) {
			composingText.append("\ud83c\udf34");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58120) {
			composingText.append("\ud83c\udf35");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58436) {
			composingText.append("\ud83c\udf3e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58433) {
			composingText.append("\ud83c\udf40");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57418) {
			composingText.append("\u2600");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57419) {
			composingText.append("\u2614");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57417) {
			composingText.append("\u2601");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57416) {
			composingText.append("\u26c4");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57420) {
			composingText.append("\ud83c\udf19");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57661) {
			composingText.append("\u26a1");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58435) {
			composingText.append("\ud83c\udf00");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58430) {
			composingText.append("\ud83c\udf0a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57423) {
			composingText.append("\ud83d\udc31");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57426) {
			composingText.append("\ud83d\udc36");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57427) {
			composingText.append("\ud83d\udc2d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58660) {
			composingText.append("\ud83d\udc39");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58668) {
			composingText.append("\ud83d\udc30");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58666) {
			composingText.append("\ud83d\udc3a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58673) {
			composingText.append("\ud83d\udc38");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57424) {
			composingText.append("\ud83d\udc2f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58663) {
			composingText.append("\ud83d\udc28");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57425) {
			composingText.append("\ud83d\udc3b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57611) {
			composingText.append("\ud83d\udc37");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58667) {
			composingText.append("\ud83d\udc2e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58671) {
			composingText.append("\ud83d\udc17");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58664) {
			composingText.append("\ud83d\udc12");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57370) {
			composingText.append("\ud83d\udc34");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57652) {
			composingText.append("\ud83d\udc0e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58672) {
			composingText.append("\ud83d\udc2b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58665) {
			composingText.append("\ud83d\udc11");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58662) {
			composingText.append("\ud83d\udc18");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58669) {
			composingText.append("\ud83d\udc0d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58422) {
			composingText.append("\ud83c\udf8d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58423) {
			composingText.append("\ud83d\udc9d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58424) {
			composingText.append("\ud83c\udf8e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58426) {
			composingText.append("\ud83c\udf92");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58425) {
			composingText.append("\ud83c\udf19");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58427) {
			composingText.append("\ud83c\udf8f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57623) {
			composingText.append("\ud83c\udf86");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58432) {
			composingText.append("\ud83c\udf87");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58434) {
			composingText.append("\ud83c\udf90");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58438) {
			composingText.append("\ud83c\udf91");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58437) {
			composingText.append("\ud83c\udf83");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57627) {
			composingText.append("\ud83d\udc7b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58440) {
			composingText.append("\ud83c\udf85");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57395) {
			composingText.append("\ud83c\udf84");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57618) {
			composingText.append("\ud83c\udf81");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58149) {
			composingText.append("\ud83d\udd14");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58130) {
			composingText.append("\ud83c\udf89");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58128) {
			composingText.append("\ud83c\udf88");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57638) {
			composingText.append("\ud83d\udcbf");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57639) {
			composingText.append("\ud83d\udcc0");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57352) {
			composingText.append("\ud83d\udcf7");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57405) {
			composingText.append("\ud83c\udfa5");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57356) {
			composingText.append("\ud83d\udcbb");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57642) {
			composingText.append("\ud83d\udcfa");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57354) {
			composingText.append("\ud83d\udcf1");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57355) {
			composingText.append("\ud83d\udce0");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57353) {
			composingText.append("\u260e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58134) {
			composingText.append("\ud83d\udcbd");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57641) {
			composingText.append("\ud83d\udcfc");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57665) {
			composingText.append("\ud83d\udd0a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57666) {
			composingText.append("\ud83d\udce2");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58135) {
			composingText.append("\ud83d\udce3");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57640) {
			composingText.append("\ud83d\udcfb");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57675) {
			composingText.append("\ud83d\udce1");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57873) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57620) {
			composingText.append("\ud83d\udd0d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57669) {
			composingText.append("\ud83d\udd13");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57668) {
			composingText.append("\ud83d\udd12");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57407) {
			composingText.append("\ud83d\udd11");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58131) {
			composingText.append("\u2702");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57622) {
			composingText.append("\ud83d\udd28");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57615) {
			composingText.append("\ud83d\udca1");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57604) {
			composingText.append("\ud83d\udcf2");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57603) {
			composingText.append("\ud83d\udce9");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57601) {
			composingText.append("\ud83d\udced");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57602) {
			composingText.append("\ud83d\udcee");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57663) {
			composingText.append("\ud83d\udec0");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57664) {
			composingText.append("\ud83d\udebd");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57631) {
			composingText.append("\ud83d\udcba");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57647) {
			composingText.append("\ud83d\udcb0");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57393) {
			composingText.append("\ud83d\udd31");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58126) {
			composingText.append("\ud83d\udeac");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58129) {
			composingText.append("\ud83d\udca3");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57619) {
			composingText.append("\ud83d\udd2b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58127) {
			composingText.append("\ud83d\udc8a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57659) {
			composingText.append("\ud83d\udc89");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58411) {
			composingText.append("\ud83c\udfc8");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58410) {
			composingText.append("\ud83c\udfc0");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57368) {
			composingText.append("\u26bd");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57366) {
			composingText.append("\u26be");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57365) {
			composingText.append("\ud83c\udfbe");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57364) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58412) {
			composingText.append("\ud83c\udfb1");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58413) {
			composingText.append("\ud83c\udfca");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57367) {
			composingText.append("\ud83c\udfc4");
			getCurrentInputConnection().setComposingText(composingText, 1);
			// Another committing branch. The next letter or emoji starts a fresh composing region
			// instead of joining this one.
			commitComposing(getCurrentInputConnection());

		} else if (primaryCode == 57363) {
			composingText.append("\ud83c\udfbf");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57870) {
			composingText.append("\u2660");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57868) {
			composingText.append("\u2665");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57871) {
			composingText.append("\u2663");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57869) {
			composingText.append("\u2666");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57649) {
			composingText.append("\ud83c\udfc6");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57643) {
			composingText.append("\ud83d\udc7e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57648) {
			composingText.append("\ud83c\udfaf");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57645) {
			composingText.append("\ud83c\udc04");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58148) {
			composingText.append("\ud83c\udfac");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58113) {
			composingText.append("\ud83d\udcdd");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57672) {
			composingText.append("\ud83d\udcd6");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58626) {
			composingText.append("\ud83c\udfa8");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57404) {
			composingText.append("\ud83c\udfa4");
			getCurrentInputConnection().setComposingText(composingText, 1);
			// Like the other committing branches, this calls setComposingText first and commits
			// right after, so the editor sees the composed text just before the commit finalizes
			// it.
			commitComposing(getCurrentInputConnection());

		} else if (primaryCode == 58122) {
			composingText.append("\ud83c\udfa7");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57410) {
			composingText.append("\ud83c\udfba");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57408) {
			composingText.append("\ud83c\udfb7");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57409) {
			composingText.append("\ud83c\udfb8");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57644) {
			composingText.append("\u303d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57351) {
			composingText.append("\ud83d\udc5e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58138) {
			composingText.append("\ud83d\udc61");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57662) {
			composingText.append("\ud83d\udc60");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58139) {
			composingText.append("\ud83d\udc62");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57350) {
			composingText.append("\ud83d\udc55");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58114) {
			composingText.append("\ud83d\udc54");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58137) {
			composingText.append("\ud83d\udc57");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58145) {
			composingText.append("\ud83d\udc58");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58146) {
			composingText.append("\ud83d\udc59");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58132) {
			composingText.append("\ud83c\udf80");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58627) {
			composingText.append("\ud83c\udfa9");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57614) {
			composingText.append("\ud83d\udc51");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58136) {
			composingText.append("\ud83d\udc52");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58428) {
			composingText.append("\ud83c\udf02");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57630) {
			composingText.append("\ud83d\udcbc");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58147) {
			composingText.append("\ud83d\udc5c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58140) {
			composingText.append("\ud83d\udc84");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57396) {
			composingText.append("\ud83d\udc8d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57397) {
			composingText.append("\ud83d\udc8e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57413) {
			composingText.append("\u2615");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58168) {
			composingText.append("\ud83c\udf75");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57415) {
			composingText.append("\ud83c\udf7a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58124) {
			composingText.append("\ud83c\udf7b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57412) {
			composingText.append("\ud83c\udf78");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58123) {
			composingText.append("\ud83c\udf76");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57411) {
			composingText.append("\ud83c\udf74");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57632) {
			composingText.append("\ud83c\udf54");
			getCurrentInputConnection().setComposingText(composingText, 1);
			// Because this branch commits, a delete key pressed next finds the buffer empty and
			// sends a raw DEL to the editor rather than trimming the buffer.
			commitComposing(getCurrentInputConnection());

		} else if (primaryCode == 58171) {
			composingText.append("\ud83c\udf5f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58175) {
			composingText.append("\ud83c\udf5d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58177) {
			composingText.append("\ud83c\udf5b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58188) {
			composingText.append("\ud83c\udf71");
			getCurrentInputConnection().setComposingText(composingText, 1);
			// Committing here also refreshes suggestions through commitComposing, unlike the plain
			// emoji branches, which leave the strip as it was.
			commitComposing(getCurrentInputConnection());

		} else if (primaryCode == 58180) {
			composingText.append("\ud83c\udf63");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58178) {
			composingText.append("\ud83c\udf59");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58173) {
			composingText.append("\ud83c\udf58");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58174) {
			composingText.append("\ud83c\udf5a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58176) {
			composingText.append("\ud83c\udf5c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58189) {
			composingText.append("\ud83c\udf72");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58169) {
			composingText.append("\ud83c\udf5e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57671) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58179) {
			composingText.append("\ud83c\udf62");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58172) {
			composingText.append("\ud83c\udf61");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58170) {
			composingText.append("\ud83c\udf66");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58431) {
			composingText.append("\ud83c\udf67");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58187) {
			composingText.append("\ud83c\udf82");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57414) {
			composingText.append("\ud83c\udf70");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58181) {
			composingText.append("\ud83c\udf4e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58182) {
			composingText.append("\ud83c\udf4a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58184) {
			composingText.append("\ud83c\udf49");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58183) {
			composingText.append("\ud83c\udf53");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58186) {
			composingText.append("\ud83c\udf46");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58185) {
			composingText.append("\ud83c\udf45");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57398) {
			composingText.append("\ud83c\udfe0");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57687) {
			composingText.append("\ud83c\udfeb");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57400) {
			composingText.append("\ud83c\udfe2");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57683) {
			composingText.append("\ud83c\udfe3");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57685) {
			composingText.append("\ud83c\udfe5");
			getCurrentInputConnection().setComposingText(composingText, 1);
			// Committing branch. A cursor move afterwards finds no buffer, so onUpdateSelection
			// has nothing to drop.
			commitComposing(getCurrentInputConnection());

		} else if (primaryCode == 57677) {
			composingText.append("\ud83c\udfe6");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57686) {
			composingText.append("\ud83c\udfea");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58625) {
			composingText.append("\ud83c\udfe9");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57688) {
			composingText.append("\ud83c\udfe8");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58429) {
			composingText.append("\ud83c\udfe9");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57399) {
			composingText.append("\u26ea");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58628) {
			composingText.append("\ud83c\udfec");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58442) {
			composingText.append("\ud83c\udf07");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57670) {
			composingText.append("\ud83c\udf06");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58634) {
			composingText.append("\ud83c\udf67");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58629) {
			composingText.append("\ud83c\udfef");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58630) {
			composingText.append("\ud83c\udff0");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57634) {
			composingText.append("\u26fa");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58632) {
			composingText.append("\ud83c\udfed");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58633) {
			composingText.append("\ud83d\uddfc");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57403) {
			composingText.append("\ud83d\uddfb");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57421) {
			composingText.append("\ud83c\udf04");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58441) {
			composingText.append("\ud83c\udf05");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58443) {
			composingText.append("\ud83c\udf03");
			getCurrentInputConnection().setComposingText(composingText, 1);
			// Committing branch. A separator typed next has no pending word to commit and only
			// sends its own char through handleRawCode.
			commitComposing(getCurrentInputConnection());

		} else if (primaryCode == 58653) {
			composingText.append("\ud83d\uddfd");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58444) {
			composingText.append("\ud83c\udf08");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57636) {
			composingText.append("\ud83c\udfa1");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57633) {
			composingText.append("\u26f2");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58419) {
			composingText.append("\ud83c\udfa2");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57858) {
			composingText.append("\ud83d\udea2");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57653) {
			composingText.append("\ud83d\udea4");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57372) {
			composingText.append("\u26f5");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57373) {
			composingText.append("\u2708");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57613) {
			composingText.append("\ud83d\ude80");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57654) {
			composingText.append("\ud83d\udeb2");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58414) {
			composingText.append("\ud83d\ude99");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57371) {
			composingText.append("\ud83d\ude97");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57690) {
			composingText.append("\ud83d\ude95");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57689) {
			composingText.append("\ud83d\ude8c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58418) {
			composingText.append("\ud83d\ude93");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58416) {
			composingText.append("\ud83d\ude92");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58417) {
			composingText.append("\ud83d\ude91");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58415) {
			composingText.append("\ud83d\ude9a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57374) {
			composingText.append("\ud83d\ude83");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57401) {
			composingText.append("\ud83d\ude89");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58421) {
			composingText.append("\ud83d\ude84");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57375) {
			composingText.append("\ud83d\ude85");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57637) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);
			commitComposing(getCurrentInputConnection());

		} else if (primaryCode == 57402) {
			composingText.append("\u26fd");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57678) {
			composingText.append("\ud83d\udea5");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57938) {
			composingText.append("\u26a0");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57655) {
			composingText.append("\ud83d\udea7");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57865) {
			composingText.append("\ud83d\udd30");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57684) {
			composingText.append("\ud83c\udfe7");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57651) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57680) {
			composingText.append("\ud83d\ude8f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58144) {
			composingText.append("\ud83d\udc88");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57635) {
			composingText.append("\u2668");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57650) {
			composingText.append("\ud83c\udfc1");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57667) {
			composingText.append("\ud83c\udf8c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58635) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58644) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58643) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58636) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58637) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58641) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58639) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58642) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58640) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58638) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57884) {
			// These codes append digit chars into the composing buffer, unlike handleRawCode,
			// which sends any separator digit to the editor as a key event.
			composingText.append("1");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57885) {
			composingText.append("2");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57886) {
			composingText.append("3");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57887) {
			composingText.append("4");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57888) {
			composingText.append("5");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57889) {
			composingText.append("6");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57890) {
			composingText.append("7");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57891) {
			composingText.append("8");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57892) {
			composingText.append("9");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57893) {
			composingText.append("0");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57872) {
			composingText.append("2");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57906) {
			composingText.append("\u2b06");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57907) {
			composingText.append("\u2b07");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57909) {
			composingText.append("\u2b05");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57908) {
			composingText.append("\u27a1");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57910) {
			composingText.append("\u2197");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57911) {
			composingText.append("\u2196");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57912) {
			composingText.append("\u2198");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57913) {
			composingText.append("\u2199");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57915) {
			composingText.append("\u25c0");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57914) {
			composingText.append("\u25b6");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57917) {
			composingText.append("\u23ea");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57916) {
			composingText.append("\u23e9");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57933) {
			composingText.append("\ud83c\udd97");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57874) {
			composingText.append("\ud83c\udd95");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57932) {
			composingText.append("\ud83d\udd1d");
			getCurrentInputConnection().setComposingText(composingText, 1);
			// Committing branch. Closing the keyboard right after this has nothing left to commit.
			commitComposing(getCurrentInputConnection());

		} else if (primaryCode == 57875) {
			composingText.append("\ud83c\udd99");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57876) {
			composingText.append("\ud83c\udd92");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58631) {
			composingText.append("\ud83c\udfa6");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57859) {
			composingText.append("\ud83c\ude01");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57867) {
			composingText.append("\ud83d\udcf6");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57898) {
			composingText.append("\ud83c\ude32");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57899) {
			composingText.append("\ud83c\ude33");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57894) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);
			commitComposing(getCurrentInputConnection());

		} else if (primaryCode == 57895) {
			composingText.append("\ud83c\ude35");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57900) {
			composingText.append("\ud83c\ude2f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57901) {
			composingText.append("\ud83c\ude3a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57877) {
			composingText.append("\ud83c\ude36");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57878) {
			composingText.append("\ud83c\ude1a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57879) {
			composingText.append("\ud83c\ude37");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57880) {
			composingText.append("\ud83c\ude38");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57896) {
			composingText.append("\ud83c\ude02");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57681) {
			composingText.append("\ud83d\udebb");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57656) {
			composingText.append("\ud83d\udeb9");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57657) {
			composingText.append("\ud83d\udeba");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57658) {
			composingText.append("\ud83d\udebc");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57864) {
			composingText.append("\ud83d\udead");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57679) {
			composingText.append("\ud83c\udd7f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57866) {
			composingText.append("\u267f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58420) {
			composingText.append("\ud83d\ude87");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58121) {
			composingText.append("\ud83d\udebe");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58133) {
			composingText.append("\u3299");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58125) {
			composingText.append("\u3297");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57863) {
			composingText.append("\ud83d\udd1e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57897) {
			composingText.append("\ud83c\udd94");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57862) {
			composingText.append("\u2733");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57861) {
			composingText.append("\u2734");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57860) {
			composingText.append("\ud83d\udc9f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57646) {
			composingText.append("\ud83c\udd9a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57936) {
			composingText.append("\ud83d\udcf3");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57937) {
			composingText.append("\ud83d\udcf4");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57674) {
			composingText.append("\ud83d\udcb9");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57673) {
			composingText.append("\ud83d\udcb1");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57919) {
			composingText.append("\u2648");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57920) {
			composingText.append("\u2649");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57921) {
			composingText.append("\u264a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57922) {
			composingText.append("\u264b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57923) {
			composingText.append("\u264c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57924) {
			composingText.append("\u264d");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57925) {
			composingText.append("\u264e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57926) {
			composingText.append("\u264f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57927) {
			composingText.append("\u2650");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57928) {
			composingText.append("\u2651");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57929) {
			composingText.append("\u2652");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57930) {
			composingText.append("\u2653");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57931) {
			composingText.append("\u26ce");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57918) {
			composingText.append("\ud83d\udd2f");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58674) {
			composingText.append("\ud83c\udd70");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58675) {
			composingText.append("\ud83c\udd71");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58676) {
			composingText.append("\ud83c\udd8e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58677) {
			composingText.append("\ud83c\udd7e");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57882) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57881) {
			composingText.append("\ud83d\udd34");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57883) {
			composingText.append("");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57391) {
			composingText.append("\ud83d\udd5b");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57380) {
			composingText.append("\ud83d\udd50");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57381) {
			composingText.append("\ud83d\udd51");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57382) {
			composingText.append("\ud83d\udd52");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57383) {
			composingText.append("\ud83d\udd53");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57384) {
			composingText.append("\ud83d\udd54");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57385) {
			composingText.append("\ud83d\udd55");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57386) {
			composingText.append("\ud83d\ude4c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57387) {
			composingText.append("\ud83d\udd57");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57388) {
			composingText.append("\ud83d\udd58");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57389) {
			composingText.append("\ud83d\udd59");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57390) {
			composingText.append("\ud83d\udd5a");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58162) {
			composingText.append("\u2b55");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58163) {
			composingText.append("\u274c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57934) {
			composingText.append("\u00a9");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 57935) {
			composingText.append("\ud83d\ude4c");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else if (primaryCode == 58679) {
			composingText.append("\u2122");
			getCurrentInputConnection().setComposingText(composingText, 1);

		} else {
			// Any code that is not listed ends up here as one char, including letters when
			// composing is disabled. Such chars still enter the buffer and the composing region
			// but start no lookup. Word separators never get here, because onKey handles them
			// first.
			composingText.append((char) primaryCode);
			getCurrentInputConnection().setComposingText(composingText, 1);
		}
	}

	/**
	 * Helper to send a character to the editor as raw key events.
	 */
	private void sendKeyDownUp(int keyEventCode) {
		// The down and up events together form one full key press. handleDelete, handleRawCode and
		// the Alt+Space handler use this for DEL, Enter, digits and letters.
		getCurrentInputConnection().sendKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
		getCurrentInputConnection().sendKeyEvent(
				new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
	}

	/**
	 * Close the input method. This will first commit any typed characters to
	 * the editor.
	 */
	private void closeInput() {
		// Commits first, because the buffer would otherwise stay composing, and onStartInput and
		// onFinishInput clear it without committing.
		commitComposing(getCurrentInputConnection());
		// Flags of 0 ask for the keyboard window to be hidden with no extra conditions.
		requestHideSelf(0);
		// Dismisses popups still open on the view.
		keyboardView.closing();
	}

	/**
	 * Handles a tap on the strip. position indexes suggestionList on the prediction path and the
	 * completions array on the other path. The branch taken matches updateSuggestions: SDK 18 or
	 * later with prediction on uses fetched suggestions.
	 */
	public void pickSuggestion(int position, List suggestionList) {
		// Logs each tapped position at error level.
		Log.e("position", String.valueOf(position));
		// "prediction" is read with the same default of false as in updateSuggestions, so with the
		// key unset a tap goes to the completion path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&& prefs.getBoolean("prediction", false)) {
			// An empty list or an out-of-range position skips the replacement; if text is
			// composed, the buffer is then committed as typed.
			if (suggestionList.size() > 0 && position >= 0
					&& position < suggestionList.size()) {
				
				// Only the entry at position 0 is added to the dictionary. Example: for the list
				// ["teh", "the"], tapping 0 stores "teh", and tapping 1 stores nothing.
				if(position == 0)
				{
					suggestionEngine.dictionary.addWord((String) suggestionList.get(position));
				}
				

				// The chosen word replaces both the buffer and the region but stays composing, so
				// a later separator, cursor move or close commits or drops it. Example: buffer
				// "teh", pick "the", and the buffer now reads "the".
				composingText.setLength(0);
				composingText.append((String) suggestionList.get(position));
				getCurrentInputConnection().setComposingText(
						(CharSequence) suggestionList.get(position), 1);
				if (candidateView != null) {
					candidateView.clear();
				}
				// The editor's caps mode can change after the replacement, so shift is refreshed.
				updateShiftFromEditor(getCurrentInputEditorInfo());
			} else if (composingText.length() > 0) {
				commitComposing(getCurrentInputConnection());
			}
		} else {
			// Completion path. It needs completion mode, a non-null array and a position within
			// its length.
			if (completionMode && completions != null && position >= 0
					&& position < completions.length) {
				CompletionInfo ci = completions[position];
				// commitCompletion hands the chosen CompletionInfo back to the editor, and the
				// strip is then cleared. composingText is not touched here.
				getCurrentInputConnection().commitCompletion(ci);
				if (candidateView != null) {
					candidateView.clear();
				}
				updateShiftFromEditor(getCurrentInputEditorInfo());
			} else if (composingText.length() > 0) {
				commitComposing(getCurrentInputConnection());
			}
		}
	}

	/**
	 * Two shift taps less than 800 ms apart flip capsLocked; any other tap only records its time.
	 */
	private void handleShiftDoubleTap() {
		long now = System.currentTimeMillis();
		// Example: taps at 1000 and 1500 ms give 1800 > 1500, so caps lock flips and the time
		// resets to 0. A tap at 2000 then fails 800 > 2000 and just records 2000.
		if (800 + lastShiftTapTime > now) {
			capsLocked = !capsLocked;
			lastShiftTapTime = 0;
		} else {
			lastShiftTapTime = now;
		}
	}

	/**
	 * Time in ms of the last unpaired shift tap. It starts at 0 and is set back to 0 after a
	 * double tap, so the tap after a double tap only records a new start time.
	 */
	private long lastShiftTapTime;

	private void handleShiftKey() {
		if (keyboardView != null) {
			Keyboard currentKeyboard = keyboardView.getKeyboard();
			if (qwertyKeyboard == currentKeyboard) {
				// Tap timing is recorded before shifting, so capsLocked is already current for
				// this tap. Trace: one tap from unshifted gives shifted; a second tap within 800
				// ms locks caps and shift stays on. A later pair within 800 ms unlocks, and the
				// second tap's toggle turns shift off.
				handleShiftDoubleTap();
				keyboardView.setShifted(capsLocked
						|| !keyboardView.isShifted());

			} else if (currentKeyboard == symbolsKeyboard) {
				// On plain symbols, shift swaps to the shifted symbol page and marks both objects
				// as shifted.
				symbolsKeyboard.setShifted(true);
				keyboardView.setKeyboard(symbolsShiftKeyboard);
				symbolsShiftKeyboard.setShifted(true);

			} else if (currentKeyboard == symbolsShiftKeyboard) {
				// The reverse swap back to plain symbols, marking both objects unshifted. Emoji
				// layouts match no branch, so shift does nothing on them.
				symbolsShiftKeyboard.setShifted(false);
				keyboardView.setKeyboard(symbolsKeyboard);
				symbolsKeyboard.setShifted(false);

			}

		}
	}

	

	private void showImePicker() {
		// Opens the system input method chooser; onKey reaches this through code -100.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showInputMethodPicker();
	}

	private void handleRawCode(int primaryCode) {
		switch (primaryCode) {
		// Code 10, a line feed, becomes an Enter key press, so the editor runs its own Enter
		// handling instead of receiving a raw line feed char.
		case 10:
			sendKeyDownUp(KeyEvent.KEYCODE_ENTER);
			break;

		default:

			// Digits become key events: '7' is 55, 55 - 48 gives 7, and adding that to KEYCODE_0
			// gives KEYCODE_7, because the digit key codes are consecutive.
			if (primaryCode >= '0' && primaryCode <= '9') {
				sendKeyDownUp(KeyEvent.KEYCODE_0 + primaryCode - '0');
			} else {
				// Every other separator is committed as a single char with the cursor after it.
				getCurrentInputConnection().commitText(
						String.valueOf((char) primaryCode), 1);
			}
			break;
		}

	}

	/**
	 * mode == 1 asks for fresh suggestions. Any other value (handleDelete passes 2) only keeps the
	 * strip visible without fetching. Fetching needs SDK 18 or later and the "prediction"
	 * preference, which defaults to false here. It is also skipped in completion mode, where the
	 * editor supplies the strip. An empty buffer clears the suggestions.
	 */
	private void updateSuggestions(int mode) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&& prefs.getBoolean("prediction", false) && mode == 1) {

			// In completion mode the editor fills the strip, so nothing is fetched or cleared.
			if (!completionMode) {
				if (composingText.length() > 0) {
					fetchSuggestions(composingText.toString());
				} else {
					// For an empty buffer the strip gets a null list, which clears it.
					showSuggestions(null, false, false);
				}
			}
		} else {

			// Without fetching, a non-empty buffer sends an empty list. showSuggestions then makes
			// the strip visible only while the fullscreen extract view is shown.
			if (!completionMode && composingText.length() > 0) {
				showSuggestions(new ArrayList(), true, true);
			}
		}

	}

	/**
	 * Pushes a list into the strip. The strip is made visible when the list has items or the
	 * extract view is showing; it is never hidden here, only in onFinishInput. A null list is
	 * passed on to the CandidateView as it is.
	 */
	public void showSuggestions(List suggestionList, boolean completionsFound,
			boolean typedWordIsValid) {
		if (suggestionList != null && suggestionList.size() > 0) {
			setCandidatesViewShown(true);
		} else if (isExtractViewShown()) {
			setCandidatesViewShown(true);
		}
		if (candidateView != null) {
			candidateView.setSuggestions(suggestionList, completionsFound, typedWordIsValid);
		}
	}

	public boolean isWordSeparator(int code) {
		String separators = getWordSeparators();
		// The code is cast to a char and looked up in the separator string. Negative control codes
		// wrap to chars near the top of the 16-bit range, so they count as separators only if the
		// resource lists such a char.
		return separators.contains(String.valueOf((char) code));
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {

		// Logs every key code at debug level.
		Log.d("Main", "Primary Code: " + primaryCode);

		// Separators are checked before any control code, so a char in the separator string never
		// reaches a later branch.
		if (isWordSeparator(primaryCode)) {

			// Handle separator
			if (composingText.length() > 0) {
				// The pending word is committed before the separator is sent, so "cat" followed by
				// a separator lands in the editor in that order.
				commitComposing(getCurrentInputConnection());
			}
			handleRawCode(primaryCode);
			// Refreshes shift after the separator, for example so a new sentence can start
			// shifted.
			updateShiftFromEditor(getCurrentInputEditorInfo());
		} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
			handleDelete();
		} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
			handleShiftKey();
		} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			// KEYCODE_CANCEL commits the buffer and hides the keyboard.
			closeInput();
		} else if (primaryCode == -100) {
			showImePicker();
		} else if (primaryCode == -12 && keyboardView != null) {
			// Code -12 opens plain symbols, and -11 and -10 below return to letters or open the
			// first A emoji page. Layout switches leave the buffer alone, so composed text
			// survives them.
			keyboardView.setKeyboard(symbolsKeyboard);
			// The view's shifted flag is cleared on entering symbols.
			keyboardView.setShifted(false);

		} else if (primaryCode == -11 && keyboardView != null) {
			keyboardView.setKeyboard(qwertyKeyboard);

		} else if (primaryCode == -10 && keyboardView != null) {
			keyboardView.setKeyboard(emojiA1Keyboard);

		} else if (primaryCode == -21 && keyboardView != null) {
			// Each of -21, -31, -41, -51 and -61 steps forward within one emoji group and wraps at
			// its end. From a page outside the group it lands on the group's second page, as
			// cycleKeyboardsForward explains.
			cycleKeyboardsForward(new KeyboardLayout[] { emojiA1Keyboard,
					emojiA2Keyboard, emojiA3Keyboard, emojiA4Keyboard });

		} else if (primaryCode == -31 && keyboardView != null) {
			cycleKeyboardsForward(new KeyboardLayout[] { emojiB1Keyboard,
					emojiB2Keyboard });

		} else if (primaryCode == -41 && keyboardView != null) {
			cycleKeyboardsForward(new KeyboardLayout[] { emojiC1Keyboard,
					emojiC2Keyboard, emojiC3Keyboard, emojiC4Keyboard, emojiC5Keyboard });
		} else if (primaryCode == -51 && keyboardView != null) {
			cycleKeyboardsForward(new KeyboardLayout[] { emojiD1Keyboard,
					emojiD2Keyboard, emojiD3Keyboard });
		} else if (primaryCode == -61 && keyboardView != null) {
			cycleKeyboardsForward(new KeyboardLayout[] { emojiE1Keyboard,
					emojiE2Keyboard, emojiE3Keyboard, emojiE4Keyboard });
		} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {
			// KEYCODE_MODE_CHANGE toggles between letters and symbols. From either symbol page it
			// goes to qwerty; from any other layout, emoji pages included, it goes to plain
			// symbols.
			Keyboard current = keyboardView.getKeyboard();
			Keyboard next = null;
			if (current == symbolsKeyboard || current == symbolsShiftKeyboard) {
				next = qwertyKeyboard;
			} else {
				next = symbolsKeyboard;
			}
			keyboardView.setKeyboard(next);
			if (next == symbolsKeyboard) {
				// The plain symbol page is set unshifted each time it is entered this way.
				next.setShifted(false);
			}
		} else {

			// Every remaining code counts as text and goes to handleCharacter.
			handleCharacter(primaryCode, keyCodes);
		}

	}

	/**
	 * Shows the layout after the current one in keyLayouts and wraps from the last element to the
	 * first.
	 */
	public void cycleKeyboardsForward(KeyboardLayout[] keyLayouts) {

		// The index starts at 0, so if the shown layout is not in the array, the next step shows
		// element 1. Example: pressing -21 on qwerty shows A2, not A1.
		int currentIndex = 0;

		// The loop scans the whole array, so with a repeated entry the last match wins.
		for (int i = 0; i < keyLayouts.length; i++) {
			if (keyLayouts[i] == keyboardView.getKeyboard()) {
				currentIndex = i;
			}
		}

		// Example for group A, length 4: from A4, 3 + 1 = 4 is not below 4, so A1 is shown.
		if (currentIndex + 1 < keyLayouts.length) {

			keyboardView.setKeyboard(keyLayouts[currentIndex + 1]);

		} else {

			keyboardView.setKeyboard(keyLayouts[0]);
		}

	}

	public void cycleKeyboardsBackward(KeyboardLayout[] keyLayouts) {

		// Mirror of the forward cycle. The index defaults to the last element, so a layout not in
		// the array makes the step land on the second-to-last element.
		int currentIndex = keyLayouts.length - 1;

		// Scanning from the end, the lowest matching index is kept.
		for (int i = keyLayouts.length - 1; i >= 0; i--) {
			if (keyLayouts[i] == keyboardView.getKeyboard()) {
				currentIndex = i;
			}
		}

		// Example with swipeRight's 21 layouts: from qwerty, 0 - 1 is negative, so it wraps to the
		// last entry, emojiE4.
		if (currentIndex - 1 >= 0) {

			keyboardView.setKeyboard(keyLayouts[currentIndex - 1]);

		} else {

			keyboardView.setKeyboard(keyLayouts[keyLayouts.length - 1]);
		}
	}

	@Override
	public void onText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		// Without a connection the text is dropped.
		if (ic == null)
			return;
		// The batch edit makes the buffer commit and the new text reach the editor as one change.
		ic.beginBatchEdit();
		if (composingText.length() > 0) {
			commitComposing(ic);
		}
		// A newCursorPosition of 0 puts the cursor at the start of the inserted text, because
		// InputConnection counts values of zero or less from the start of that text.
		ic.commitText(text, 0);
		ic.endBatchEdit();
		updateShiftFromEditor(getCurrentInputEditorInfo());
	}

	@Override
	public void swipeLeft() {
		Log.d("Main", "swipe left");

		// Walks forward through all 21 layouts in one fixed order and wraps from the last emoji E
		// page back to qwerty.
		cycleKeyboardsForward(new KeyboardLayout[] { qwertyKeyboard,
				symbolsKeyboard, symbolsShiftKeyboard, emojiA1Keyboard,
				emojiA2Keyboard, emojiA3Keyboard, emojiA4Keyboard,
				emojiB1Keyboard, emojiB2Keyboard, emojiC1Keyboard,
				emojiC2Keyboard, emojiC3Keyboard, emojiC4Keyboard,
				emojiC5Keyboard, emojiD1Keyboard, emojiD2Keyboard,
				emojiD3Keyboard, emojiE1Keyboard, emojiE2Keyboard,
				emojiE3Keyboard, emojiE4Keyboard });

	}

	@Override
	public void swipeRight() {
		Log.d("Main", "swipe right");

		// Same order walked backward; from qwerty it wraps to the last emoji E page.
		cycleKeyboardsBackward(new KeyboardLayout[] { qwertyKeyboard,
				symbolsKeyboard, symbolsShiftKeyboard, emojiA1Keyboard,
				emojiA2Keyboard, emojiA3Keyboard, emojiA4Keyboard,
				emojiB1Keyboard, emojiB2Keyboard, emojiC1Keyboard,
				emojiC2Keyboard, emojiC3Keyboard, emojiC4Keyboard,
				emojiC5Keyboard, emojiD1Keyboard, emojiD2Keyboard,
				emojiD3Keyboard, emojiE1Keyboard, emojiE2Keyboard,
				emojiE3Keyboard, emojiE4Keyboard });
	}

	@Override
	public void swipeDown() {
		// A downward swipe commits the buffer and hides the keyboard, as the cancel key does.
		closeInput();
	}

	/**
	 * The remaining listener callbacks are required by OnKeyboardActionListener and take no
	 * action.
	 */
	@Override
	public void swipeUp() {
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}



}
