package cn.branonex.baojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.db.CollectionDao;
import cn.branonex.baojia.model.CollectCarModel;
import cn.branonex.baojia.ui.fragment.askprice.AskFloorPriceNewActivity;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * What the new ask-price form opens: its car row lists the series' cars from the quote server
 * and the car picked there is the one the form asks dealers for; leaving the form the first time
 * offers "my follows", which lists the collected cars. A dealer list that requires the name keeps
 * a form with only a phone from being sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AskFormPickersJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    private AskFloorPriceNewActivity form;

    @Before
    public void openTheForm() {
        standIn.put(QUOTE, "/v1-session-start.html", "{\"code\":1}");
        standIn.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"details\":{\"car_id\":\"1234\","
                + "\"car_name\":\"2024款 35 TFSI\",\"market_attribute\":{\"year\":\"2024\",\"dealer_price_min\":\"28.5\"},"
                + "\"serial\":{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\"}},\"list\":[],\"name_required\":\"1\"}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorPriceNewActivity.start(caller, "1234", 1000, 1, null, 0, null);
        form = Robolectric.buildActivity(AskFloorPriceNewActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
        standIn.await("/v2-dealer-alllist.html");
        StandInRule.until(() -> ScreenTexts.of(form).contains("奥迪A4L"));
    }

    @Test
    public void theCarRowListsTheSeriesCarsAndThePickedOneIsAskedFor() {
        standIn.put(QUOTE, "/v2-car-getInfoAndListById.html", "{\"code\":1,\"data\":{\"SerialID\":\"18\","
                + "\"AliasName\":\"奥迪A4L\",\"list\":[{\"car_id\":\"1235\",\"car_name\":\"40 TFSI 时尚动感型\","
                + "\"market_attribute\":{\"year\":\"2024\",\"official_refer_price\":\"32.18万\"}}]}}");
        form.findViewById(R.id.carlist_btn).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        SelectCarTypeActivity cars = Robolectric.buildActivity(SelectCarTypeActivity.class, picker).setup().get();
        assertEquals("18", standIn.await("/v2-car-getInfoAndListById.html").queryParameter("SerialID"));
        StandInRule.until(() -> ScreenTexts.of(cars).contains("2024款 40 TFSI 时尚动感型  32.18万"));

        ScreenTexts.click(cars, "2024款 40 TFSI 时尚动感型  32.18万");
        assertTrue(cars.isFinishing());
        StandInRule.until(() -> "1235".equals(standIn.server.lastRequest("/v2-dealer-alllist.html").queryParameter("carId")));
        assertEquals("1235", standIn.server.lastRequest("/v2-dealer-alllist.html").queryParameter("carId"));
    }

    @Test
    public void aFormThatRequiresTheNameRefusesAPhoneWithoutIt() {
        // the phone may come prefilled (masked) from a signed-in user: the user empties it first
        ((EditText) form.findViewById(R.id.uphone)).setText("");
        ((EditText) form.findViewById(R.id.uphone)).setText("13800000000");
        // the form checks its fields only once its session has started; a tap before that starts it
        // again, so the user taps until the form answers
        StandInRule.until(() -> {
            form.getClToolbar().getMenu().findItem(1).getActionView().performClick();
            return "请输入您的姓氏".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals("请输入您的姓氏", ShadowToast.getTextOfLatestToast());
        assertNull(standIn.server.lastRequest("/submit-lowprice.html"));
    }

    @Test
    public void leavingTheFormOffersMyFollowsWithTheCollectedCars() {
        CollectCarModel collected = new CollectCarModel();
        collected.setCarID("1234");
        collected.setCityID("201");
        collected.setCityName("北京");
        collected.setSerialID("18");
        collected.setSerialName("奥迪A4L");
        collected.setCarName("2024款 35 TFSI");
        new CollectionDao(form).saveCollection(collected);

        form.onBackPressed();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_apply).performClick();
        Intent follows = shadowOf(form).getNextStartedActivity();
        assertEquals(MyCarCollectionActivity.class.getName(), follows.getComponent().getClassName());
        MyCarCollectionActivity screen = Robolectric.buildActivity(MyCarCollectionActivity.class, follows).setup().get();

        List<String> shown = ScreenTexts.of(screen);
        assertTrue(shown.toString(), shown.contains("奥迪A4L"));
        assertTrue(shown.toString(), shown.contains("2024款 35 TFSI"));
        assertTrue(shown.toString(), shown.contains("(北京)"));
    }
}
