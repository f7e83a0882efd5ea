/*
 * Wraps the banner answer: on top of JsonBaseResult's fields, data holds the list of BannerEntity
 * items, each a picture and its link as text.
 */
package cn.branonex.dratetia.model.information;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * The information banners: a list of pictures, each with the link it opens.
 */
public class JsonInformationBanner extends JsonBaseResult {

    /**
     * Stays null until something sets it, so readers check it before walking the list.
     */
    private List<BannerEntity> data;

    public List<BannerEntity> getData() {
        return data;
    }

    public void setData(List<BannerEntity> data) {
        this.data = data;
    }

    public static class BannerEntity {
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
}
