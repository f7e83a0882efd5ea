/*
 * Mutable holder for one order's amounts, two optional coupons, a payment discount and an extra
 * amount. Values are filled and read through plain setters and getters, with no arithmetic between
 * them.
 */
package cn.branonex.clbussinesscommon.model.order;

import androidx.annotation.Nullable;

public class OrderAmounts {
    @Nullable
    private Coupon CLBCCoupon;
    @Nullable
    private Coupon nullCLBCCoupon;
    /**
     * Starts at -1 rather than 0, so a total read before setTotalMoney is called reads -1.
     */
    private double totalMoney = -1;

    private double actualMoney;
    private double paymentDiscount;
    private double extraMoney;

    public double getActualMoney() {
        return actualMoney;
    }

    @Nullable
    public Coupon getCLBCCoupon() {
        return CLBCCoupon;
    }

    public double getExtraMoney() {
        return extraMoney;
    }

    @Nullable
    public Coupon getNullCLBCCoupon() {
        return nullCLBCCoupon;
    }

    public double getPaymentDiscount() {
        return paymentDiscount;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setActualMoney(double actualMoney) {
        this.actualMoney = actualMoney;
    }

    public void setCLBCCoupon(@Nullable Coupon CLBCCoupon) {
        this.CLBCCoupon = CLBCCoupon;
    }

    public void setExtraMoney(double extraMoney) {
        this.extraMoney = extraMoney;
    }

    public void setNullCLBCCoupon(@Nullable Coupon nullCLBCCoupon) {
        this.nullCLBCCoupon = nullCLBCCoupon;
    }

    public void setPaymentDiscount(double paymentDiscount) {
        this.paymentDiscount = paymentDiscount;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }
}
