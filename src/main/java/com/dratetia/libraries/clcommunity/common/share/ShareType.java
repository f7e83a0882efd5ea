/*
 * Integer codes 1 to 4 name the share targets, and the private constructor keeps the holder from
 * being instantiated.
 */
package com.dratetia.libraries.clcommunity.common.share;

/**
 * 分享到的平台
 */
public final class ShareType {
    public static final int TYPE_WEIXIN = 1;
    public static final int TYPE_WEIXIN_CIRCLE = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_SINA = 4;

    private ShareType() {
    }
}
