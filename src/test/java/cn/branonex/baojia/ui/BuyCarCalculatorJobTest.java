/*
 * Covers the purchase-cost calculator's two outcomes. A price typed with the loan answer yes
 * starts the expense calculator. That screen, built from the started intent, shows the price, its
 * purchase tax and its loan totals. With no car and no price, pressing calculate only shows a
 * toast and starts nothing.
 */
package cn.branonex.baojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.baojia.R;
import cn.branonex.dratetia.module.cartype.ui.buy.CarExpenseCalculatorActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The purchase-cost calculator: a typed price with the loan answer yes opens the expense
 * calculator on its loan tab with that price, whose purchase tax (price / 1.13 x 10%) it shows;
 * with neither a car nor a price it only asks for the price.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyCarCalculatorJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Starts the calculator from a plain host activity and builds it from the intent that start
     * recorded.
     */
    private static BuyCarCalculatorActivity open() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        BuyCarCalculatorActivity.start(host);
        return Robolectric.buildActivity(BuyCarCalculatorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aTypedPriceOpensTheExpenseCalculatorOnItsLoanTab() {
        // The car type list is answered empty, so nothing from the server changes the typed price.
        standIn.put("quote.example", "/cartype/list", "{\"code\":1,\"data\":[]}");
        BuyCarCalculatorActivity form = open();
        UsableViews.shot(form, "buy-car-calculator");
        UsableViews.assertUsable(form.findViewById(R.id.price));
        ((EditText) form.findViewById(R.id.price)).setText("150000");
        // The loan answer is set before tapping calculate, since the yes choice is what opens the
        // loan tab.
        UsableViews.tap(form.findViewById(R.id.yes));
        UsableViews.tap(form.findViewById(R.id.calculator));

        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(CarExpenseCalculatorActivity.class.getName(), started.getComponent().getClassName());
        CarExpenseCalculatorActivity calculator = Robolectric.buildActivity(CarExpenseCalculatorActivity.class,
                started).setup().get();
        // The price arrives formatted with thousands separators: 150000 shows as "150,000".
        assertEquals("150,000", ((EditText) calculator.findViewById(
                cn.branonex.dratetia.R.id.edittext_naked_car_price)).getText().toString());
        // 150000 / 1.13 = 132743.36, and 10% of that is 13274.34, shown as "13,274".
        assertEquals("13,274", ((TextView) calculator.findViewById(
                cn.branonex.dratetia.R.id.textview_gouzhishui)).getText().toString());
        // A visible loan total block is how the test tells that the loan tab is the one showing.
        assertEquals(View.VISIBLE, calculator.findViewById(
                cn.branonex.dratetia.R.id.linearlayout_buy_car_with_loan_total_expense).getVisibility());
    }

    @Test
    public void withoutCarOrPriceItAsksForThePrice() {
        BuyCarCalculatorActivity form = open();
        // Clicked directly, without a typed price or a picked car.
        form.findViewById(R.id.calculator).performClick();
        assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
        // No intent is recorded, so the toast is the whole reply.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
