package com.branonex.libries.topic.util;

import android.util.SparseArray;

import com.dratetia.libraries.clui.text.emoji.Emojicon;

import cn.branonex.dratetia.ui.forum.util.EmojiGroups;

import java.util.List;

/** The composer's emoji pages, in the order of the page tabs (the app's five groups). */
public class EmotionData {
    public static final SparseArray<List<Emojicon>> emojiGroups = EmojiGroups.emojiGroups;
}
