package com.dratetia.clpay.model.api;

import com.dratetia.clpay.model.PayDiscountInfo;
import com.dratetia.clpay.standin.PayChannelStandIn;

/**
 * Loads the discounts each channel offers for an order type from the pay server.
 */
public class PayDiscountLoader {

    public interface Callback {
        void onSuccess(PayDiscountInfo discountInfo);

        void onFailure(String errorMsg);
    }

    public void loadDiscount(String orderType, Callback callback) {
        PayDiscountInfo info = PayChannelStandIn.discount(orderType);
        if (info != null) {
            callback.onSuccess(info);
        } else {
            callback.onFailure(null);
        }
    }
}
