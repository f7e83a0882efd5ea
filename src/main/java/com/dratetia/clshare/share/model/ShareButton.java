/*
 * Holds the code, message and platform of one share-panel button. of builds the standard button
 * for a channel, with code 0 and the message taken from labelOf, which maps each channel to a
 * fixed label.
 */
package com.dratetia.clshare.share.model;

import com.dratetia.clshare.share.ShareChannel;

/**
 * One button of a share panel: its icon (a drawable resource, 0 for none), its label and the
 * channel it stands for.
 */
public class ShareButton {
    /**
     * The no-argument constructor leaves this at 0 and the other two fields null; the setters can
     * change any of them later.
     */
    private int code;
    private String message;
    private ShareChannel platform;

    public ShareButton() {
    }

    public ShareButton(int code, String message, ShareChannel platform) {
        this.code = code;
        this.message = message;
        this.platform = platform;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ShareChannel getPlatform() {
        return platform;
    }

    public void setPlatform(ShareChannel platform) {
        this.platform = platform;
    }

    /** The panel's button for a channel, with its usual label. */
    public static ShareButton of(ShareChannel channel) {
        // Each button built here has code 0, so any other value has to be set afterwards through
        // setCode.
        return new ShareButton(0, labelOf(channel), channel);
    }

    public static String labelOf(ShareChannel channel) {
        // There is a case for each of ShareChannel's twelve constants, so no current constant
        // reaches the default, which falls back to the enum's name. A null channel throws
        // NullPointerException when the switch reads it.
        switch (channel) {
            case TYPE_WEIXIN:
                return "微信好友";
            case TYPE_WEIXIN_CIRCLE:
                return "朋友圈";
            case TYPE_QQ:
                return "QQ";
            case TYPE_SINA:
                return "新浪微博";
            case TYPE_CHEYOU:
                return "车友";
            case TYPE_FAVORITE:
                return "收藏";
            case TYPE_COPY_LINK:
                return "复制链接";
            case TYPE_SMS:
                return "短信";
            case TYPE_DOWNLOAD:
                return "保存图片";
            case TYPE_REPORT:
                return "举报";
            case TYPE_DELETE:
                return "删除";
            case TYPE_EDIT:
                return "编辑";
            default:
                return channel.name();
        }
    }
}
