/*
 * Order summary mapped by Gson from the snake_case keys order_number, order_type and
 * original_price. The price stays a string, so callers must parse it if they need a number.
 */
package cn.branonex.clbussinesscommon.model.order;

import com.google.gson.annotations.SerializedName;

public class OrderSummary {
    @SerializedName("order_number")
    private String orderNumber;

    /**
     * Holds codes such as 46 or 51 that OrderPayHelper maps to titles and event names.
     */
    @SerializedName("order_type")
    private int orderType;

    @SerializedName("original_price")
    private String originalPrice;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }
}
