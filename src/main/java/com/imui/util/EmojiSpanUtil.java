/*
 * Turns emoji text codes inside a message into inline images by laying an image span over each
 * match, leaving the characters themselves unchanged.
 */
package com.imui.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

public class EmojiSpanUtil {

    /**
     * Each known emoji text in the given text is shown as its icon.
     */
    public static Spannable getSpannable(Context context, CharSequence text) {
        Spannable spannable = new SpannableString(text);
        String plain = text.toString();
        for (EaseEmojicon emojicon : EmojiconData.getEmojicons()) {
            String key = emojicon.getEmojiText();
            // Each search resumes after the previous match, so matches never overlap; "[微笑][微笑]"
            // gets two spans, at 0 and at 4.
            for (int i = plain.indexOf(key); i >= 0; i = plain.indexOf(key, i + key.length())) {
                spannable.setSpan(new ImageSpan(context, emojicon.getIcon()), i, i + key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
