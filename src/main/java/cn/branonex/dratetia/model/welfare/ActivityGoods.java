/*
 * Holds an amount, its text description and a discounted price, all read once from a JSON object
 * and fixed afterwards.
 */
package cn.branonex.dratetia.model.welfare;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGoods {

    private int amount;
    private String amountDesc;
    private double discountPrice;

    public ActivityGoods(JSONObject json) throws JSONException {
        this.amount = json.optInt("amount");
        this.amountDesc = json.optString("amountDesc");
        // With no fallback given, optDouble yields NaN rather than 0 when discountPrice is absent
        // or not numeric.
        this.discountPrice = json.optDouble("discountPrice");
    }

    public int getAmount() {
        return amount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }
}
