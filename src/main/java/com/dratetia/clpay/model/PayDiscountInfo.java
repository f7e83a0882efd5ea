package com.dratetia.clpay.model;

/**
 * The discount each pay channel offers for an order type: the amount and the label shown.
 */
public class PayDiscountInfo {
    public String wechatDiscount;
    public String wechatLabel;
    public String alipayDiscount;
    public String alipayLabel;
    public String ywtDiscount;
    public String ywtLabel;
    public String unionDiscount;
    public String unionLabel;
    public String androidPayDiscount;
    public String androidPayLabel;
}
