/*
 * Calls CouponSelector.selectBestCoupon with coupons built by hand, an order amount and the
 * priority list URGENT then NONE. The cases show that it sorts the given list in place: first by
 * urgency rank in that list, then by larger money, with a coupon whose level is null placed last.
 * The previous pick, when one is given, is moved to the head of the list. The cases also show
 * which coupons are passed over: disabled ones, any whose minimum is above the amount, and the
 * previous pick itself. When none of the coupons is left, the method returns null.
 */
package cn.branonex.clbussinesscommon.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.branonex.clbussinesscommon.model.order.Coupon;
import cn.branonex.clbussinesscommon.model.order.UrgencyLevel;
import cn.branonex.clbussinesscommon.pay.coupon.CouponSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The coupon the order screens offer first: urgency, then money, among the usable ones. */
@RunWith(RobolectricTestRunner.class)
public class CouponSelectorTest {

    /**
     * The order of this list is the rank, so URGENT outranks NONE. In the first test, a coupon
     * with a null level sorts after both.
     */
    private static final List<UrgencyLevel> PRIORITIES = Arrays.asList(UrgencyLevel.URGENT, UrgencyLevel.NONE);

    private static Coupon coupon(String name, UrgencyLevel level, double money, double minOrder, boolean disabled) {
        Coupon c = new Coupon();
        c.setName(name);
        c.priorityCondition = level;
        c.setMoney(money);
        c.minOrderAmount = minOrder;
        // The disabled flag is set as the string "1" or "0", which is the form the coupon model
        // takes.
        c.setDisabled(disabled ? "1" : "0");
        return c;
    }

    @Test
    public void urgentBeforeOtherThenLargerMoneyAndThePreviousPickLeadsTheList() {
        Coupon previous = coupon("prev", UrgencyLevel.URGENT, 50, 0, false);
        Coupon plain = coupon("plain", UrgencyLevel.NONE, 30, 0, false);
        Coupon urgentSmall = coupon("urgent5", UrgencyLevel.URGENT, 5, 0, false);
        Coupon urgentLarge = coupon("urgent8", UrgencyLevel.URGENT, 8, 0, false);
        Coupon unranked = coupon("unranked", null, 99, 0, false);
        List<Coupon> coupons = new ArrayList<>(Arrays.asList(plain, previous, unranked, urgentSmall, urgentLarge));

        // previous has the largest money of the urgent coupons but is not returned; urgent8 wins
        // over urgent5 on money, 8 against 5.
        assertSame(urgentLarge, CouponSelector.selectBestCoupon(coupons, previous, 100.0, PRIORITIES));
        // The list itself has been rearranged: previous first, then the urgent coupons by money (8
        // before 5), then plain, and last the null-level coupon, even though its 99 is the largest
        // sum.
        assertEquals(Arrays.asList(previous, urgentLarge, urgentSmall, plain, unranked), coupons);
    }

    @Test
    public void disabledAndTooLargeMinimumAreSkippedAndNothingUsableGivesNull() {
        Coupon disabled = coupon("off", UrgencyLevel.URGENT, 20, 0, true);
        Coupon needs200 = coupon("min200", UrgencyLevel.URGENT, 15, 200, false);
        Coupon needs50 = coupon("min50", UrgencyLevel.NONE, 3, 50, false);

        List<Coupon> coupons = new ArrayList<>(Arrays.asList(disabled, needs200, needs50));
        // With an amount of 100: off is disabled and min200 needs 200, which is above 100, so
        // min50 wins despite its lower urgency.
        assertSame(needs50, CouponSelector.selectBestCoupon(coupons, null, 100.0, PRIORITIES));
        // an unknown order amount meets every minimum
        coupons = new ArrayList<>(Arrays.asList(disabled, needs200, needs50));
        // A null amount lets min200 through, and its URGENT level outranks min50.
        assertSame(needs200, CouponSelector.selectBestCoupon(coupons, null, null, PRIORITIES));

        coupons = new ArrayList<>(Arrays.asList(disabled, needs200));
        assertNull(CouponSelector.selectBestCoupon(coupons, null, 100.0, PRIORITIES));
        assertNull(CouponSelector.selectBestCoupon(new ArrayList<>(Arrays.asList(needs50)), needs50, 100.0, PRIORITIES));
        assertNull(CouponSelector.selectBestCoupon(new ArrayList<Coupon>(), null, 100.0, PRIORITIES));
    }

    @Test
    public void noPreviousPickLeavesTheListWithoutAnAddedEntry() {
        Coupon plain = coupon("plain", UrgencyLevel.NONE, 30, 0, false);
        Coupon urgent = coupon("urgent", UrgencyLevel.URGENT, 5, 0, false);
        List<Coupon> coupons = new ArrayList<>(Arrays.asList(plain, urgent));

        assertSame(urgent, CouponSelector.selectBestCoupon(coupons, null, 100.0, PRIORITIES));
        // Urgency alone puts urgent (5) ahead of plain (30), and with a null previous nothing is
        // added, so the list keeps its two entries.
        assertEquals(Arrays.asList(urgent, plain), coupons);
    }
}
