package cn.branonex.baojia.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.baojia.ui.BaojiaContainerActivity;

/**
 * The quote module as the forum's vote composer reaches it through its courier client: the vote
 * route opens the quote container on the compare list in vote mode, listing the compared cars.
 */
@RunWith(RobolectricTestRunner.class)
public class BaojiaCourierJobTest {

    @Test
    public void theVoteRouteOpensTheCompareListToPickCars() {
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();
        CarTypeModelNew car = new CarTypeModelNew();
        car.setCar_id("1234");
        car.setCar_name("2024款 35 TFSI");
        car.setSeriesName("奥迪A4L");
        new CompareCarDao(composer).addCar(car);

        ClbaojiaCourierClient client = CourierManager.getInstance().getClient(ClbaojiaCourierClient.class);
        assertNotNull(client);
        client.enterToVoteSelectCarList(composer, "");
        Intent route = shadowOf(composer).getNextStartedActivity();
        assertEquals(BaojiaContainerActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(BaojiaContainerActivity.ENTER_TYPE_VOTE_SELECT_CAR, route.getIntExtra("extra_enter_type", 0));

        BaojiaContainerActivity picker = Robolectric.buildActivity(BaojiaContainerActivity.class, route).setup().get();
        List<String> shown = ScreenTexts.of(picker);
        assertTrue(shown.toString(), shown.contains("奥迪A4L 2024款 35 TFSI"));
        assertTrue(shown.toString(), shown.contains("确定"));
    }
}
