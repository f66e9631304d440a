/*
 * Pairs a drawable for the group with its list of emojicons; EaseEmojiconMenu reads only the list,
 * which getEmojicons returns as it was given.
 */
package com.imui.util;

import java.util.List;

/**
 * A set of emojicons shown together in the menu, with the icon that names the set.
 */
public class EmojiconGroup {

    private final int icon;
    private final List<EaseEmojicon> emojicons;

    public EmojiconGroup(int icon, List<EaseEmojicon> emojicons) {
        this.icon = icon;
        this.emojicons = emojicons;
    }

    public List<EaseEmojicon> getEmojicons() {
        return emojicons;
    }
}
