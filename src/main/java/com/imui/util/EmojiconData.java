/*
 * Holds the fixed emoji list that EmojiSpanUtil scans; each entry pairs a drawable with the
 * bracketed text that stands for it.
 */
package com.imui.util;

import com.obtalor.R;

/**
 * The app's built-in emoji set.
 */
public class EmojiconData {

    private static final EaseEmojicon[] emojicons = {
            new EaseEmojicon(R.drawable.ee_1, "[微笑]", EaseEmojicon.Type.NORMAL),
            new EaseEmojicon(R.drawable.ee_2, "[大笑]", EaseEmojicon.Type.NORMAL),
            new EaseEmojicon(R.drawable.ee_3, "[难过]", EaseEmojicon.Type.NORMAL),
    };

    public static EaseEmojicon[] getEmojicons() {
        return emojicons;
    }
}
