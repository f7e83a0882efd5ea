package cn.branonex.dratetia.ui.friends.contacts;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Spells names in pinyin for the friend lists' sorting and letter sections: Chinese characters
 * become their pinyin without tones, everything else stays; the result is lower case without
 * spaces (e.g. "张三" gives "zhangsan", "Bob" gives "bob"). init() prepares the converter ahead of
 * a list's first use.
 */
public final class PinyinConverter {

    private static Transliterator transliterator;

    private PinyinConverter() {
    }

    public static synchronized void init() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
    }

    public static String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        init();
        String latin;
        synchronized (PinyinConverter.class) {
            latin = transliterator.transliterate(text);
        }
        return latin.replace(" ", "");
    }
}
