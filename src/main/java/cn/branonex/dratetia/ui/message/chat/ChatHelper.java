package cn.branonex.dratetia.ui.message.chat;

import cn.branonex.dratetia.ui.friends.contacts.PinyinConverter;

/** Prepares the pinyin converter before the @ member list sorts its names. */
public final class ChatHelper {

    private ChatHelper() {
    }

    public static void init() {
        PinyinConverter.init();
    }
}
