package cn.branonex.dratetia.model.main.fornew;

import java.io.Serializable;

/**
 * A home banner: its picture and the link it opens.
 */
public class MainBannerModel implements Serializable {

    private String pic;
    private String link;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
