/*
 * Builds a delivery view of one order from three independent JSON sections. order gives status,
 * creation time and goods name; productOrders gives courier and tracking number; address gives the
 * recipient's name, phone and address. Each section is optional, and a missing one leaves its
 * fields null, or 0 for createTime. There are only getters, so values are fixed once the
 * constructor returns.
 */
package cn.branonex.dratetia.model.welfare;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryOrder {

    private String status;
    private long createTime;
    private String goodsName;
    private String addresseeName;
    private String addresseePhone;
    private String addresseeAddress;
    private String courier;
    private String courierNumber;

    public DeliveryOrder(JSONObject json) {
        JSONObject order = json.optJSONObject("order");
        if(order != null) {
            this.status = order.optString("status");
            JSONObject detail = order.optJSONObject("detail");
            if(detail != null) {
                this.createTime = detail.optLong("createTime");
                this.goodsName = detail.optString("name");
            }
        }

        // 物流信息取第一个商品订单
        JSONArray jsonArray = json.optJSONArray("productOrders");
        // If productOrders is absent or empty, or its first element is not an object or has no
        // detail, courier and courierNumber stay null.
        if(jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonObject = jsonArray.optJSONObject(0);
            if(jsonObject != null) {
                JSONObject detail = jsonObject.optJSONObject("detail");
                if(detail != null) {
                    this.courier = detail.optString("courier");
                    // The tracking number is read from the key courierOrdNo.
                    this.courierNumber = detail.optString("courierOrdNo");
                }
            }
        }

        // The recipient fields depend only on the top-level address object, not on order or
        // productOrders.
        JSONObject address = json.optJSONObject("address");
        if(address != null) {
            this.addresseeName = address.optString("name");
            this.addresseePhone = address.optString("telephone");
            this.addresseeAddress = address.optString("address");
        }
    }

    public String getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getAddresseeName() {
        return addresseeName;
    }

    public String getAddresseePhone() {
        return addresseePhone;
    }

    public String getAddresseeAddress() {
        return addresseeAddress;
    }

    public String getCourier() {
        return courier;
    }

    public String getCourierNumber() {
        return courierNumber;
    }
}
