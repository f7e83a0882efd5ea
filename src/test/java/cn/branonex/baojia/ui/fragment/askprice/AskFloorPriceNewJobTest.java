package cn.branonex.baojia.ui.fragment.askprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.AskFloorPriceActivity;

/**
 * The ask-price forms as their callers open them: the new form from a car type loads the
 * dealers of the car in the city and shows the series; its toolbar item submits, and an empty
 * form is refused with the phone warning, and one with the privacy box the dealers ask for unticked goes no
 * further until it is ticked; then it is sent. The old form, opened for a collected car, asks that car's dealers
 * in its city, shows the series and sends the typed phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AskFloorPriceNewJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        server.put(QUOTE, "/v1-session-start.html", "{\"code\":1,\"msg\":\"\"}");
        server.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"details\":{\"car_id\":\"1234\","
                + "\"car_name\":\"2024款 35 TFSI\",\"market_attribute\":{\"year\":\"2024\",\"dealer_price_min\":\"28.5\"},\"serial\":{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\"}},"
                + "\"list\":[]}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNewFormShowsTheCarAndRefusesAnEmptySubmit() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorPriceNewActivity.start(caller, "1234", 1000, 1, null, 0, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        AskFloorPriceNewActivity form = Robolectric.buildActivity(AskFloorPriceNewActivity.class, started)
                .setup().get();
        await(() -> server.lastRequest("/v2-dealer-alllist.html") != null
                && server.lastRequest("/v1-session-start.html") != null);
        assertEquals("1234", server.lastRequest("/v2-dealer-alllist.html").queryParameter("carId"));

        await(() -> form.findViewById(R.id.car_name) != null
                && "奥迪A4L".contentEquals(((TextView) form.findViewById(R.id.car_name)).getText()));
        assertEquals("奥迪A4L", String.valueOf(((TextView) form.findViewById(R.id.car_name)).getText()));

        TextView warning = form.findViewById(R.id.tv_warn_tip);
        assertEquals(View.GONE, warning.getVisibility());
        // the phone may come prefilled from a signed-in user: the user empties it
        ((TextView) form.findViewById(R.id.uphone)).setText("");
        View submit = form.getClToolbar().getMenu().findItem(1).getActionView();
        assertNotNull(submit);
        // the form checks its fields only once its session request has come back; a tap before that
        // starts the session again, so the user taps until the form answers
        await(() -> {
            submit.performClick();
            return warning.getVisibility() == View.VISIBLE;
        });
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("请输入手机号", String.valueOf(warning.getText()));
        assertNull(server.lastRequest("/submit-lowprice.html"));
    }

    @Test
    public void anUntickedPrivacyBoxStopsTheFormUntilTicked() throws Exception {
        server.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"details\":{\"car_id\":\"1234\","
                + "\"car_name\":\"2024款 35 TFSI\",\"market_attribute\":{\"year\":\"2024\"},"
                + "\"serial\":{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\"}},\"list\":[],"
                + "\"privacy_agreement\":{\"content\":\"同意《个人信息保护声明》\",\"is_selected\":\"0\"}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorPriceNewActivity.start(caller, "1234", 1000, 1, null, 0, null);
        AskFloorPriceNewActivity form = Robolectric.buildActivity(AskFloorPriceNewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        await(() -> form.findViewById(R.id.ll_privacy) != null
                && form.findViewById(R.id.ll_privacy).getVisibility() == View.VISIBLE);
        CheckBox privacy = form.findViewById(R.id.car_evaluation_checkBox);
        assertEquals(false, privacy.isChecked());
        ((TextView) form.findViewById(R.id.uphone)).setText("");
        ((TextView) form.findViewById(R.id.uphone)).setText("13800000000");
        View submit = form.getClToolbar().getMenu().findItem(1).getActionView();
        // taps before the session has come back only start it; the form's answer is its toast
        await(() -> {
            submit.performClick();
            return ShadowToast.shownToastCount() > 0;
        });
        assertNull(server.lastRequest("/v2-car-privacyagreementdoc.html"));
        assertNull(server.lastRequest("/submit-lowprice.html"));

        // ticked, the form asks for the privacy text (none to show here) and goes out agreed
        server.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1,\"data\":{}}");
        privacy.setChecked(true);
        submit.performClick();
        await(() -> server.lastRequest("/submit-lowprice.html") != null);
        assertNotNull(server.lastRequest("/v2-car-privacyagreementdoc.html"));
        assertEquals("13800000000", server.lastRequest("/submit-lowprice.html").queryParameter("mobile"));
        assertEquals("1", server.lastRequest("/submit-lowprice.html").queryParameter("is_agree"));
    }

    @Test
    public void theOldFormAsksACollectedCarsDealersInItsCityAndSendsThePhone() throws Exception {
        server.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorPriceActivity.startForCity(caller, "1234", "201", "北京", "FavSec", 0);
        Intent started = shadowOf(caller).getNextStartedActivity();
        AskFloorPriceActivity form = Robolectric.buildActivity(AskFloorPriceActivity.class, started).setup().get();
        await(() -> server.lastRequest("/v2-dealer-alllist.html") != null);
        assertEquals("1234", server.lastRequest("/v2-dealer-alllist.html").queryParameter("carId"));
        assertEquals("201", server.lastRequest("/v2-dealer-alllist.html").queryParameter("cityId"));
        // the series sits in the dealer list's header, in the window once the list has laid out
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TextView series = form.findViewById(R.id.car_name);
            return series != null && "奥迪A4L".contentEquals(series.getText());
        });
        assertEquals("奥迪A4L", String.valueOf(((TextView) form.findViewById(R.id.car_name)).getText()));

        ((TextView) form.findViewById(R.id.uphone)).setText("");
        ((TextView) form.findViewById(R.id.uphone)).setText("13800000000");
        View submit = form.getClToolbar().getMenu().findItem(1).getActionView();
        // taps before the session has come back only start it
        await(() -> {
            if (server.lastRequest("/submit-lowprice.html") == null) {
                submit.performClick();
            }
            return server.lastRequest("/submit-lowprice.html") != null;
        });
        StandInServer.RecordedRequest sent = server.lastRequest("/submit-lowprice.html");
        assertNotNull(sent);
        assertEquals("1234", sent.queryParameter("carid"));
        assertEquals("201", sent.queryParameter("locationid"));
        assertEquals("13800000000", sent.queryParameter("mobile"));
    }
}
