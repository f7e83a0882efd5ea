package cn.branonex.dratetia.common.share.model;

/**
 * What to share on a platform in plain terms: title, description, link, and a picture given as a
 * url or a drawable resource.
 */
public class ShareContent extends com.dratetia.clshare.share.BaseShareProvider implements java.io.Serializable {
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private int imageRes;

    public ShareContent() {
    }

    /** A car club's invite: its name, picture and page; the two flags are the creator's and the club's state. */
    public ShareContent(boolean isCreator, boolean established, String picture, String name, String url) {
        this.title = name;
        this.description = "";
        this.imageUrl = picture;
        this.url = url;
    }

    /** Shared as the plain content provider shares it. */
    @Override
    public com.dratetia.clshare.model.ShareInfo getShareInfo(com.dratetia.clshare.share.ShareChannel channel) {
        return new cn.branonex.dratetia.common.share.ShareContentProvider(imageUrl, title, description, url, null).getShareInfo(channel);
    }

    @Override
    public com.dratetia.clshare.share.ShareChannel[] getChannels() {
        return new cn.branonex.dratetia.common.share.ShareContentProvider(imageUrl, title, description, url, null).getChannels();
    }

    /** A text and its page: the title, the text and the link. */
    public ShareContent(String title, String description, String url) {
        this.title = title;
        this.description = description;
        this.url = url;
    }

    /** A picture alone, given by its url or its local path. */
    public ShareContent(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The description under its other name. */
    public String getContent() {
        return description;
    }

    public void setContent(String content) {
        this.description = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLinkUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
