package com.dratetia.clshare.share;

/**
 * The places a share panel offers: the social platforms, the in-app targets (a friend, favourites)
 * and the page actions shown beside them (report, delete, edit, download).
 */
public enum ShareChannel {
    TYPE_WEIXIN,
    TYPE_WEIXIN_CIRCLE,
    TYPE_QQ,
    TYPE_SINA,
    TYPE_CHEYOU,
    TYPE_FAVORITE,
    TYPE_COPY_LINK,
    TYPE_SMS,
    TYPE_DOWNLOAD,
    TYPE_REPORT,
    TYPE_DELETE,
    TYPE_EDIT;

    /** True for the channels that send the content somewhere, false for the page actions. */
    public boolean isShare() {
        return this != TYPE_REPORT && this != TYPE_DELETE && this != TYPE_EDIT && this != TYPE_FAVORITE;
    }
}
