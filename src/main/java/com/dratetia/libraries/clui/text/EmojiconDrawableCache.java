package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * The emoji pictures loaded so far, by drawable name. It knows the app once an emoji name was
 * looked up (EmojiconHandler).
 */
public class EmojiconDrawableCache {

    private static final EmojiconDrawableCache INSTANCE = new EmojiconDrawableCache();

    private final LruCache<String, Drawable.ConstantState> cache = new LruCache<>(200);
    private Context appContext;

    public static EmojiconDrawableCache getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** A new drawable for the name; null when it is unknown. */
    public Drawable getDrawable(String name) {
        Drawable.ConstantState state = cache.get(name);
        if (state == null && appContext != null) {
            int id = appContext.getResources().getIdentifier(name, "drawable", appContext.getPackageName());
            if (id != 0) {
                Drawable d = appContext.getResources().getDrawable(id, null);
                state = d.getConstantState();
                if (state == null) {
                    return d;
                }
                cache.put(name, state);
            }
        }
        return state == null ? null : state.newDrawable();
    }
}
