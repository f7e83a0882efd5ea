/*
 * VIP purchase offer as parsed by Gson: a headline fee and original price, an attached coupon, a
 * title and subtitle, and a price_list of MemberOption entries. Every amount and the day count are
 * strings, so callers convert them before any arithmetic. Several Java names differ from their
 * JSON keys: for example, fee reads vip_fee and memberOptions reads price_list. Renaming such a
 * field therefore leaves the wire format unchanged as long as its SerializedName stays.
 */
package cn.branonex.clbussinesscommon.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipProduct {
    @SerializedName("coupon_code")
    private String couponCode;
    @SerializedName("coupon_id")
    private String couponId;
    /**
     * Coupon amount as text, alongside the coupon's code and id.
     */
    @SerializedName("coupon_money")
    private String couponMoney;

    @SerializedName("vip_fee")
    private String fee;

    /**
     * Null when price_list is absent, and empty when the array is empty.
     */
    @SerializedName("price_list")
    private List<MemberOption> memberOptions;

    @SerializedName("original_price")
    private String originalPrice;

    /**
     * These have no SerializedName, so they read the JSON keys subtitle and title.
     */
    private String subtitle;
    private String title;

    /**
     * Explicit no-arg constructor, which Gson calls when present instead of allocating the object
     * without one.
     */
    public VipProduct() {

    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getFee() {
        return fee;
    }

    public List<MemberOption> getMemberOptions() {
        return memberOptions;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setMemberOptions(List<MemberOption> memberOptions) {
        this.memberOptions = memberOptions;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One purchasable option in price_list, with its own price, original price, coupon id and
     * description.
     */
    public static class MemberOption {
        @SerializedName("coupon_id")
        private String couponId;

        /**
         * Reads the JSON key day into days as text.
         */
        @SerializedName("day")
        private String days;

        private String desc;

        @SerializedName("original_price")
        private String originalPrice;

        private String price;

        public MemberOption() {

        }

        public String getCouponId() {
            return couponId;
        }

        public String getDays() {
            return days;
        }

        public String getDesc() {
            return desc;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getPrice() {
            return price;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
