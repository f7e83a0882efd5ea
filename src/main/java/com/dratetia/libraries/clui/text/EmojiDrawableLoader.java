package com.dratetia.libraries.clui.text;

import android.graphics.drawable.Drawable;

/**
 * The emoji pictures (EmojiconDrawableCache) under the name some adapters use.
 */
public class EmojiDrawableLoader {

    private static final EmojiDrawableLoader INSTANCE = new EmojiDrawableLoader();

    public static EmojiDrawableLoader getInstance() {
        return INSTANCE;
    }

    public Drawable getDrawable(String name) {
        return EmojiconDrawableCache.getInstance().getDrawable(name);
    }
}
