/*
 * Holds one coupon as parsed by Gson, which the JsonAdapter annotation routes through
 * CLBCCouponGsonAdapter instead of plain field reflection. CouponAdapter renders these fields, and
 * CouponSelector ranks coupons by priorityCondition and money; both treat a disabled value of "1"
 * as unusable.
 */
package cn.branonex.clbussinesscommon.model.order;

import cn.branonex.clbussinesscommon.normalwidget.pay.CLBCCouponGsonAdapter;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(value = CLBCCouponGsonAdapter.class)
public class Coupon  {

    public static final int TYPE_OIL_CARD = 10; // 油卡券
    public static final int TYPE_OLD_VIOLATION = 9; // 历史违章券
    public static final int TYPE_TELEPHONE_EXPENSE = 11; // 电话费券
    public static final int TYPE_TELEPHONE_DATA_TRAFFIC = 12; // 流量费券
    public static final int TYPE_YEARLY_INSPECTION = 13; // 年检券
    public static final int TYPE_CAR_WASH = 22; // 洗车券
    public static final int TYPE_VIOLATION = 23; // 违章券
    public static final int TYPE_TICKET = 24; // 票证

    /**
     * Start and end of validity in seconds; CouponAdapter multiplies them by 1000 and shows a
     * never-expiring label if either one is null.
     */
    public Long fromTime;
    /**
     * CouponSelector ranks a coupon by the index of this value in the caller's priority list.
     */
    public UrgencyLevel priorityCondition;
    public Long endTime;
    public String couponCode;
    /**
     * Breaks ranking ties, with larger amounts first.
     */
    public double money;
    public String couponId;
    public String disabledDesc; // 优惠券不可用原因
    private int isVip;
    /**
     * Null or empty means the no-coupon entry in CouponAdapter.
     */
    public String welfareId; // 用于区分是否选择优惠券
    public String name;
    /**
     * Compared to "1"; null or any other value counts as usable.
     */
    private String disabled; //是否可用
    /**
     * Zero means no minimum in CouponAdapter's display.
     */
    public double minOrderAmount;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getFromTime() {
        return fromTime;
    }

    public void setFromTime(Long fromTime) {
        this.fromTime = fromTime;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    /**
     * Boxes the primitive field, so callers receive a Double to compare against order totals.
     */
    public Double getMinOrderAmount() {
        return minOrderAmount;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWelfareId() {
        return welfareId;
    }

    public void setWelfareId(String welfareId) {
        this.welfareId = welfareId;
    }

}
