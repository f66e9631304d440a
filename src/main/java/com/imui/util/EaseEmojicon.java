/*
 * Immutable value holding an emoji's drawable resource id, its message text and its type, all set
 * once in the constructor.
 */
package com.imui.util;

/**
 * One emoji of the menu: its icon, the text that stands for it in a message, and its type.
 */
public class EaseEmojicon {

    /**
     * Nothing in this class branches on the type; it is only carried for callers.
     */
    public enum Type {
        NORMAL,
        BIG_EXPRESSION
    }

    private final int icon;
    private final String emojiText;
    private final Type type;

    public EaseEmojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public Type getType() {
        return type;
    }
}
