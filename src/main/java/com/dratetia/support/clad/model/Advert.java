package com.dratetia.support.clad.model;

import com.google.gson.annotations.SerializedName;

/**
 * An ad of the older slots: its text or name, picture, where it opens (a url, an app file to
 * download, or a GDT app link) and, for ads of an outside supplier, the supplier's details.
 */
public class Advert {
    @SerializedName("id")
    private String aid;
    private String name;
    private String text;
    @SerializedName("imageUrl")
    private String imgUrl;
    @SerializedName("zone_id")
    private int zoneid;
    @SerializedName("open_url")
    private String openURL;
    /** "url", "file" (an app to download) or "gdt_app". */
    @SerializedName("open_url_type")
    private String openURLType;
    @SerializedName("supplier")
    private SupplierAdvert supplierAdvert;
    private String clickId;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getZoneid() {
        return zoneid;
    }

    public void setZoneid(int zoneid) {
        this.zoneid = zoneid;
    }

    public String getOpenURL() {
        return openURL;
    }

    public void setOpenURL(String openURL) {
        this.openURL = openURL;
    }

    public String getOpenURLType() {
        return openURLType;
    }

    public void setOpenURLType(String openURLType) {
        this.openURLType = openURLType;
    }

    public SupplierAdvert getSupplierAdvert() {
        return supplierAdvert;
    }

    public void setSupplierAdvert(SupplierAdvert supplierAdvert) {
        this.supplierAdvert = supplierAdvert;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    /** The outside supplier of an ad: which one (dspId, 8 is GDT) and the app page its deep link opens. */
    public static class SupplierAdvert {
        public int dspId;
        @SerializedName("deep_link")
        private String deepLink;

        public String getDeepLink() {
            return deepLink;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }
    }
}
