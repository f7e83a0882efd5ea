/*
 * Starts the trade-in calculator from a bare host through its companion start method, with a
 * bundle naming both cars; the car-value path is answered up front. The test checks the value
 * request's parameters and waits for the computed difference. It then verifies that the
 * difference, the ask button and the new car's type can be seen and used. Finally it feeds a
 * type-picker result back through onActivityResult and polls until a value request carries the new
 * type.
 */
package cn.branonex.baojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.StandInServer;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The trade-in calculator for an old and a new car: it asks the quote server for both cars'
 * values and shows each car and the price difference the new one costs.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplaceNewCarJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void bothCarsAndTheirPriceDifferenceShow() {
        // The reply carries both cars' prices, and the screen shows new minus old: 32.18 − 8.5 =
        // 23.68.
        standIn.put("quote.example", "/V2-Car-getCarValue.html", "{\"code\":1,\"data\":{"
                + "\"new\":{\"serialId\":\"18\",\"carId\":\"1234\",\"price\":\"32.18\",\"carName\":\"2024款 35 TFSI\",\"serialName\":\"奥迪A4L\"},"
                + "\"old\":{\"serialId\":\"20\",\"carId\":\"5\",\"price\":\"8.5\",\"carName\":\"2015款 1.6L\",\"serialName\":\"卡罗拉\"}}}");
        // The keys are the ones the activity reads, newCarlId included; its value reaches the
        // server as newCarId.
        Bundle cars = new Bundle();
        cars.putString("carNo", "京A12345");
        cars.putString("oldSerialId", "20");
        cars.putString("oldCarId", "5");
        cars.putString("newSerialId", "18");
        cars.putString("newCarlId", "1234");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReplaceNewCarDetailActivity.Companion.start(host, cars);
        ReplaceNewCarDetailActivity calculator = Robolectric.buildActivity(ReplaceNewCarDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        StandInServer.RecordedRequest asked = standIn.await("/V2-Car-getCarValue.html");
        // Both checked parameters come from the bundle's extras, not from the reply.
        assertEquals("20", asked.queryParameter("oldSerialId"));
        assertEquals("1234", asked.queryParameter("newCarId"));
        // The value call finishes asynchronously, so the difference is polled until it appears
        // before the exact text is compared.
        StandInRule.until(() -> "23.68".contentEquals(((TextView) calculator.findViewById(R.id.diff_car_price)).getText()));
        assertEquals("23.68", ((TextView) calculator.findViewById(R.id.diff_car_price)).getText().toString());
        List<String> shown = ScreenTexts.of(calculator);
        assertTrue(shown.toString(), shown.contains("奥迪A4L"));
        assertTrue(shown.toString(), shown.contains("卡罗拉"));
        assertTrue(shown.toString(), shown.contains("2015款 1.6L"));
        UsableViews.shot(calculator, "replace-new-car");
        // the difference and the ask button are seen, and the new car's type tapped opens the series' car types
        UsableViews.assertUsable(UsableViews.scrolledTo(calculator.findViewById(R.id.diff_car_price)));
        UsableViews.assertUsable(UsableViews.scrolledTo(calculator.findViewById(R.id.ask_low_price)));
        UsableViews.tap(UsableViews.scrolledTo(calculator.findViewById(R.id.new_car_subname)));
        // The tap only has to start some activity; which one isn't checked here.
        assertNotNull(shadowOf(calculator).getNextStartedActivity());
        // a car type chosen in the type picker (request 18) is applied and its value asked for
        calculator.onActivityResult(18, Activity.RESULT_OK, new Intent().putExtra("modelName", "2024款 40 TFSI")
                .putExtra("modelId", "1235"));
        // The picked name shows at once, without waiting for a server reply.
        assertEquals("2024款 40 TFSI", ((TextView) calculator.findViewById(R.id.new_car_subname)).getText().toString());
        // The request for 1234 was recorded earlier, so the check polls until the request that
        // await returns names 1235.
        StandInRule.until(() -> "1235".equals(standIn.await("/V2-Car-getCarValue.html").queryParameter("newCarId")));
        assertEquals("1235", standIn.await("/V2-Car-getCarValue.html").queryParameter("newCarId"));
    }
}
