/*
 * Reaches the quote module only through the courier client and the deep-link router, as another
 * module would, and follows each route into the screen it opens. Canned quote-server answers come
 * from StandInRule. follow checks that a started intent targets the quote container and builds
 * that container. The compare-list tests seed cars through CompareCarDao first, since both the
 * vote picker and the vote-post link read the compared cars from it.
 */
package cn.branonex.baojia.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.branonex.dratetia.model.forum.ForumCarModel;
import com.branonex.libries.topic.SendActivity;

import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.dratetia.module.baojia.HelpChooseFragment;
import cn.branonex.dratetia.utils.DeepLinkRouter;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The quote module as the forum's vote composer reaches it through its courier client: the vote
 * route opens the quote container on the compare list in vote mode, listing the compared cars; the
 * topic's compare route compares the vote's cars; the car-pick route opens the car search, whose hot
 * word lists the quote server's series for it; the vote-post link hands the compare list's cars
 * (the server's PK car info) to the help-choose composer.
 */
@RunWith(RobolectricTestRunner.class)
public class BaojiaCourierJobTest {

    /**
     * The host the quote paths are registered under.
     */
    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Takes the caller's next started intent, fails unless it opens the quote container, and runs
     * that container through setup.
     */
    private static BaojiaContainerActivity follow(Activity caller) {
        Intent route = shadowOf(caller).getNextStartedActivity();
        assertEquals(BaojiaContainerActivity.class.getName(), route.getComponent().getClassName());
        return Robolectric.buildActivity(BaojiaContainerActivity.class, route).setup().get();
    }

    @Test
    public void theTopicsCompareRouteComparesTheVotesCars() {
        // The compare screen needs both the parameter groups and the styles; a car's value is
        // matched to a parameter by its id, here p1.
        standIn.put(QUOTE, "/v2-car-getParameterList.html", "{\"code\":1,\"data\":[{\"id\":\"g1\",\"name\":\"基本参数\","
                + "\"params\":[{\"id\":\"p1\",\"name\":\"厂商\",\"code\":\"Manu\"}]}]}");
        standIn.put(QUOTE, "/v2-car-getStyleByIds.html", "{\"code\":1,\"data\":[{\"car_id\":\"1234\","
                + "\"car_name\":\"2024款 35 TFSI\",\"serial\":{\"AliasName\":\"奥迪A4L\",\"SerialID\":\"18\"},"
                + "\"params\":[{\"param_id\":\"p1\",\"param_val\":\"一汽奥迪\"}]}]}");
        Activity topic = Robolectric.buildActivity(Activity.class).setup().get();
        CourierManager.getInstance().getClient(ClbaojiaCourierClient.class).enterToCarConfigCompareFromTopic(topic, "1234");
        BaojiaContainerActivity compare = follow(topic);

        // The car id given to the route is sent as the CarIDs parameter.
        assertEquals("1234", standIn.await("/v2-car-getStyleByIds.html").queryParameter("CarIDs"));
        StandInRule.until(() -> ScreenTexts.of(compare).contains("一汽奥迪"));
        // Each compared car is titled as the series alias, a space, then the car name.
        assertTrue(ScreenTexts.of(compare).toString(), ScreenTexts.of(compare).contains("奥迪A4L 2024款 35 TFSI"));
    }

    @Test
    public void theCarPickRouteOpensTheSearchWhoseHotWordListsItsSeries() {
        standIn.put(QUOTE, "/search-taglist.html", "{\"code\":1,\"data\":{\"hot_search_keys\":[\"奥迪A4L\",\"宝马3系\"],"
                + "\"place_holder\":\"搜索车系\"}}");
        standIn.put(QUOTE, "/search-car.html", "{\"code\":1,\"data\":[{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\","
                + "\"BrandName\":\"一汽奥迪\",\"market_attribute\":{\"official_refer_price\":\"30.18-40.18万\"}}]}");
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();
        // selectCar with both flags false opens the car search.
        CourierManager.getInstance().getClient(ClbaojiaCourierClient.class).selectCar(composer, false, false);
        BaojiaContainerActivity search = follow(composer);

        StandInRule.until(() -> ScreenTexts.of(search).contains("宝马3系"));
        // Tapping a hot word opens the result container, which searches with that word as the
        // keyword.
        ScreenTexts.click(search, "奥迪A4L");
        BaojiaContainerActivity result = follow(search);
        assertEquals("奥迪A4L", standIn.await("/search-car.html").queryParameter("keyword"));
        StandInRule.until(() -> ScreenTexts.of(result).contains("30.18-40.18万"));
        assertTrue(ScreenTexts.of(result).toString(), ScreenTexts.of(result).contains("奥迪A4L"));
    }

    @Test
    public void theCarPickRoutesSearchStaysOpenWhenTheHotWordsComeWithoutData() {
        // An answer with code 1 but no data must not close the search.
        standIn.put(QUOTE, "/search-taglist.html", "{\"code\":1}");
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();
        CourierManager.getInstance().getClient(ClbaojiaCourierClient.class).selectCar(composer, false, false);
        BaojiaContainerActivity search = follow(composer);

        // Waiting for the request and then settling lets the answer be handled before checking
        // that the search is still open.
        standIn.await("/search-taglist.html");
        StandInRule.settle();
        assertTrue(!search.isFinishing());
    }

    @Test
    public void theVoteRouteOpensTheCompareListToPickCars() {
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();
        CarTypeModelNew car = new CarTypeModelNew();
        car.setCar_id("1234");
        car.setCar_name("2024款 35 TFSI");
        car.setSeriesName("奥迪A4L");
        // The car is stored before the route runs, so the picker lists it when it opens.
        new CompareCarDao(composer).addCar(car);

        ClbaojiaCourierClient client = CourierManager.getInstance().getClient(ClbaojiaCourierClient.class);
        assertNotNull(client);
        client.enterToVoteSelectCarList(composer, "");
        Intent route = shadowOf(composer).getNextStartedActivity();
        assertEquals(BaojiaContainerActivity.class.getName(), route.getComponent().getClassName());
        // The vote mode is carried in the extra_enter_type extra.
        assertEquals(BaojiaContainerActivity.ENTER_TYPE_VOTE_SELECT_CAR, route.getIntExtra("extra_enter_type", 0));

        BaojiaContainerActivity picker = Robolectric.buildActivity(BaojiaContainerActivity.class, route).setup().get();
        List<String> shown = ScreenTexts.of(picker);
        assertTrue(shown.toString(), shown.contains("奥迪A4L 2024款 35 TFSI"));
        // The picker shows a confirm button alongside the compared cars.
        assertTrue(shown.toString(), shown.contains("确定"));
    }

    @Test
    public void theVotePostLinkHandsTheCompareListsCarsToTheHelpChooseComposer() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] cars = {{"1234", "2024款 35 TFSI", "奥迪A4L"}, {"5678", "2024款 325Li", "宝马3系"}};
        for (String[] c : cars) {
            CarTypeModelNew car = new CarTypeModelNew();
            car.setCar_id(c[0]);
            car.setCar_name(c[1]);
            car.setSeriesName(c[2]);
            new CompareCarDao(caller).addCar(car);
        }

        // dispatch returns true when the router handles the link, and the link starts the
        // composer.
        assertTrue(DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse("dratetia://forum/send/votecar")));
        Intent send = shadowOf(caller).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        // The composer is told which fragment to show by class name.
        assertEquals(HelpChooseFragment.class.getName(), send.getStringExtra(SendActivity.EXTRA_FRAGMENT));
        List<ForumCarModel> vote = send.getBundleExtra(SendActivity.EXTRA_ARGS).getParcelableArrayList("tag_topic_car_vote");
        assertEquals(2, vote.size());
        for (String[] c : cars) {
            // The order of the handed-over list is not fixed, so each expected car is looked up by
            // its id.
            ForumCarModel voted = c[0].equals(vote.get(0).getCar_id()) ? vote.get(0) : vote.get(1);
            assertEquals(c[0], voted.getCar_id());
            assertEquals(c[1], voted.getCar_name());
            assertEquals(c[2], voted.getCar_series());
        }
    }
}
