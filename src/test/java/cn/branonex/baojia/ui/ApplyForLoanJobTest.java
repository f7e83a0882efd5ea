/*
 * Drives the loan screen end to end against answers registered for the quote host. The car's style
 * answer supplies the series id, and the loan-plan request is then expected to carry it. So the
 * two requests run in that order, and the subtitle check waits for the second. The city comes from
 * a faked picker result. The submit form carries the typed phone, the started car id and the
 * picked city id, and a code-1 answer finishes the screen.
 */
package cn.branonex.baojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.StandInServer;
import cn.branonex.baojia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The loan application of a car: it shows the car and the loan plan the quote server computes
 * for it, takes the city from the dealers' city picker, and sends the phone, car and city.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyForLoanJobTest {

    /**
     * Host name under which every answer of this test is registered.
     */
    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theCarsPlanShowsAndTheApplicationIsSent() {
        // The shown car name joins AliasName, year and car_name as "奥迪A4L 2024款35 TFSI", with a
        // space only after the alias.
        standIn.put(QUOTE, "/v2-car-getStyleInfoById.html", "{\"code\":1,\"data\":{\"car\":{\"car_id\":\"1234\","
                + "\"car_name\":\"35 TFSI\",\"market_attribute\":{\"year\":\"2024款\",\"official_refer_price\":\"32.18万\"},"
                + "\"serial\":{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\"}}}}");
        // From down payment 9.65 and monthly payment 6600 the subtitle reads "首付9.65万（30%）
        // 月供6600x36期". Neither the 30% nor the 36 terms come from this answer.
        standIn.put(QUOTE, "/CarLoan-getCarLoanDetail.html", "{\"code\":1,\"data\":{\"downpayment\":\"9.65\",\"mpayment\":\"6600\"}}");
        standIn.put(QUOTE, "/CarLoan-submit.html", "{\"code\":1}");
        // A plain activity acts as the caller: start only records the intent, which is then built
        // into the real loan screen.
        Activity result = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyForLoanActivity.start(result, "1234", null, "0");
        ApplyForLoanActivity loan = Robolectric.buildActivity(ApplyForLoanActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();

        assertEquals("1234", standIn.await("/v2-car-getStyleInfoById.html").queryParameter("CarID"));
        // The subtitle gains "6600" only after the loan answer lands, which itself follows the
        // style answer.
        StandInRule.until(() -> ((TextView) loan.findViewById(R.id.tv_loan_subtitle)).getText().toString().contains("6600"));
        assertEquals("奥迪A4L 2024款35 TFSI", ((TextView) loan.findViewById(R.id.car_name)).getText().toString());
        assertEquals("首付9.65万（30%） 月供6600x36期", ((TextView) loan.findViewById(R.id.tv_loan_subtitle)).getText().toString());
        // The SerialID "18" can only come from the serial block of the style answer, not from the
        // start arguments.
        assertEquals("18", standIn.server.lastRequest("/CarLoan-getCarLoanDetail.html").queryParameter("SerialID"));

        UsableViews.shot(loan, "apply-for-loan");
        UsableViews.tap(UsableViews.scrolledTo(loan.findViewById(R.id.city_layout)));
        // The city row starts the dealers' city picker for a result, and the next lines answer it
        // as that picker would.
        ShadowActivity.IntentForResult forCity = shadowOf(loan).getNextStartedActivityForResult();
        assertEquals(CityListYiCheActivity.class.getName(), forCity.intent.getComponent().getClassName());
        // The result's extras "tag_city_id" and "tag_city_name" are the keys the screen reads; the
        // name is shown and the id is sent.
        shadowOf(loan).receiveResult(forCity.intent, Activity.RESULT_OK,
                new Intent().putExtra("tag_city_id", "201").putExtra("tag_city_name", "北京"));
        assertEquals("北京", ((TextView) loan.findViewById(R.id.ucity)).getText().toString());

        UsableViews.assertUsable(UsableViews.scrolledTo(loan.findViewById(R.id.uphone)));
        ((EditText) loan.findViewById(R.id.uphone)).setText("13800000000");
        UsableViews.tap(UsableViews.scrolledTo(loan.findViewById(R.id.submit_button)));
        StandInServer.RecordedRequest sent = standIn.await("/CarLoan-submit.html");
        assertEquals("13800000000", sent.formField("mobile"));
        assertEquals("1234", sent.formField("carid"));
        // "201" reaches the form only through the picker result above.
        assertEquals("201", sent.formField("cityid"));
        // The screen finishes only after a code-1 submit answer, so this waits instead of checking
        // at once.
        StandInRule.until(loan::isFinishing);
        assertTrue(loan.isFinishing());
    }
}
