package com.callabex.Emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * One keyboard page loaded from res/xml. It remembers its enter key (code 10) so the label can
 * follow the editor's IME action.
 */
public class KeyboardLayout extends Keyboard {

    private Key enterKey;

    public KeyboardLayout(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
                                   XmlResourceParser parser) {
        Key key = super.createKeyFromXml(res, parent, x, y, parser);
        if (key.codes[0] == 10) {
            enterKey = key;
        }
        return key;
    }

    /**
     * Labels the enter key after the editor's action: Go, Next, Search, Send, otherwise Enter.
     */
    void setImeOptions(Resources res, int options) {
        if (enterKey == null) {
            return;
        }
        switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                enterKey.label = res.getText(R.string.label_go_key);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterKey.label = res.getText(R.string.label_next_key);
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                enterKey.label = res.getText(R.string.label_search_key);
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterKey.label = res.getText(R.string.label_send_key);
                break;
            default:
                enterKey.label = res.getText(R.string.label_enter_key);
                break;
        }
        enterKey.icon = null;
    }
}
