// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not served on Maven Central: the
// message of one Weibo share (text, image url and link).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public String text;
    public String imageUrl;
    public String actionUrl;
}
