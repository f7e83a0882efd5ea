package com.dratetia.support.clwebview;

/**
 * What a page hands to the share panel through the bridge's doShare message: one message per
 * channel, and a default one for the channels the page left out.
 */
public class ShareParams {

    public String channel;

    public ShareMessage clMessage;
    public ShareMessage wxTimeline;
    public ShareMessage wxMessage;
    public ShareMessage qq;
    public ShareMessage sina;
    public ShareMessage sms;
    public ShareMessage defaultMessage;

    public static class ShareMessage {
        public String title;
        public String desc;
        public String link;
        public String imgUrl;
        public String type;
        public String dataUrl;
        public String miniProgramId;
        public String miniProgramPath;
    }
}
