package cn.branonex.baojia.ui.subsidy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import account.sdk.data.user.store.AccountStore;
import androidx.appcompat.widget.SwitchCompat;
import com.dratetia.support.courier.CourierManager;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.ui.ContainerActivity;
import cn.branonex.baojia.utils.city.CityPrefs;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The purchase-subsidy screen picks its car through the brand and series picker and the car-type
 * picker: brands and hot brands, a brand's series and a series' cars by year come from the
 * service host, and the car tapped last stands on the subsidy screen; its search opens the subsidy
 * detail, which asks the subsidy of that car type and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubsidyJobTest {

    private static final String SERVICE = "service.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aCarPickedThroughBrandSeriesAndTypeStandsOnTheSubsidyScreenAndItsSubsidyIsAskedForThatCar() {
        standIn.put(SERVICE, "/car/brandList", "{\"code\":1,\"data\":[{\"Name\":\"奥迪\",\"Spelling\":\"aodi\",\"MasterID\":\"9\"},"
                + "{\"Name\":\"宝马\",\"Spelling\":\"baoma\",\"MasterID\":\"15\"}]}");
        standIn.put(SERVICE, "/car/hotbrand", "{\"code\":1,\"data\":[]}");
        standIn.put(SERVICE, "/car/seriesList", "{\"code\":1,\"data\":[{\"GroupName\":\"一汽奥迪\",\"GroupList\":["
                + "{\"AliasName\":\"奥迪A4L\",\"SerialID\":2593,\"DealerPrice\":\"30.58-40.18万\"}]}]}");
        standIn.put(SERVICE, "/Car/getInfoAndListById", "{\"code\":1,\"data\":{\"AliasName\":\"奥迪A4L\",\"BrandName\":\"奥迪\","
                + "\"SerialID\":\"2593\",\"list\":[{\"car_id\":\"1\",\"car_name\":\"40 TFSI 时尚型\",\"horse_power\":\"190\","
                + "\"gear_num\":\"7\",\"trans_type\":\"双离合\",\"market_attribute\":{\"year\":\"2024\","
                + "\"official_refer_price\":\"32.18万\",\"subsidy_price\":\"28.5\"}}]}}");
        SubsidyActivity subsidy = Robolectric.buildActivity(SubsidyActivity.class).setup().get();
        UsableViews.shot(subsidy, "subsidy");
        UsableViews.tap(UsableViews.scrolledTo(subsidy.findViewById(R.id.rlSelectCarType)));
        Intent picker = shadowOf(subsidy).getNextStartedActivity();

        CarBrandAndSeriesSelectActivity brands = Robolectric.buildActivity(CarBrandAndSeriesSelectActivity.class, picker)
                .setup().get();
        StandInRule.until(() -> ScreenTexts.of(brands).contains("宝马"));
        // the hot brands answer apart and rebuild the list with their block on top: wait for it too (block, 奥迪, 宝马)
        androidx.recyclerview.widget.RecyclerView brandRows = brands.findViewById(R.id.recycler_view);
        StandInRule.until(() -> brandRows.getAdapter().getItemCount() == 3);
        ScreenTexts.click(brands, "奥迪");
        assertEquals("9", standIn.await("/car/seriesList").queryParameter("MasterID"));
        View drawer = brands.findViewById(R.id.recycler_sub);
        StandInRule.until(() -> ScreenTexts.of(drawer).contains("奥迪A4L"));
        List<String> series = ScreenTexts.of(drawer);
        assertTrue(series.toString(), series.contains("一汽奥迪"));
        assertTrue(series.toString(), series.contains("30.58-40.18万"));
        // the drawer slides in as time passes, a step each drawing pass of the window at its size
        androidx.drawerlayout.widget.DrawerLayout drawers = brands.findViewById(R.id.drawer_layout);
        StandInRule.until(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            UsableViews.layOut(drawers);
            drawers.computeScroll();
            return drawers.isDrawerOpen(android.view.Gravity.END);
        });
        ScreenTexts.click(drawer, "奥迪A4L");
        Intent typePicker = shadowOf(brands).getNextStartedActivity();
        assertEquals("2593", typePicker.getStringExtra("series_id"));

        CarTypeSelectActivity types = Robolectric.buildActivity(CarTypeSelectActivity.class, typePicker).setup().get();
        StandInRule.until(() -> ScreenTexts.of(types).contains("2024款 40 TFSI 时尚型"));
        List<String> cars = ScreenTexts.of(types);
        assertTrue(cars.toString(), cars.contains("2024款"));
        assertTrue(cars.toString(), cars.contains("指导价 32.18万"));
        ScreenTexts.click(types, "2024款 40 TFSI 时尚型");

        assertTrue(types.isFinishing());
        assertTrue(brands.isFinishing());
        assertTrue(ScreenTexts.of(subsidy).toString(), ScreenTexts.of(subsidy).contains("奥迪A4L40 TFSI 时尚型"));

        standIn.put(SERVICE, "/car/calculateStyleSubsidy", "{\"code\":1,\"data\":{\"Name\":\"40 TFSI 时尚型\","
                + "\"NowMsrp\":\"32.18\",\"lastPrice\":\"28.5\",\"countrySubsidy\":\"1.2\",\"citySubsidy\":\"0.5\","
                + "\"tag\":[\"国家补贴\",\"\"]}}");
        UsableViews.tap(UsableViews.scrolledTo(subsidy.findViewById(R.id.btnSearch)));
        Intent search = shadowOf(subsidy).getNextStartedActivity();
        ContainerActivity detail = Robolectric.buildActivity(ContainerActivity.class, search).setup().get();
        assertEquals("1", standIn.await("/car/calculateStyleSubsidy").queryParameter("style_id"));
        StandInRule.until(() -> ScreenTexts.of(detail).contains("国家补贴"));
        UsableViews.assertUsable(UsableViews.text(detail.getWindow().getDecorView(), "国家补贴"));
        UsableViews.assertUsable(UsableViews.scrolledTo(detail.findViewById(R.id.button)));
        assertTrue(ScreenTexts.of(detail).toString(), ScreenTexts.of(detail).contains("奥迪A4L40 TFSI 时尚型"));
    }

    /**
     * The subsidy screen's city button opens the city list, which shows the hot cities and every
     * city the service host lists; the city tapped there is kept and stands on the subsidy screen.
     */
    @Test
    public void aCityPickedInTheCityListStandsOnTheSubsidyScreen() {
        standIn.put(SERVICE, "/Common/area", "{\"code\":1,\"data\":{\"server_updatetime\":\"5\",\"list\":["
                + "{\"city_code\":\"110100\",\"name\":\"北京\",\"py\":\"beijing\"},"
                + "{\"city_code\":\"440100\",\"name\":\"广州\",\"py\":\"guangzhou\"}]}}");
        standIn.put(SERVICE, "/HomePage/getHotCity", "{\"code\":1,\"data\":[{\"city_code\":\"310100\","
                + "\"name\":\"上海\",\"py\":\"shanghai\"}]}");
        SubsidyActivity subsidy = Robolectric.buildActivity(SubsidyActivity.class).setup().get();
        TextView city = subsidy.findViewById(R.id.tv_text);
        UsableViews.tap((View) city.getParent());
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class,
                shadowOf(subsidy).getNextStartedActivity()).setup().get();

        standIn.await("/Common/area");
        StandInRule.until(() -> ScreenTexts.of(cities).contains("广州") && ScreenTexts.of(cities).contains("上海"));
        assertTrue(ScreenTexts.of(cities).toString(), ScreenTexts.of(cities).contains("北京"));
        UsableViews.shot(cities, "subsidy-cities");
        UsableViews.tapText(ScreenTexts.find(cities, "广州"));
        assertTrue(cities.isFinishing());
        assertEquals("440100", CityPrefs.getCityCode(subsidy));
        assertEquals("广州", city.getText().toString());
    }

    /**
     * The notice switch, tapped by a signed-in user, asks the service host to keep the new setting;
     * once it says so the switch stays as tapped, and when it refuses the switch goes back.
     */
    @Test
    public void theNoticeSwitchShowsTheSettingTheServiceHostKept() {
        Application app = RuntimeEnvironment.getApplication();
        AccountStore.saveAccount(app, "1001", "driver", "https://img/a.png", "13800000000");
        AccountStore.saveAccessToken(app, "token-1");
        CourierManager.getInstance().init(app, new String[] {"app"});
        standIn.put(SERVICE, "/Car/isNotice", "{\"code\":1,\"data\":{\"isNotice\":\"false\"}}");
        standIn.put(SERVICE, "/Car/noticeSwitch", "{\"code\":1,\"msg\":\"ok\"}");
        SubsidyActivity subsidy = Robolectric.buildActivity(SubsidyActivity.class).setup().get();
        SwitchCompat notice = subsidy.findViewById(R.id.notice_switch);
        standIn.await("/Car/isNotice");
        StandInRule.settle();
        assertFalse(notice.isChecked());

        // a finger on the switch keeps it pressed while its click runs
        UsableViews.assertUsable(UsableViews.scrolledTo(notice)).setPressed(true);
        notice.performClick();
        notice.setPressed(false);
        assertEquals("1", standIn.await("/Car/noticeSwitch").queryParameter("isNotice"));
        StandInRule.settle();
        assertTrue(notice.isChecked());

        standIn.put(SERVICE, "/Car/noticeSwitch", "{\"code\":0,\"msg\":\"busy\"}");
        UsableViews.assertUsable(notice).setPressed(true);
        notice.performClick();
        notice.setPressed(false);
        StandInRule.until(() -> standIn.server.requests().stream().anyMatch(
                r -> r.path.endsWith("/Car/noticeSwitch") && "0".equals(r.queryParameter("isNotice"))));
        StandInRule.settle();
        assertTrue(notice.isChecked());
    }
}
