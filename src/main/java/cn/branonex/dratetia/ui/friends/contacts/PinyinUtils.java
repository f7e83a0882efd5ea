package cn.branonex.dratetia.ui.friends.contacts;

/** The friend list's name for PinyinConverter. */
public final class PinyinUtils {

    private PinyinUtils() {
    }

    public static String toPinyin(String text) {
        return PinyinConverter.toPinyin(text);
    }
}
