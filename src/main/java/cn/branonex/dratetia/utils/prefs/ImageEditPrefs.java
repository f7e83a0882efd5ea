/*
 * Both methods open "image_edit_prefs" themselves. clear empties the whole file, not just the pack
 * key.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;

/**
 * The sticker pack last used in the image editor.
 */
public final class ImageEditPrefs {

    private static final String KEY_EMOJI_PACK = "emoji_pack_id";

    private ImageEditPrefs() {
    }

    /**
     * A null id removes the key.
     */
    public static void save(Context context, String emojiPackId) {
        context.getSharedPreferences("image_edit_prefs", Context.MODE_PRIVATE).edit()
                .putString(KEY_EMOJI_PACK, emojiPackId).apply();
    }

    public static void clear(Context context) {
        context.getSharedPreferences("image_edit_prefs", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
