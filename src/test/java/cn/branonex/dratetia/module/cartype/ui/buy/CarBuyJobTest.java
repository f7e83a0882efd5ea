package cn.branonex.dratetia.module.cartype.ui.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import calculator.ExpenseCalculator;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;
import cn.branonex.dratetia.module.cartype.ui.citylist.CarTypeCityListActivity;
import cn.branonex.dratetia.module.cartype.ui.search.SearchCarActivity;
import cn.branonex.dratetia.module.cartype.ui.search.SearchCarTypeActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * Buying a car: the expense calculator of a car type shows the taxes its price and exhaust give,
 * the insurance and loan sums of the package and down payment the user picks, its loan banner opens the loan screen, which asks the quote server for offers at the dealer
 * price and lists them; the loan screen's city row opens the city picker (province, then city)
 * and its completion row the applicant form, whose answers raise the completion it shows; the car
 * row of either screen opens the car search, whose picked car type the screen then loads and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CarBuyJobTest {

    /**
     * Host name every answer below is put under; each screen's requests for these paths are served
     * from it.
     */
    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Car 77 has an official price of 113000 and a dealer price of 158000, five seats and a 1.5
     * exhaust; the single loan provider offers a 36-month package.
     */
    @Before
    public void carType() {
        standIn.put(QUOTE, "/cartype/info", "{\"code\":1,\"data\":{\"id\":\"77\",\"official_refer_price\":\"113000\","
                + "\"show_dealer_price\":\"158000\",\"seat_nums\":\"5\",\"exhaust\":\"1.5\",\"series_name\":\"轩逸\","
                + "\"full_name\":\" 2024款 1.6L\"}}");
        standIn.put(QUOTE, "/cartype/list", "{\"code\":1,\"data\":[]}");
        standIn.put(QUOTE, "/cartype/loan_providers", "{\"code\":1,\"data\":[{\"CompanyName\":\"平安银行\","
                + "\"PackageName\":\"低息贷\",\"RepaymentPeriod\":36}]}");
    }

    /**
     * Reads a TextView's current text; the cast fails if the id names any other kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCalculatorShowsTheTaxesAndItsLoanBannerListsTheOffers() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records the intent on the host, and getNextStartedActivity hands that
        // recorded intent to the real build.
        CarExpenseCalculatorActivity.start(host, "77");
        CarExpenseCalculatorActivity calculator = Robolectric.buildActivity(CarExpenseCalculatorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The calculator asks for the car's data with car_id 77, the id given to start.
        assertEquals("77", standIn.await("/cartype/info").queryParameter("car_id"));
        // The sums fill in after the info answer arrives, so the test waits for the purchase tax
        // row to change before reading any row.
        StandInRule.until(() -> "10,000".equals(text(calculator, R.id.textview_gouzhishui)));
        assertEquals("10,000", text(calculator, R.id.textview_gouzhishui));
        assertEquals("950", text(calculator, R.id.textview_jiaoqiangxian));
        assertEquals("420", text(calculator, R.id.textview_chechuanshiyongshui));

        // the loan banner shows once the user picks the loan
        UsableViews.tapText(ScreenTexts.find(calculator, "贷款"));
        // The banner may lie below the fold, so it is scrolled into view before the tap, which
        // starts the loan screen.
        UsableViews.tap(UsableViews.scrolledTo(calculator.findViewById(R.id.textview_loan_advertisement)));
        BuyCarApplyLoanActivity loan = Robolectric.buildActivity(BuyCarApplyLoanActivity.class,
                shadowOf(calculator).getNextStartedActivity()).setup().get();
        // The dealer price 158000 is sent as 15.8, in units of ten thousand.
        assertEquals("15.8", standIn.await("/cartype/loan_providers").queryParameter("price"));
        // lastRequest reads the request already awaited above, so no second wait is needed.
        assertEquals("77", standIn.server.lastRequest("/cartype/loan_providers").queryParameter("car_id"));
        // The offer row joins CompanyName and PackageName with a space, giving "平安银行 低息贷".
        StandInRule.until(() -> ScreenTexts.of(loan).contains("平安银行 低息贷"));
        assertTrue(ScreenTexts.of(loan).toString(), ScreenTexts.of(loan).contains("平安银行 低息贷"));
    }

    /**
     * Car 88 costs 226000 at both prices and has seven seats and a 2.0 exhaust; the tests swap it
     * in as the info answer just before a car is picked.
     */
    private static final String OTHER_CAR = "{\"code\":1,\"data\":{\"id\":\"88\",\"official_refer_price\":\"226000\","
            + "\"show_dealer_price\":\"226000\",\"seat_nums\":\"7\",\"exhaust\":\"2.0\",\"series_name\":\"奇骏\","
            + "\"full_name\":\" 2024款 2.0L\"}}";

    @Test
    public void aCarTypePickedInTheSearchFromTheCarRowRedoesTheCalculatorsSums() {
        // These three answers lead the search from brand 3 to series 14 and then to car type 88.
        standIn.put(QUOTE, "/cartype/brands", "{\"code\":1,\"data\":{\"version\":3,\"list\":["
                + "{\"id\":\"3\",\"name\":\"日产\"}]}}");
        standIn.put(QUOTE, "/cartype/brand_series", "{\"code\":1,\"data\":["
                + "{\"id\":31,\"name\":\"东风日产\",\"serialList\":[{\"id\":\"14\",\"name\":\"奇骏\"}]}]}");
        standIn.put(QUOTE, "/cartype/series_types", "{\"code\":1,\"data\":[{\"name\":\"在售\",\"data\":["
                + "{\"sub_name\":\"2.0L\",\"sub_data\":[{\"id\":\"88\",\"name\":\"2024款 2.0L 舒适版\"}]}]}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarExpenseCalculatorActivity.start(host, "77");
        CarExpenseCalculatorActivity calculator = Robolectric.buildActivity(CarExpenseCalculatorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> "10,000".equals(text(calculator, R.id.textview_gouzhishui)));

        UsableViews.tap(UsableViews.scrolledTo(calculator.findViewById(R.id.linearlayout_select_car_model)));
        // Tapping the car row must open the car search; the component name proves which screen the
        // intent targets.
        Intent started = shadowOf(calculator).getNextStartedActivity();
        assertEquals(SearchCarActivity.class.getName(), started.getComponent().getClassName());
        SearchCarActivity search = Robolectric.buildActivity(SearchCarActivity.class, started).setup().get();
        StandInRule.until(() -> ScreenTexts.of(search).contains("日产"));
        ScreenTexts.click(search, "日产");
        StandInRule.until(() -> ScreenTexts.of(search).contains("奇骏"));
        ScreenTexts.click(search, "奇骏");
        SearchCarTypeActivity types = Robolectric.buildActivity(SearchCarTypeActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> ScreenTexts.of(types).contains("2024款 2.0L 舒适版"));
        // The info answer is replaced before the click, so the calculator's next fetch returns car
        // 88.
        standIn.put(QUOTE, "/cartype/info", OTHER_CAR);
        ScreenTexts.click(types, "2024款 2.0L 舒适版");

        // The tax doubles from 10,000 to 20,000 as the official price doubles from 113000 to
        // 226000, which shows the sums were redone for the new car.
        StandInRule.until(() -> "20,000".equals(text(calculator, R.id.textview_gouzhishui)));
        assertEquals("88", standIn.server.lastRequest("/cartype/info").queryParameter("car_id"));
        assertEquals("226,000", text(calculator, R.id.textview_naked_car_price));
        assertEquals("1,100", text(calculator, R.id.textview_jiaoqiangxian));
        // The series name is joined to a full name that starts with a space, leaving one space
        // between "奇骏" and "2024款 2.0L".
        assertEquals("奇骏 2024款 2.0L", text(calculator, R.id.textview_car_model_description));
        // Once a car type is picked the search screen finishes, so the user returns to the
        // calculator.
        assertTrue(search.isFinishing());
    }

    @Test
    public void aCarTypePickedInTheSearchFromTheLoanScreensCarRowShowsInThatRow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BuyCarApplyLoanActivity.startWithCarTypeId(host, "77");
        BuyCarApplyLoanActivity loan = Robolectric.buildActivity(BuyCarApplyLoanActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The loan screen shows full_name as received, leading space included.
        StandInRule.until(() -> " 2024款 1.6L".equals(text(loan, R.id.textview_car_description)));

        UsableViews.tap(loan.findViewById(R.id.linearlayout_car_info_overview));
        Intent started = shadowOf(loan).getNextStartedActivity();
        assertEquals(SearchCarActivity.class.getName(), started.getComponent().getClassName());
        SearchCarActivity search = Robolectric.buildActivity(SearchCarActivity.class, started).setup().get();
        standIn.put(QUOTE, "/cartype/info", OTHER_CAR);
        // The broadcast the search sends when a car type is picked is sent directly here, in place
        // of clicking through brand, series and type.
        LocalBroadcastManager.getInstance(search).sendBroadcast(
                new Intent("cat_type_selected").putExtra("car_type_id", "88"));

        StandInRule.until(() -> " 2024款 2.0L".equals(text(loan, R.id.textview_car_description)));
        assertEquals("88", standIn.server.lastRequest("/cartype/info").queryParameter("car_id"));
        // Car 88's 226000 is shown as 22.60 ten-thousands, and 6.78 is 30% of 22.60.
        assertEquals(loan.getString(R.string.m_ct_buy_car_loan_expense, "22.60", "6.78"),
                text(loan, R.id.textview_expense));
        assertTrue(search.isFinishing());
    }

    @Test
    public void theBasicPackagesInsuranceSumsReachTheTotalAndTheLoansDownPayment() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarExpenseCalculatorActivity.start(host, "77");
        CarExpenseCalculatorActivity calculator = Robolectric.buildActivity(CarExpenseCalculatorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> "10,000".equals(text(calculator, R.id.textview_gouzhishui)));

        // the sums are labelled: the user reads them by their names, picks the package and the loan with 40% down
        UsableViews.shot(calculator, "expense-calculator");
        for (String label : new String[]{"总花费（元）", "裸车价", "必要花费", "商业保险", "车型", "裸车价格"}) {
            UsableViews.assertUsable(ScreenTexts.find(calculator, label));
        }
        UsableViews.tap(UsableViews.scrolledTo(calculator.findViewById(R.id.textview_basic_insurance)));
        // The expected sums come from the calculator's own ExpenseCalculator, so they follow
        // whatever rates it applies.
        ExpenseCalculator sums = calculator.expenseCalculator;
        // The basic package adds third-party, vehicle damage and no-deductible fees; null asks for
        // each fee's default choice.
        int insurance = sums.getThirdPartyFee(null) + sums.getVehicleDamageFee() + sums.getNoDeductibleFee(null);
        int required = sums.getRequiredExpense();
        assertEquals(calculator.priceFormatter.format(insurance),
                text(calculator, R.id.textview_total_business_insurance_expense));
        // The total adds the 113000 official price, the required expense and the insurance, so it
        // is based on the official price and not the 158000 dealer price.
        assertEquals(calculator.priceFormatter.format(113000 + required + insurance),
                text(calculator, R.id.textview_total_expense));

        UsableViews.tapText(ScreenTexts.find(calculator, "贷款"));
        UsableViews.tap(UsableViews.scrolledTo(calculator.findViewById(R.id.radiobutton_downpayment_ratio_40)));
        UsableViews.shot(calculator, "expense-calculator-loan");
        // With 40% down the payment is 113000 × 0.4 = 45200 plus the same required and insurance
        // sums, rounded to a whole yuan.
        assertEquals(calculator.priceFormatter.format(Math.round(113000 * 0.4f + required + insurance)),
                text(calculator, R.id.textview_downpayment));
        // The monthly payment is the calculator's figure for 36 months at a 40% down payment,
        // rounded.
        assertEquals(calculator.priceFormatter.format(Math.round(sums.getMonthlyPayment(36, 0.4f))),
                text(calculator, R.id.textview_monthly_payment));
    }

    @Test
    public void aPickedThirdPartyLimitReachesItsRowAndFee() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarExpenseCalculatorActivity.start(host, "77");
        CarExpenseCalculatorActivity calculator = Robolectric.buildActivity(CarExpenseCalculatorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> "10,000".equals(text(calculator, R.id.textview_gouzhishui)));

        // Tapping the row opens a single-choice dialog of liability limits.
        UsableViews.tap(UsableViews.scrolledTo(calculator.findViewById(R.id.relativelayout_di_san_zhe_ze_ren_xian)));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        // Row 6 is picked and confirmed with the positive button; the fee check below pairs that
        // row with the 1000000 limit argument.
        UsableViews.tapRow(options, 6);
        UsableViews.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(calculator.getResources().getStringArray(R.array.m_ct_di_san_zhe_ze_ren_xian_quota)[6],
                text(calculator, R.id.textview_disanzhezerenxian_selected_quota));
        assertEquals(calculator.priceFormatter.format(calculator.expenseCalculator.getThirdPartyFee(1000000)),
                text(calculator, R.id.textview_disanzhezerenxian_expense));
    }

    @Test
    public void theLoanScreenTakesThePickedCityAndTheApplicantsAnswers() {
        // The first cities answer lists provinces; it is replaced with the cities of province 2
        // just before that province is clicked.
        standIn.put(QUOTE, "/cartype/cities", "{\"code\":1,\"data\":[{\"CityID\":\"2\",\"CityName\":\"广东\"}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BuyCarApplyLoanActivity.startWithCarTypeId(host, "77");
        BuyCarApplyLoanActivity loan = Robolectric.buildActivity(BuyCarApplyLoanActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        standIn.await("/cartype/loan_providers");

        UsableViews.shot(loan, "apply-loan");
        UsableViews.tap(loan.findViewById(R.id.linearlayout_select_city));
        // The picker is started for a result, so its recorded intent is kept and its result is
        // later handed back to the loan screen by hand.
        ShadowActivity.IntentForResult forCity = shadowOf(loan).getNextStartedActivityForResult();
        CarTypeCityListActivity cities = Robolectric.buildActivity(CarTypeCityListActivity.class, forCity.intent)
                .setup().get();
        StandInRule.until(() -> ScreenTexts.of(cities).contains("广东"));
        standIn.put(QUOTE, "/cartype/cities", "{\"code\":1,\"data\":[{\"CityID\":\"201\",\"CityName\":\"广州\","
                + "\"CityCode\":\"020\"}]}");
        ScreenTexts.click(cities, "广东");
        // Clicking the province sends a second cities request carrying province 2, and the test
        // waits for it.
        StandInRule.until(() -> "2".equals(standIn.server.lastRequest("/cartype/cities").queryParameter("province")));
        assertEquals("2", standIn.server.lastRequest("/cartype/cities").queryParameter("province"));
        // the province's cities slide in in a drawer, a step each drawing pass of the window at its size
        android.support.v4.widget.DrawerLayout drawers = cities.findViewById(R.id.m_ct_drawer_layout);
        // Each pass advances the clock 100 ms, lays out the drawer layout and runs computeScroll,
        // so the drawer's slide advances; the loop ends once the END drawer is open and shows 广州.
        StandInRule.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            UsableViews.layOut(drawers);
            drawers.computeScroll();
            return drawers.isDrawerOpen(android.view.Gravity.END) && ScreenTexts.of(drawers).contains("广州");
        });
        ScreenTexts.click(cities, "广州");
        Intent city = shadowOf(cities).getResultIntent();
        // The chosen city comes back with its CityCode "020" under tag_city_code.
        assertEquals("020", city.getStringExtra("tag_city_code"));
        // Robolectric does not deliver the result itself, so it is passed to the loan screen with
        // the original request intent.
        shadowOf(loan).receiveResult(forCity.intent, Activity.RESULT_OK, city);
        assertEquals("广州", text(loan, R.id.textview_city));
        // The new city makes the loan screen ask for offers again with city_code 020.
        StandInRule.until(() -> "020".equals(standIn.server.lastRequest("/cartype/loan_providers").queryParameter("city_code")));
        assertEquals("020", standIn.server.lastRequest("/cartype/loan_providers").queryParameter("city_code"));

        // The completion ratio is read first so the change after the form can be checked.
        String before = text(loan, R.id.textview_completion_ratio);
        UsableViews.tap(loan.findViewById(R.id.linearlayout_info_completion_percent));
        ShadowActivity.IntentForResult forInfo = shadowOf(loan).getNextStartedActivityForResult();
        CompleteLoanInformationActivity info = Robolectric.buildActivity(CompleteLoanInformationActivity.class,
                forInfo.intent).setup().get();
        UsableViews.shot(info, "complete-loan-info");
        UsableViews.tap(UsableViews.scrolledTo(info.findViewById(R.id.relativelayout_marriage_status)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Row 1 of the marriage status list is picked and confirmed; the row must then show entry
        // 1 of the status array.
        UsableViews.tapRow(dialog.getListView(), 1);
        UsableViews.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The form's texts are kept only to explain a failure in the assertion message below.
        List<String> answers = ScreenTexts.of(info);
        assertEquals(info.getResources().getStringArray(R.array.m_ct_marriage_status_type)[1],
                text(info, R.id.textview_marriage_status));
        UsableViews.tapText(ScreenTexts.find(info, info.getString(R.string.m_ct_submit)));
        // The form's result intent is handed back to the loan screen, which recomputes its
        // completion ratio from the answers.
        shadowOf(loan).receiveResult(forInfo.intent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertNotEquals(answers.toString(), before, text(loan, R.id.textview_completion_ratio));
    }

    /**
     * A car type with only an id set survives a parcel round trip, with right type and default
     * seats read back as null.
     */
    @Test
    public void aCarTypeWithoutRightTypeAndSeatsGoesThroughAParcel() {
        CarTypeModel car = new CarTypeModel();
        car.setId("88");
        Parcel parcel = Parcel.obtain();
        car.writeToParcel(parcel, 0);
        // The position is reset to 0 so createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);
        CarTypeModel back = CarTypeModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("88", back.getId());
        assertNull(back.getRight_type());
        assertNull(back.getDef_seat_nums());
    }
}
