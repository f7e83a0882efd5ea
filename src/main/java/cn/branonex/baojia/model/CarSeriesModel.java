/*
 * Serializable description of a car series: naming, images, brand, trim list, market data,
 * entrance and bottom-button settings, new-energy data, popups and media links. The image getters
 * turn "{0}" templates into concrete URLs, each with its own fill value. getMarket_attribute
 * lazily creates an empty attribute object, so callers never see null from it. CarTypeModelNew
 * links back here through its serial field and falls back to this class's id and picture. Most
 * older fields are private with accessors, while many others are public fields with no accessors.
 */
package cn.branonex.baojia.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class CarSeriesModel implements Serializable {

    /**
     * The image fields BrandLogo, Picture and CoverPhoto may hold a "{0}" placeholder that their
     * getters fill in; the setters store the template unchanged.
     */
    private String AllSpell, Spelling, AliasName, CoverPhoto, SerialID,
            BrandName, Picture, BrandLogo, jtexts;
    /**
     * Trim list of this series; it is returned and stored by reference, with no copy or null
     * replacement.
     */
    private List<CarTypeModelNew> list;
    public String yunying_enable; //是否有运营数据
    private HotTagModel shorttips;

    public String jvrtexts;

    private CarMarketAttributeModel market_attribute;

    /**
     * Text substituted for "{0}" in CoverPhoto; null is turned into an empty string on first read.
     */
    private String CoverPhotoSize;

    public String is_followed; // 是否被关注
    private EntranceBean topPriceButton;

    private BrandBean brand;

    private List<EntranceBean> EntranceList;
    private String pic_group_count, link_from;

    private String see_button_status; // 计算详情底部两个按钮的状态(1代表显示询底,2只显示看视频)

    public String jump_url;// 车系品牌VR
    public String Displacement;
    public String[] image_url;//车系参数信息

    /**
     * Bottom-entrance settings come as a mix: link, title and show flag have accessors, while jump
     * and subtitle are public fields.
     */
    private String BottomEntranceLink;
    public String BottomEntranceJump;
    private String BottomEntranceTitle;
    public String BottomEntranceSubTitle;
    private int ShowBottomEntrance;
    public BottomButtonInfo bottom_button;// 底部按钮
    public String is_show_buycar_invoice; //是否显示购车发票 ：1显示，0不显示

    //车系类型		1纯电(纯电动) 2增程(增程式) 3混动(插电，PHEV) 4油电(Hybrid，HEV) 5新能源  6燃油车
    public String is_new_energy;

    public EnergyAttr new_energy_attribute;//新能源车属性

    public PopupInfo popup;//补贴提示弹窗

    public String subsidy_title;
    public String subsidy_url;

    public MultiMediaInfo multimedia;//多媒体数据

    /**
     * Static nested classes, unlike CarSeriesTag below, so they can be created and serialized
     * without an enclosing series.
     */
    public static class PopupInfo implements Serializable {
        public String type;//1:弹窗提示 2:文字提示
        public String open; // 打开方式 1:弹窗 2:跳转
        public String[] text;
    }

    public static class BottomButtonInfo implements Serializable {
        public ButtonInfo left_button;
        public ButtonInfo right_button;

        /**
         * Same shape for the left and right buttons; the hidden flag is a string, not a boolean.
         */
        public static class ButtonInfo implements Serializable {
            public String url;
            public String name;
            public String is_hidden; //是否隐藏	0 不隐藏  1 隐藏
            public String link_from;
            public String jtexts;
        }
    }

    public static class EnergyAttr implements Serializable {
        public String min_fast_chargetime;//最快快充时间
        public String max_fast_chargetime;//最长快充时间
        public String battery_capacity;//电池容量
        public String battery_warranty;//电池质保
        public String must_mileageconstant;//必达工况
    }

    public static class EntranceBean implements Serializable {
        public String title;
        public String subTitle;
        public String link;
        public String id;
        public String icon_url;
        public String jtexts;
        public String hColor;
        public List<String> hText;
        public String link_from;
    }

    /**
     * Only the master id is kept for the brand, behind a getter and setter.
     */
    public static class BrandBean implements Serializable {
        private String MasterID;

        public String getMasterID() {
            return MasterID;
        }

        public void setMasterID(String masterID) {
            MasterID = masterID;
        }

    }

    public static class MultiMediaInfo implements Serializable {
        public String inner_url;//车视频(内部链接)
        public String outer_url;//车视频(外部链接)
        public String video_url;//车视频正文
    }

    /**
     * Non-static inner class: every tag instance holds a reference to its enclosing
     * CarSeriesModel, which is serialized along with it.
     */
    public class CarSeriesTag implements Serializable {
        public String content;
        public String color;
    }

    public List<CarSeriesTag> tags;

    public String getAbTestVRType() {
        return abTestVRType;
    }

    public void setAbTestVRType(String abTestVRType) {
        this.abTestVRType = abTestVRType;
    }

    private String abTestVRType;

    public String getVrurl() {
        return vrurl;
    }

    public void setVrurl(String vrurl) {
        this.vrurl = vrurl;
    }

    private String vrurl;

    /**
     * @return the brand
     */
    public BrandBean getBrand() {
        return brand;
    }

    public EntranceBean getTopPriceButton() {
        return topPriceButton;
    }

    public void setTopPriceButton(EntranceBean topPriceButton) {
        this.topPriceButton = topPriceButton;
    }

    /**
     * @param brand the brand to set
     */
    public void setBrand(BrandBean brand) {
        this.brand = brand;
    }

    public String getAliasName() {
        return AliasName;
    }

    public String getAllSpell() {
        return AllSpell;
    }

    /**
     * Fills every "{0}" with "1", e.g. "logo_{0}.png" becomes "logo_1.png". Null, empty or
     * placeholder-free values are returned unchanged.
     */
    public String getBrandLogo() {
        if (!TextUtils.isEmpty(BrandLogo) && BrandLogo.contains("{0}"))
            return BrandLogo.replace("{0}", "1");
        return BrandLogo;
    }

    public String getBrandName() {
        return BrandName;
    }

    /**
     * Fills "{0}" with getCoverPhotoSize(). With no size set, "cover_{0}.jpg" becomes
     * "cover_.jpg"; with size "400" it becomes "cover_400.jpg".
     */
    public String getCoverPhoto() {
        if (!TextUtils.isEmpty(CoverPhoto) && CoverPhoto.contains("{0}")) {
            return CoverPhoto.replace("{0}", getCoverPhotoSize());
        }

        return CoverPhoto;
    }

    /**
     * Lazily swaps null for an empty string and stores it, so later reads and getCoverPhoto never
     * receive null from here.
     */
    public String getCoverPhotoSize() {
        if (CoverPhotoSize == null) {
            CoverPhotoSize = "";
        }

        return CoverPhotoSize;
    }

    public String getJtexts() {
        return jtexts;
    }

    public List<CarTypeModelNew> getList() {
        return list;
    }

    /**
     * Never returns null: a missing attribute object is replaced by a new empty
     * CarMarketAttributeModel and stored, so callers may write into it and the series keeps the
     * changes.
     */
    public CarMarketAttributeModel getMarket_attribute() {
        if (market_attribute == null) {
            market_attribute = new CarMarketAttributeModel();
        }
        return market_attribute;
    }

    public String getPic_group_count() {
        return pic_group_count;
    }

    /**
     * Same substitution as getBrandLogo but with "3"; CarTypeModelNew.getSeriesLogo relies on this
     * when its own logo is empty.
     */
    public String getPicture() {
        if (!TextUtils.isEmpty(Picture) && Picture.contains("{0}"))
            return Picture.replace("{0}", "3");
        return Picture;
    }

    public PopupInfo getPopup() {
        return popup;
    }

    public void setPopup(PopupInfo popup) {
        this.popup = popup;
    }

    public String getSee_button_status() {
        return see_button_status;
    }

    public void setSee_button_status(String see_button_status) {
        this.see_button_status = see_button_status;
    }

    /**
     * Series id as set; CarTypeModelNew.getSeriesId copies it when that model has no id of its
     * own.
     */
    public String getSerialID() {
        return SerialID;
    }

    public HotTagModel getShorttips() {
        return shorttips;
    }

    public String getSpelling() {
        return Spelling;
    }

    public void setAliasName(String AliasName) {
        this.AliasName = AliasName;
    }

    public void setAllSpell(String AllSpell) {
        this.AllSpell = AllSpell;
    }

    public void setBrandLogo(String BrandLogo) {
        this.BrandLogo = BrandLogo;
    }

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }

    public void setCoverPhoto(String CoverPhoto) {
        this.CoverPhoto = CoverPhoto;
    }

    public void setCoverPhotoSize(String size) {
        this.CoverPhotoSize = size;
    }

    public void setJtexts(String jtexts) {
        this.jtexts = jtexts;
    }

    public void setList(List<CarTypeModelNew> list) {
        this.list = list;
    }

    public void setMarket_attribute(CarMarketAttributeModel market_attribute) {
        this.market_attribute = market_attribute;
    }

    public void setPic_group_count(String pic_group_count) {
        this.pic_group_count = pic_group_count;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    public void setSerialID(String SerialID) {
        this.SerialID = SerialID;
    }

    public void setShorttips(HotTagModel shorttips) {
        this.shorttips = shorttips;
    }

    public void setSpelling(String Spelling) {
        this.Spelling = Spelling;
    }

    public List<EntranceBean> getEntranceList() {
        return EntranceList;
    }

    public void setEntranceList(List<EntranceBean> entranceList) {
        EntranceList = entranceList;
    }

    public String getLink_from() {
        return link_from;
    }

    public void setLink_from(String link_from) {
        this.link_from = link_from;
    }

    public String getBottomEntranceTitle() {
        return BottomEntranceTitle;
    }

    public void setBottomEntranceTitle(String bottomEntranceTitle) {
        BottomEntranceTitle = bottomEntranceTitle;
    }

    public String getBottomEntranceLink() {
        return BottomEntranceLink;
    }

    public void setBottomEntranceLink(String bottomEntranceLink) {
        BottomEntranceLink = bottomEntranceLink;
    }

    /**
     * An int flag rather than a string, so it reads 0 when never set.
     */
    public int getShowBottomEntrance() {
        return ShowBottomEntrance;
    }

    public void setShowBottomEntrance(int showBottomEntrance) {
        ShowBottomEntrance = showBottomEntrance;
    }
}
