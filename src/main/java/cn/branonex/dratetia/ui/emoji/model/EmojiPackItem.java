/*
 * Plain data for one emoji, filled by EmojiPackStorage.loadPackItems from a pack's config.
 */
package cn.branonex.dratetia.ui.emoji.model;

/**
 * Emoji表情
 */
public class EmojiPackItem {
    public String packId;

    public String name;

    public String thumbName;

    public String iconUri;

    public String packUrl;
}
