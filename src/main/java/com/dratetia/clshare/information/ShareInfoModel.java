package com.dratetia.clshare.information;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What one share sends to a platform. The fields keep the app's ShareInfo naming, in which the
 * providers put the image url in title, the headline in text, the description in imageUrl and the
 * link in thumbUrl; the SDK classes read them that way. A positive shareStyle asks for an
 * image-only share.
 */
public class ShareInfoModel implements Serializable {
    private String title;
    private String text;
    private String imageUrl;
    private String thumbUrl;
    private int shareStyle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getShareStyle() {
        return shareStyle;
    }

    public void setShareStyle(int shareStyle) {
        this.shareStyle = shareStyle;
    }

    /** The image to show: the url the providers put in title. */
    public String getImage() {
        return title;
    }

    /** The headline: text. */
    public String getHeadline() {
        return text;
    }

    /** The description: imageUrl. */
    public String getDescription() {
        return imageUrl;
    }

    /** The link: thumbUrl. */
    public String getLink() {
        return thumbUrl;
    }

    /** True when there is something to share: any of the four fields, or an image-only style. */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(text)
                || !TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(thumbUrl) || shareStyle > 0;
    }
}
