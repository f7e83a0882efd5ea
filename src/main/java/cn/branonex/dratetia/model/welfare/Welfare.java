/*
 * Parses one welfare item from JSON in three independent parts. detail gives the coupon code,
 * dates, amount, prices and status flags. item gives a Goods built from item.detail, together with
 * the imgs array when present, plus a Supplier. extraAttrs gives the Android download link, the
 * open hook and two support flags. Each part is optional, a missing one leaves its fields at
 * defaults, and the object is read-only after construction.
 */
package cn.branonex.dratetia.model.welfare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Welfare {

    // detail字段
    private long id;
    private String code; // 优惠券CODE
    private long createTime;
    private double discountPrice; // 优惠后价格
    private int amount; // 商品数量
    private boolean unpacked; // 是否已拆包
    private long validFrom; // 有效期开始
    private long validTo; // 有效期结束
    private int status; // 服务端状态
    /**
     * expired is read as its own int from the payload; this class neither derives it from validTo
     * nor ties it to status.
     */
    private int expired; // 过期状态
    private double originPrice; // 商品市场价

    // item字段
    private Goods goods;

    // supplier字段
    private Supplier supplier;

    // extraAttrs字段
    private String downloadLink; // 下载链接, 目前Android使用
    private String openHook; // 打开钩子, 目前Android使用
    private boolean supportUnpack; // 支持车轮拆包
    private boolean supportUse; // 支持车轮使用

    public Welfare(JSONObject json) throws JSONException {

        JSONObject detail = json.optJSONObject("detail");
        if(detail != null) {
            this.id = detail.optLong("id");
            this.code = detail.optString("code");
            this.createTime = detail.optLong("createTime");
            // discountPrice falls back to 0, while originPrice below has no fallback and reads as
            // NaN when absent, so the two prices behave differently on missing data.
            this.discountPrice = detail.optDouble("discountPrice", 0);
            this.amount = detail.optInt("amount");
            this.validFrom = detail.optLong("validFrom");
            this.validTo = detail.optLong("validTo");
            this.status = detail.optInt("status");
            this.expired = detail.optInt("expired");
            this.originPrice = detail.optDouble("originPrice");
            // unpacked reads false when the key is absent.
            this.unpacked = detail.optBoolean("unpacked");
        }

        JSONObject item = json.optJSONObject("item");
        if(item != null) {
            JSONObject itemDetail = item.optJSONObject("detail");
            JSONArray imgs = item.optJSONArray("imgs");

            // goods stays null without item.detail even when imgs exists; imgs only decides which
            // Goods constructor receives the detail.
            if(itemDetail != null) {
                if(imgs != null) {
                    this.goods = new Goods(itemDetail, imgs);
                } else {
                    this.goods = new Goods(itemDetail);
                }
            }

            // supplier is read from item.supplier, so it can only be set when item itself is
            // present.
            JSONObject supplier = item.optJSONObject("supplier");
            if(supplier != null) {
                this.supplier = new Supplier(supplier);
            }
        }

        JSONObject extraAttrs = json.optJSONObject("extraAttrs");
        if(extraAttrs != null) {
            // Only the android-prefixed keys are read, and a missing one gives an empty string.
            this.downloadLink = extraAttrs.optString("androidDownLink");
            this.openHook = extraAttrs.optString("androidOpenHook");
            // supportUnpack is false when supportDratetiaUnpack is absent.
            this.supportUnpack = extraAttrs.optBoolean("supportDratetiaUnpack");
            // The JSON key is supportDratetiaUsed. A missing flag reads as false.
            this.supportUse = extraAttrs.optBoolean("supportDratetiaUsed");
        }
    }

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isUnpacked() {
        return unpacked;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public long getValidTo() {
        return validTo;
    }

    public int getStatus() {
        return status;
    }

    public int getExpired() {
        return expired;
    }

    public Goods getGoods() {
        return goods;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getOpenHook() {
        return openHook;
    }

    public boolean isSupportUnpack() {
        return supportUnpack;
    }

    public boolean isSupportUse() {
        return supportUse;
    }
}
