package cn.branonex.dratetia.common.share;

/**
 * The place a share went to, as the share listeners report it: WeChat, WeChat moments, QQ, Weibo
 * or the app's own car-friend share.
 */
public enum SharePlatform {
    TYPE_WEIXIN,
    TYPE_WEIXIN_CIRCLE,
    TYPE_QQ,
    TYPE_SINA,
    TYPE_CHEYOU
}
