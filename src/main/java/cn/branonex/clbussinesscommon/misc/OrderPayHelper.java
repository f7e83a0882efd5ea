/*
 * Maps order type codes to a payment event name and a payment page title, returning an empty
 * string for any unlisted code.
 */
package cn.branonex.clbussinesscommon.misc;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class OrderPayHelper {

    public static String getPayEventName(int orderType) {
        switch (orderType) {
            case 51:
            case 52:
            case 54:
                return "580_daijiao_order_pay";
            default:
                break;
        }
        return "";
    }

    /**
     * Codes 52 and 54 share one title and 51 gets its own, unlike getPayEventName, where all three
     * share one name.
     */
    public static String getPayPageTitle(int orderType) {
        switch (orderType) {
            case 46:
                return "6年免检订单支付页";
            case 47:
                return "上线验车订单支付页";
            case 51:
                return "罚单代缴订单支付页";
            case 52:
            case 54:
                return "违章代缴订单支付页";
            default:
                break;
        }
        return "";
    }
}
