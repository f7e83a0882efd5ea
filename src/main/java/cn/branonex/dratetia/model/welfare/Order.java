/*
 * Maps one order JSON object into a read-only value. It takes the top-level status string plus the
 * fields of the nested detail object: ids, times, name, code, logo, link, type, status code,
 * prices and supplier code. Without a detail object only statusString is set, and every other
 * field keeps its default of 0 or null.
 */
package cn.branonex.dratetia.model.welfare;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {

    private long id; // 订单ID
    private long createTime; // 购买时间
    private String name; // 商品名称
    private String code; // 商品code
    private String logo; // 商品logo
    private String orderUrl; // 商品链接地址
    private int type; // 商品分类
    private long supplierId; // 供应商ID
    private long orderTime; // 生成时间
    private double originPrice; // 市场价
    private double currentPrice; // 车轮价
    /**
     * Two status values exist side by side: statusString comes from the top-level status key and
     * status from detail.status, so they are read from different objects.
     */
    private String statusString; // 状态
    private int status; // 状态码
    private String serviceSupplierCode; // 虚拟商品供应商code

    public Order(JSONObject json) throws JSONException {

        this.statusString = json.optString("status");
        JSONObject detail = json.optJSONObject("detail");
        if(detail != null) {
            // id, supplierId and the two times are read with optLong, so a missing or non-numeric
            // value gives 0.
            this.id = detail.optLong("id");
            this.createTime = detail.optLong("createTime");
            this.code = detail.optString("code");
            this.name = detail.optString("name");
            this.logo = detail.optString("logo");
            this.orderUrl = detail.optString("orderUrl");
            this.type = detail.optInt("type");
            this.supplierId = detail.optLong("supplierId");
            this.orderTime = detail.optLong("orderTime");
            // Both prices pass 0 as the fallback, so a missing or non-numeric price reads as 0
            // instead of NaN and arithmetic on them stays finite.
            this.originPrice = detail.optDouble("originPrice", 0);
            this.currentPrice = detail.optDouble("currentPrice", 0);
            this.status = detail.optInt("status");
            this.serviceSupplierCode = detail.optString("serviceSupplierCode");
        }
    }

    public long getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getType() {
        return type;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        return statusString;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public String getServiceSupplierCode() {
        return serviceSupplierCode;
    }

    public String getCode() {
        return code;
    }


}
