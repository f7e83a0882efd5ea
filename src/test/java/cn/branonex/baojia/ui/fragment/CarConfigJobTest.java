package cn.branonex.baojia.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * A car type's configuration as the car lists open it through the quote container: the rows
 * whose car has a value, the dealer and guide prices over them, and the ask-price button opening
 * the form for that car.
 */
@RunWith(RobolectricTestRunner.class)
public class CarConfigJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theCarsConfigurationShowsAndItsAskButtonOpensTheForm() {
        // Two parameters are offered, but the car carries a value only for p1, so 油箱容积 (p2) is
        // expected to stay off the screen.
        standIn.put(QUOTE, "/v2-car-getParameterList.html", "{\"code\":1,\"data\":[{\"id\":\"g1\",\"name\":\"基本参数\","
                + "\"params\":[{\"id\":\"p1\",\"name\":\"厂商\",\"code\":\"Manu\"},{\"id\":\"p2\",\"name\":\"油箱容积\","
                + "\"code\":\"Tank\"}]}]}");
        // The market_attribute prices feed the head: dealer_price shows as it is, and
        // official_refer_price shows with a 指导价 prefix.
        standIn.put(QUOTE, "/v2-car-getStyleByIds.html", "{\"code\":1,\"data\":[{\"car_id\":\"1234\",\"car_name\":"
                + "\"2024款 35 TFSI\",\"serial\":{\"AliasName\":\"奥迪A4L\",\"SerialID\":\"18\",\"pic_group_count\":\"12\","
                + "\"CoverPhoto\":\"https://img.example/c.jpg\"},"
                + "\"market_attribute\":{\"dealer_price\":\"28.5万\",\"official_refer_price\":\"32.18万\"},"
                + "\"params\":[{\"param_id\":\"p1\",\"param_val\":\"一汽奥迪\"}]}]}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        BaojiaContainerActivity.enterCarTypeDetail(list, "1234", null, null);
        BaojiaContainerActivity config = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // A single id is sent as CarIDs with no comma, the one-car form of the same request the
        // compare screen uses.
        assertEquals("1234", standIn.await("/v2-car-getStyleByIds.html").queryParameter("CarIDs"));
        StandInRule.until(() -> ScreenTexts.of(config).contains("一汽奥迪"));
        List<String> shown = ScreenTexts.of(config);
        assertTrue(shown.toString(), shown.contains("厂商"));
        assertTrue(shown.toString(), shown.contains("28.5万"));
        assertTrue(shown.toString(), shown.contains("指导价 32.18万"));
        // A parameter the car has no value for gets no row at all, rather than a blank one.
        assertTrue(shown.toString(), !shown.contains("油箱容积"));

        UsableViews.shot(config, "car-config");
        // The button is scrolled to before the tap, so the tap lands where a user could reach it.
        UsableViews.tap(UsableViews.scrolledTo(config.findViewById(R.id.bj_car_config_detail_head_ask_price)));
        Intent ask = shadowOf(config).getNextStartedActivity();
        assertEquals(AskFloorPriceActivity.class.getName(), ask.getComponent().getClassName());
        // The form receives the configured car's id under extra_carid.
        assertEquals("1234", ask.getStringExtra("extra_carid"));
    }

    @Test
    public void aCarWithoutDetailsShowsTheNoDataAlert() {
        standIn.put(QUOTE, "/v2-car-getParameterList.html", "{\"code\":1,\"data\":[{\"id\":\"g1\",\"name\":\"基本参数\","
                + "\"params\":[{\"id\":\"p1\",\"name\":\"厂商\",\"code\":\"Manu\"}]}]}");
        // An empty data array stands for a car without details.
        standIn.put(QUOTE, "/v2-car-getStyleByIds.html", "{\"code\":1,\"data\":[]}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        BaojiaContainerActivity.enterCarTypeDetail(list, "1234", null, null);
        BaojiaContainerActivity config = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Awaiting the request first means the later check reads a screen that has had its answer,
        // not the initial one.
        standIn.await("/v2-car-getStyleByIds.html");
        StandInRule.until(() -> ScreenTexts.of(config).contains("暂无数据"));
        assertTrue(ScreenTexts.of(config).toString(), ScreenTexts.of(config).contains("暂无数据"));
        // The container's first fragment holds the screen. Its loading view must be GONE once the
        // no-data text shows, so the alert is not left under a loading indicator.
        assertEquals(android.view.View.GONE, config.getSupportFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.bj_loading_view).getVisibility());
    }
}
