/*
 * Flattens an award order response into one object. The constructor first reads the order block's
 * status and its detail (id, time, name, type, logo and prices). It then reads the awardOrder
 * block's activity, turned into an Activity2, and its detail (exchange type, recharge account,
 * exchange text and award name). Each nested object is optional and read on its own, so a response
 * holding only order or only awardOrder still builds. Fields of a missing block keep Java
 * defaults: null for strings and activity, 0 for numbers.
 */
package cn.branonex.dratetia.model.welfare;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardOrder {
    // order 字段
    private String orderStatus;

    // order.detail 字段
    private int orderId;
    private long createTime; // 购买时间
    private String orderName; // 商品名称
    private int orderType;
    private String orderLogo; // 商品logo
    private double originPrice; // 市场价
    private double currentPrice; // 车轮价


    // awardOrder 字段
    private Activity2 activity; // 参与的活动

    // awardOrder.detail 字段
    private int exchangeType; // 兑换方式
    private String rechargeAccount; // 充值信息
    private String exchangeTypeString; // 兑换方式(字符串)
    private String awardName; // 奖品名称


    /**
     * A missing key never makes parsing fail: optJSONObject returns null for an absent or
     * non-object value, and the matching block is then skipped.
     */
    public AwardOrder(JSONObject json) throws JSONException {

        JSONObject order = json.optJSONObject("order");
        if(order != null) {
            this.orderStatus = order.optString("status");
            JSONObject detail = order.optJSONObject("detail");
            if(detail != null) {
                this.orderId = detail.optInt("id");
                this.createTime = detail.optLong("createTime");
                this.orderName = detail.optString("name");
                this.orderType = detail.optInt("type");
                this.orderLogo = detail.optString("logo");
                // Neither price has a fallback, so an absent originPrice or currentPrice reads as
                // NaN rather than 0.
                this.originPrice = detail.optDouble("originPrice");
                this.currentPrice = detail.optDouble("currentPrice");
            }
        }
        JSONObject awardOrder = json.optJSONObject("awardOrder");
        if(awardOrder != null) {
            JSONObject activity = awardOrder.optJSONObject("activity");
            if(activity != null) {
                // activity stays null when awardOrder has no activity object, so callers of
                // getActivity must handle null.
                this.activity = new Activity2(activity);
            }
            JSONObject detail = awardOrder.optJSONObject("detail");
            if(detail != null) {
                this.exchangeType = detail.optInt("exchangeType");
                this.rechargeAccount = detail.optString("rechargeAccount");
                this.exchangeTypeString = detail.optString("exchangeTypeString");
                // The award name is read from the key award, not awardName.
                this.awardName = detail.optString("award");
            }
        }

    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public int getOrderId() {
        return orderId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getOrderName() {
        return orderName;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOrderLogo() {
        return orderLogo;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public int getExchangeType() {
        return exchangeType;
    }

    public String getRechargeAccount() {
        return rechargeAccount;
    }

    public String getExchangeTypeString() {
        return exchangeTypeString;
    }

    public Activity2 getActivity() {
        return activity;
    }

    public String getAwardName() {
        return awardName;
    }
}
