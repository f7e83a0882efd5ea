package cn.branonex.dratetia.ui.message.chat;

import cn.branonex.dratetia.ui.friends.contacts.PinyinConverter;

/** Prepares the pinyin converter before the friend list sorts its names. */
public final class MessageHelper {

    private MessageHelper() {
    }

    public static void init() {
        PinyinConverter.init();
    }
}
