/*
 * Pins the purchase-cost calculator's figures for a few sample cars: the required fees, the
 * commercial insurance items and packages, the limit-dependent items, and the loan's monthly
 * payment. Each test builds a car with the same helper and compares the getters with fixed
 * expected numbers or with sums of other getters.
 */
package calculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The purchase-cost calculator's sums. */
public class ExpenseCalculatorTest {

    /**
     * Sets the at-most-six-seats flag from the seat count, so the flag and the count always agree
     * in these tests.
     */
    private static ExpenseCalculator car(int price, int seats, float litres) {
        ExpenseCalculator c = new ExpenseCalculator();
        c.setNakedPrice(price);
        c.setSeatCount(seats);
        c.setAtMostSixSeats(seats <= 6);
        c.setDisplacement(litres);
        return c;
    }

    @Test
    public void requiredFeesFollowPriceSeatsAndDisplacement() {
        // For a 113000 car with 5 seats and 1.5 litres, the four required fees are 10000, 950, 420
        // and 500, and the required total is their sum, 11870.
        ExpenseCalculator small = car(113000, 5, 1.5f);
        assertEquals(10000, small.getPurchaseTax());
        assertEquals(950, small.getCompulsoryInsurance());
        assertEquals(420, small.getVehicleUseTax());
        assertEquals(500, small.getRegistrationFee());
        assertEquals(10000 + 950 + 420 + 500, small.getRequiredExpense());

        // Seven seats raise the compulsory insurance from 950 to 1100; vehicle use tax rises with
        // displacement: 1.0 litres gives 300, 1.5 gives 420, 2.4 gives 900 and 4.4 gives 5280.
        ExpenseCalculator van = car(113000, 7, 2.4f);
        assertEquals(1100, van.getCompulsoryInsurance());
        assertEquals(900, van.getVehicleUseTax());
        assertEquals(300, car(50000, 5, 1.0f).getVehicleUseTax());
        assertEquals(5280, car(900000, 5, 4.4f).getVehicleUseTax());
    }

    @Test
    public void insurancePackagesSumTheirItems() {
        ExpenseCalculator c = car(200000, 5, 2.0f);
        int thirdParty = c.getThirdPartyFee(null);
        int damage = c.getVehicleDamageFee();
        int noDeductible = c.getNoDeductibleFee(null);
        assertEquals(924, thirdParty);
        // Damage cover is a base of 459 plus 1.088% of the price: 459 + 2176 = 2635 for this
        // 200000 car.
        assertEquals(Math.round(459 + 200000 * 0.01088), damage);
        // No-deductible cover is 20% of third-party plus damage, rounded: (924 + 2635) * 0.2 =
        // 711.8, so 712.
        assertEquals(Math.round((thirdParty + damage) * 0.2), noDeductible);

        c.applyBasicInsurance();
        assertEquals(thirdParty + damage + noDeductible, c.getBusinessInsurance(null, null, null, null, null));

        c.applyEconomyInsurance();
        int seats = c.getDriverSeatFee(null) + c.getPassengerSeatFee(null);
        // The economy package adds the driver seat (84) and passenger seat (216) fees to the basic
        // one.
        assertEquals(84 + 216, seats);
        assertEquals(thirdParty + damage + noDeductible + seats, c.getBusinessInsurance(null, null, null, null, null));

        c.applyWholeInsurance();
        int whole = thirdParty + damage + noDeductible + seats + c.getTheftFee() + c.getGlassBreakageFee(true)
                + c.getSpontaneousCombustionFee() + c.getWadingFee() + c.getScratchFee(5000);
        // The whole package adds theft, glass, combustion, wading and scratch; the call passes
        // true and 5000, matching the glass and scratch arguments used for the expected sum.
        assertEquals(whole, c.getBusinessInsurance(null, true, 5000, 20000, 20000));

        // Removing that one insurance type takes exactly the theft fee off the package total.
        c.removeInsurance(ExpenseCalculator.InsuranceType.QUAN_CHE_DAO_QIANG_XIAN);
        assertEquals(whole - c.getTheftFee(), c.getBusinessInsurance(null, true, 5000, 20000, 20000));
    }

    @Test
    public void limitsChangeTheLimitedItems() {
        ExpenseCalculator c = car(400000, 5, 2.0f);
        // The third-party fee grows with the chosen limit: 516 at 50000 and 1630 at 1000000 for a
        // 5-seat car, and 761 at 150000 for a 7-seat one.
        assertEquals(516, c.getThirdPartyFee(50000));
        assertEquals(1630, c.getThirdPartyFee(1000000));
        assertEquals(1780, c.getScratchFee(20000));
        // On a 400000 car the glass fee is 600 with true and 1000 with false.
        assertEquals(600, c.getGlassBreakageFee(true));
        assertEquals(1000, c.getGlassBreakageFee(false));
        assertEquals(761, car(100000, 7, 2.0f).getThirdPartyFee(150000));
    }

    @Test
    public void monthlyPaymentRepaysTheFinancedShare() {
        ExpenseCalculator c = car(100000, 5, 1.5f);
        // With 30% paid down, 70000 of the 100000 price is financed; over 36 months the rate used
        // is 0.0475 a year, giving about 2090 a month.
        double monthly = c.getMonthlyPayment(36, 0.3f);
        double r = 0.0475 / 12;
        double expected = 70000 * r * Math.pow(1 + r, 36) / (Math.pow(1 + r, 36) - 1);
        assertEquals(expected, monthly, 1e-6);
        assertEquals(2090, Math.round(monthly));
        // A 12-month term uses 0.0435 a year instead, here on the 50000 left after a 50% down
        // payment.
        assertEquals(Math.round(50000 * (0.0435 / 12) * Math.pow(1 + 0.0435 / 12, 12) / (Math.pow(1 + 0.0435 / 12, 12) - 1)),
                Math.round(c.getMonthlyPayment(12, 0.5f)));
        // A term of 0 months returns the whole financed share, 70000, with no interest.
        assertEquals(70000, Math.round(c.getMonthlyPayment(0, 0.3f)));
    }
}
