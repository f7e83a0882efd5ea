package com.dratetia.clshare.share;

/**
 * What is being shared; its value is the type the share report sends.
 */
public enum ShareType {
    SHARE_TYPE_TOPIC(1),
    SHARE_TYPE_FORUM(2),
    SHARE_TYPE_INVITATION(3),
    SHARE_TYPE_WEBVIEW(4),
    SHARE_TYPE_SUPPORT_BAR(5),
    SHARE_TYPE_RANK(6),
    SHARE_TYPE_NEARBY(7),
    SHARE_TYPE_IMAGE(8),
    SHARE_TYPE_GROUP(9),
    SHARE_TYPE_CARCARD(10),
    SHARE_TYPE_FEATURE(11),
    SHARE_TYPE_AWARD(12);

    private final int value;

    ShareType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
