/*
 * Drives the profile edit screen and its city and car pickers through Robolectric, answering their
 * requests with JSON registered per host and path on the standIn rule. Each test registers its
 * replies before building the screen that asks for them. It then waits with await for the request
 * and with until for the views to show the reply, and checks rows, texts and the parameters sent.
 * A tap on the edit screen only records the started intent, so each test builds the picker itself
 * from that intent. The picker tests also cover row reuse in the adapter, a failed area request, a
 * location callback after the picker is destroyed, search filtering, the letter side bar and
 * reporting a missing car type.
 */
package cn.branonex.dratetia.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dratetia.support.location.CoordinateConverter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.profile.PersonInfoEditActivity;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;

/**
 * The own profile's edit screen hands its city and car rows to the pickers: the city picker lists
 * the provinces the backend holds, a province's cities, and the city chosen shows on the edit
 * screen and goes to the backend; the car picker searches the car types and the model chosen goes
 * to the backend as the user's car; a car type the list lacks is reported to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileChoicesJobTest {

    /**
     * Host for the user-center and task-complete replies; the area and car type lists are
     * registered under other hosts.
     */
    private static final String HOST = "forum.example";

    /**
     * Starts each test signed in and records every request the screens make, so a test can await a
     * path and read its query or form fields.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void profileOnTheBackend() {
        // Every test that opens the edit screen needs this reply, which supplies the nick driver
        // that openEdit waits for. Each profile save goes to /task/complete, with the changed
        // field as a query parameter such as cityid or cartype.
        standIn.put(HOST, "/user/user_center_base", "{\"code\":1,\"data\":{\"base_info\":{\"uid\":\"1001\","
                + "\"nick\":\"driver\",\"sign\":\"慢慢开\",\"sex\":\"1\",\"birthday\":\"0\",\"cartype\":\"0\"}}}");
        standIn.put(HOST, "/task/complete", "{\"code\":1}");
    }

    /**
     * Returns only after the user-center request has been served and the nick field shows driver,
     * so later taps act on a loaded profile and not on an empty form.
     */
    private PersonInfoEditActivity openEdit() {
        PersonInfoEditActivity edit = Robolectric.buildActivity(PersonInfoEditActivity.class,
                new Intent(app, PersonInfoEditActivity.class)).setup().get();
        standIn.await("/user/user_center_base");
        StandInRule.until(() -> "driver".contentEquals(((TextView) edit.findViewById(R.id.nick_txt)).getText()));
        return edit;
    }

    @Test
    public void cityChosenShowsOnTheProfileAndReachesTheBackend() {
        // One province with two cities. The distinct ids 11, 110 and 111 let the test tell which
        // city id reaches the backend.
        standIn.put("social.api.example", "/common/area", "{\"code\":1,\"data\":{\"list\":["
                + "{\"id\":11,\"name\":\"浙江\",\"subCity\":[{\"id\":110,\"name\":\"杭州\"},{\"id\":111,\"name\":\"宁波\"}]}]}}");
        PersonInfoEditActivity edit = openEdit();
        UsableViews.tap(edit.findViewById(R.id.city_item));
        // The tap only records the intent for the picker; nothing runs until the test builds the
        // picker from it below.
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), started.getComponent().getClassName());

        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, started).setup().get();
        standIn.await("/common/area");
        ListView provinces = cities.findViewById(R.id.province_list);
        // the location row, then the province
        StandInRule.until(() -> provinces.getAdapter().getCount() == 2);
        // Position 1, because position 0 holds the location row.
        View province = provinces.getAdapter().getView(1, null, provinces);
        assertEquals("浙江", ((TextView) province.findViewById(R.id.title_text)).getText().toString());
        // Clicking a province that has subCity entries fills the city list beside it and leaves
        // the picker open.
        provinces.performItemClick(province, 1, 1);
        ListView cityList = cities.findViewById(R.id.city_list);
        assertEquals(2, cityList.getAdapter().getCount());
        View city = cityList.getAdapter().getView(1, null, cityList);
        assertEquals("宁波", ((TextView) city.findViewById(R.id.title_text)).getText().toString());

        // Choosing 宁波 (id 111) closes the picker. The edit screen then shows province and city
        // joined, 浙江 plus 宁波 giving 浙江宁波, and saves cityid 111.
        cityList.performItemClick(city, 1, 1);
        StandInRule.until(cities::isFinishing);
        assertEquals("浙江宁波", ((TextView) edit.findViewById(R.id.city_txt)).getText().toString());
        assertEquals("111", standIn.await("/task/complete").queryParameter("cityid"));
    }

    @Test
    public void aProvinceRowReusedForOneWithCitiesShowsItsArrow() {
        // 北京 has no subCity and 浙江 has one, so the two rows differ only in whether the arrow
        // shows.
        standIn.put("social.api.example", "/common/area", "{\"code\":1,\"data\":{\"list\":["
                + "{\"id\":10,\"name\":\"北京\"},"
                + "{\"id\":11,\"name\":\"浙江\",\"subCity\":[{\"id\":110,\"name\":\"杭州\"}]}]}}");
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class,
                new Intent(app, CityListActivity.class)).setup().get();
        ListView provinces = cities.findViewById(R.id.province_list);
        StandInRule.until(() -> provinces.getAdapter().getCount() == 3);
        // Row 1 (北京), built without a recycled view, has no cities, so its arrow is hidden.
        View row = provinces.getAdapter().getView(1, null, provinces);
        assertEquals(View.GONE, row.findViewById(R.id.arrow_icon).getVisibility());
        // The hidden-arrow row is passed back as the convertView for 浙江. This checks that each
        // bind sets the arrow again, instead of keeping the state left by the previous province.
        row = provinces.getAdapter().getView(2, row, provinces);
        assertEquals("浙江", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.arrow_icon).getVisibility());
    }

    @Test
    public void theCityPickerStaysOpenWhenTheAreasRequestFails() {
        // no data for /common/area: the stand-in answers 404
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class,
                new Intent(app, CityListActivity.class)).setup().get();
        // With no area reply registered the request still goes out; settle lets its failure be
        // handled before the checks.
        standIn.await("/common/area");
        StandInRule.settle();
        // Only the location row is left, and the failed request does not close the picker.
        assertEquals(1, ((ListView) cities.findViewById(R.id.province_list)).getAdapter().getCount());
        assertEquals(false, cities.isFinishing());
    }

    @Test
    public void aLocationFixAfterTheCityPickerClosedNoLongerReachesIt() {
        // The controller is kept so the picker can be paused, stopped and destroyed by hand.
        ActivityController<CityListActivity> picker = Robolectric.buildActivity(CityListActivity.class,
                new Intent(app, CityListActivity.class)).setup();
        TextView located = picker.get().findViewById(R.id.location_city);
        // While no fix has arrived, the location row shows its waiting text.
        assertEquals("正在定位城市...", located.getText().toString());
        picker.get().onBackPressed();
        picker.pause().stop().destroy();
        // A failed fix is delivered straight to the shared converter after the picker is
        // destroyed. The text read below is the destroyed picker's view, so any change would mean
        // the closed picker still reacted.
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(12);
        CoordinateConverter.getInstance(app).onLocationChanged(failed);
        assertEquals("正在定位城市...", located.getText().toString());
    }

    @Test
    public void carTypeFoundBySearchBecomesTheUsersCar() {
        // Two brands, lettered A and B, with three models between them; the search below should
        // match A6L alone.
        standIn.put("social.api.example", "/common/cartype", "{\"code\":1,\"data\":{\"list\":["
                + "{\"category_id\":\"1\",\"category_name\":\"奥迪\",\"code\":\"A\",\"sub\":["
                + "{\"category_id\":\"101\",\"category_name\":\"A6L\"},{\"category_id\":\"102\",\"category_name\":\"Q5\"}]},"
                + "{\"category_id\":\"2\",\"category_name\":\"本田\",\"code\":\"B\",\"sub\":["
                + "{\"category_id\":\"201\",\"category_name\":\"雅阁\"}]}]}}");
        PersonInfoEditActivity edit = openEdit();
        UsableViews.tap(edit.findViewById(R.id.car_item));
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(CarTypeListActivity.class.getName(), started.getComponent().getClassName());

        CarTypeListActivity cars = Robolectric.buildActivity(CarTypeListActivity.class, started).setup().get();
        standIn.await("/common/cartype");
        ListView list = cars.findViewById(R.id.listView);
        // the "准车主" row and the two brands
        StandInRule.until(() -> list.getAdapter().getCount() == 3);

        ((EditText) cars.findViewById(R.id.search_view)).setText("a6");
        // The lowercase query a6 still finds A6L and leaves a single row, without the 准车主 row or
        // the brand rows.
        assertEquals(1, list.getAdapter().getCount());
        View hit = list.getAdapter().getView(0, null, list);
        list.performItemClick(hit, 0, 0);
        // Clicking the hit saves its category_id 101 as cartype.
        assertEquals("101", standIn.await("/task/complete").queryParameter("cartype"));
    }

    @Test
    public void aLetterTouchedOnTheSideBarSelectsItsBrand() {
        // Brands without sub lists. The rows are 准车主 at 0, 奥迪 (A) at 1 and 本田 (B) at 2.
        standIn.put("social.api.example", "/common/cartype", "{\"code\":1,\"data\":{\"list\":["
                + "{\"category_id\":\"1\",\"category_name\":\"奥迪\",\"code\":\"A\"},"
                + "{\"category_id\":\"2\",\"category_name\":\"本田\",\"code\":\"B\"}]}}");
        CarTypeListActivity cars = Robolectric.buildActivity(CarTypeListActivity.class,
                new Intent(app, CarTypeListActivity.class)).setup().get();
        ListView list = cars.findViewById(R.id.listView);
        StandInRule.until(() -> list.getAdapter().getCount() == 3);
        View bar = UsableViews.assertUsable(cars.findViewById(R.id.sideBar));
        // The bar is drawn once into an off-screen bitmap before any touch is sent to it.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // the third of the bar's 28 slots ($, A, B, ...) shows B
        float y = bar.getHeight() / 28 * 2.5f;
        // getHeight() / 28 is integer division. A 560 px bar gives 20 px per slot, so y = 20 × 2.5
        // = 50, the middle of slot index 2 (40 to 60).
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        // Touching B selects 本田 at list position 2, after 准车主 and 奥迪.
        assertEquals(2, list.getSelectedItemPosition());
    }

    @Test
    public void aCarTypeMissingFromTheListIsReported() {
        standIn.put("forum.api.example", "/user/add_car_type", "{\"code\":1}");
        CarTypeAddActivity screen = Robolectric.buildActivity(CarTypeAddActivity.class,
                new Intent(app, CarTypeAddActivity.class)).setup().get();
        ClToolbar toolbar = screen.findViewById(R.id.navigationBar);
        // nothing typed: nothing sent
        toolbar.getMenu().performIdentifierAction(R.id.menu_add_cartype, 0);
        ((EditText) screen.findViewById(R.id.cartype_name_et)).setText("领克09");
        // The second press, with a name typed, is the one that sends the report.
        toolbar.getMenu().performIdentifierAction(R.id.menu_add_cartype, 0);
        // The typed name travels as the form field car_type, and the screen finishes once the
        // reply arrives.
        assertEquals("领克09", standIn.await("/user/add_car_type").formField("car_type"));
        StandInRule.until(screen::isFinishing);
        // Exactly one add request was made: none from the empty-name press and one from the named
        // press.
        assertEquals(1, standIn.server.requests().stream().filter(r -> r.path.endsWith("/user/add_car_type")).count());
    }
}
