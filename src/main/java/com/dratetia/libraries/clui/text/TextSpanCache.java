package com.dratetia.libraries.clui.text;

import android.util.LruCache;

/**
 * Texts already turned into spans (emoji, mentions), by their source, so lists need not do it
 * again for each row.
 */
public class TextSpanCache {

    private static final TextSpanCache INSTANCE = new TextSpanCache();

    private final LruCache<String, CharSequence> cache = new LruCache<>(300);

    public static TextSpanCache getInstance() {
        return INSTANCE;
    }

    public CharSequence get(String source) {
        return cache.get(source);
    }

    public void put(String source, CharSequence spanned) {
        cache.put(source, spanned);
    }

    public void clear() {
        cache.evictAll();
    }
}
