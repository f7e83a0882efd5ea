package cn.branonex.dratetia.ui.message.chat;

import cn.branonex.dratetia.ui.friends.contacts.PinyinConverter;

/** Prepares the pinyin converter before the chat target list sorts its names. */
public final class ChatInitializer {

    private ChatInitializer() {
    }

    public static void init() {
        PinyinConverter.init();
    }
}
