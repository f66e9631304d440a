/*
 * Holds the listener that emoji menus report to; subclasses read the protected listener field,
 * which stays null until setEmojiconMenuListener is called.
 */
package com.imui.ui.widget.emojicon;

import android.content.Context;
import android.widget.LinearLayout;

import com.imui.util.EaseEmojicon;

public class EaseEmojiconMenuBase extends LinearLayout {

    protected EmojiconMenuListener listener;

    public EaseEmojiconMenuBase(Context context) {
        super(context);
    }

    public void setEmojiconMenuListener(EmojiconMenuListener listener) {
        this.listener = listener;
    }

    public interface EmojiconMenuListener {
        void onExpressionClicked(EaseEmojicon emojicon);

        void onDelete();
    }
}
