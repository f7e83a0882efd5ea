/*
 * Picks a coupon for an order from a list, skipping the previously chosen one. Candidates are
 * sorted by the caller's urgency priorities and then by amount, and the first usable coupon whose
 * minimum the order meets wins. The caller's list is changed in place: it is left sorted, with
 * previous put back at the front if it had been present.
 */
package cn.branonex.clbussinesscommon.pay.coupon;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import cn.branonex.clbussinesscommon.model.order.Coupon;
import cn.branonex.clbussinesscommon.model.order.UrgencyLevel;

import java.util.Collections;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CouponSelector {

    public static Coupon selectBestCoupon(List<Coupon> coupons,
                                          Coupon previous,
                                          Double orderAmount,
                                          final List<UrgencyLevel> priorities) {

        if (coupons == null || coupons.isEmpty()) {
            return null;
        }

        // A list holding only the previous coupon, compared by reference, offers no alternative,
        // so the method returns without touching it.
        if (coupons.size() == 1 && coupons.get(0) == previous) {
            return null;
        }

//      先去除上次选定的
        boolean removed = coupons.remove(previous);

//      按紧急程度排序
        Collections.sort(coupons, (c1, c2) -> {
            // Coupons whose priorityCondition is listed come first in list order, and unlisted
            // ones (index -1) come last. Ties, including two unlisted coupons, go to the larger
            // money. For example, priorities [A, B] and coupons B/5, A/3, none/10 sort as A/3,
            // B/5, none/10.
            int priority1 = priorities.indexOf(c1.priorityCondition);
            int priority2 = priorities.indexOf(c2.priorityCondition);

            if (priority1 == priority2) {
                return Double.compare(c2.getMoney(), c1.getMoney());
            } else {
                if (priority1 == -1 || priority2 == -1) {
                    return priority1 == -1 ? 1 : -1;
                } else {
                    return priority1 < priority2 ? -1 : 1;
                }
            }
        });

        // On every return below, previous is reinserted at index 0 if it was in the list before.
        for (int i = 0, size = coupons.size(); i < size; i++) {
            Coupon coupon = coupons.get(i);
            // 优惠券是否可用
            if (!TextUtils.equals(coupon.getDisabled(), "1")) {
                Double minOrderAmount = coupon.getMinOrderAmount();
                if (minOrderAmount == null) {
                    if (removed) coupons.add(0, previous);
                    return coupon;
                } else if (orderAmount == null) {
                    if (removed) coupons.add(0, previous);
                    return coupon;
                } else if (minOrderAmount <= orderAmount) {
                    if (removed) coupons.add(0, previous);
                    return coupon;
                }
            }

        }

        // No coupon qualified.
        if (removed) coupons.add(0, previous);

        return null;
    }
}
