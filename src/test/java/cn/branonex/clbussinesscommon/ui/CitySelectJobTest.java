/*
 * Serves a list with one province and one city for /City/getCityList, starts CitySelectActivity
 * with type and level extras, and taps the province and then the city. It checks that the level
 * extra is sent as the request's level parameter and that the province row shows the province
 * name. It then checks that tapping the province fills the sub list. Finally it checks that
 * tapping the city finishes the screen with RESULT_OK and a CLBCCitySelectModel that carries the
 * city, the type and the first-level province.
 */
package cn.branonex.clbussinesscommon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.clbussinesscommon.R;
import cn.branonex.clbussinesscommon.model.CLBCCitySelectModel;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The city picker, started as its manifest entry lets a caller start it: it lists the provinces the
 * city server sends, a province opens its cities in the side drawer, and a city ends the screen
 * with the picked city, its caller's type and the province it lies in.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectJobTest {

    /**
     * StandInRule holds the server reached through standIn.put and standIn.server, and it supplies
     * the static until and bind helpers used below.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aPickedCityComesBackWithItsProvince() {
        // The nested subCity array holds the province's cities, and the child's parent_id "17"
        // matches the province's id.
        standIn.put("platform.example", "/City/getCityList", "{\"code\":0,\"data\":{\"updateTime\":\"t1\",\"cityList\":["
                + "{\"address_code\":\"420000\",\"city_cn\":\"湖北\",\"city_code\":\"HB\",\"city_code_old\":\"\",\"id\":\"17\","
                + "\"level\":\"1\",\"parent_id\":\"0\",\"subCity\":["
                + "{\"address_code\":\"420100\",\"city_cn\":\"武汉\",\"city_code\":\"WH\",\"city_code_old\":\"\",\"id\":\"170\","
                + "\"level\":\"2\",\"parent_id\":\"17\"}]}]}}");

        Intent start = new Intent().putExtra("type", "violation").putExtra("level", 2);
        // setClassName gives the intent an explicit component under the cn.branonex.dratetia
        // package.
        start.setClassName("cn.branonex.dratetia", CitySelectActivity.class.getName());
        CitySelectActivity screen = Robolectric.buildActivity(CitySelectActivity.class, start).setup().get();
        RecyclerView provinces = screen.findViewById(R.id.city_list);
        // The province list fills only after the request is answered, so until waits for the
        // single province row before any row is read.
        StandInRule.until(() -> provinces.getAdapter().getItemCount() == 1);
        // The int extra level 2 is sent as the string "2" in the query.
        assertEquals("2", standIn.server.lastRequest("/City/getCityList").queryParameter("level"));
        assertEquals("湖北", ((TextView) StandInRule.bind(provinces, 0).findViewById(R.id.city_name)).getText().toString());

        StandInRule.bind(provinces, 0).performClick();
        RecyclerView cities = screen.findViewById(R.id.city_sub_list);
        // The city list is checked right after the click, with no wait.
        assertEquals(1, cities.getAdapter().getItemCount());

        StandInRule.bind(cities, 0).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The picked city comes back as a Parcelable under the key selectedResult.
        CLBCCitySelectModel picked = shadowOf(screen).getResultIntent().getParcelableExtra("selectedResult");
        assertEquals("武汉", picked.getCity_cn());
        assertEquals("violation", picked.getType());
        assertEquals("湖北", picked.getSelectLevel_1().getCity_cn());
    }
}
