/*
 * Pairs an optional order summary with the payment details. The annotations tell callers that
 * orderInfo may be null while paymentInfo is declared non-null on get and set.
 */
package cn.branonex.clbussinesscommon.model.order;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OrderPayment {
    @Nullable
    private OrderSummary orderInfo;

    private PaymentOrder paymentInfo;

    @Nullable
    public OrderSummary getOrderInfo() {
        return orderInfo;
    }

    @NonNull
    public PaymentOrder getPaymentInfo() {
        return paymentInfo;
    }

    public void setOrderInfo(@Nullable OrderSummary orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setPaymentInfo(@NonNull PaymentOrder paymentInfo) {
        this.paymentInfo = paymentInfo;
    }
}
