package com.dratetia.libraries.clui.text.emoji;

/**
 * One emoji, held as its text (one code point, possibly two chars).
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    /** The code points first..last, each as an emoji. */
    static Emojicon[] range(int first, int last) {
        Emojicon[] icons = new Emojicon[last - first + 1];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = fromCodePoint(first + i);
        }
        return icons;
    }

    public String getEmoji() {
        return emoji;
    }
}
