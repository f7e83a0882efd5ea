package cn.branonex.baojia.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.params.CarSummary;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.SelectCarTypeActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;

/**
 * A series' praise as the praise home opens it through the quote container: the media reviews
 * list and a tapped review's detail, the owners' reviews with the rate filter, and posting a
 * review, whose form asks for a car and sends the car, the text and the rated categories. The form
 * opens with the first category's good / bad choice offered, which goes away once tapped; the same word
 * tapped again clears the rating, so the form asks for one and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CarPraiseJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    private static BaojiaContainerActivity next(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(BaojiaContainerActivity.class, started).setup().get();
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theMediaReviewsListAndATappedOnesDetailShow() {
        String review = "{\"item_id\":\"r5\",\"nick_name\":\"汽车评测\",\"car_full_name\":\"2024款 35 TFSI\","
                + "\"score\":\"4.5\",\"advantage\":\"空间大\",\"disadvantage\":\"油耗高\",\"score_detail\":["
                + "{\"name\":\"动力\",\"score\":4.0,\"detail\":\"起步快\"}]}";
        standIn.put(QUOTE, "/v3-prise-getPraiseListBySerialID.html", "{\"code\":1,\"data\":{\"comment_title\":"
                + "\"媒体口碑\",\"comment_score\":\"4.5\",\"comment_count\":\"1\",\"page\":\"2\",\"score_detail\":[{\"name\":\"动力\",\"score\":4.0}],"
                + "\"list\":[" + review + "]}}");
        standIn.put(QUOTE, "/v3-prise-getPriseDetail.html", "{\"code\":1,\"data\":" + review + "}");
        Activity praise = host();
        BaojiaContainerActivity.enterMediaPraiseList(praise, "18");
        BaojiaContainerActivity list = next(praise);
        assertEquals("18", standIn.await("/v3-prise-getPraiseListBySerialID.html").queryParameter("SerialID"));
        StandInRule.until(() -> ScreenTexts.of(list).contains("汽车评测"));
        assertTrue(ScreenTexts.of(list).toString(), ScreenTexts.of(list).contains("2024款 35 TFSI"));

        UsableViews.shot(list, "praise-media-list");
        UsableViews.tapText(ScreenTexts.find(list, "汽车评测"));
        BaojiaContainerActivity detail = next(list);
        assertEquals("r5", standIn.await("/v3-prise-getPriseDetail.html").queryParameter("PraiseID"));
        StandInRule.until(() -> ScreenTexts.of(detail).contains("空间大"));
        List<String> shown = ScreenTexts.of(detail);
        assertTrue(shown.toString(), shown.contains("油耗高"));
    }

    @Test
    public void theOwnersReviewsShowForTheRateAsked() {
        standIn.put(QUOTE, "/v3-prise-getRateConf.html", "{\"code\":1,\"data\":[{\"name\":\"动力\",\"rate\":\"3\","
                + "\"good_num\":12,\"bad_num\":1}]}");
        standIn.put(QUOTE, "/v3-prise-getPraiseListBySerialID.html", "{\"code\":1,\"data\":{\"page\":\"2\","
                + "\"cl_praise\":[{\"nick\":\"老张\",\"car_full_name\":\"2024款 35 TFSI\",\"rate_comment\":\"开了一年很满意\","
                + "\"create_time\":\"1700000000\",\"rate_list\":[]}]}}");
        Activity praise = host();
        BaojiaContainerActivity.enterOwnerPraiseList(praise, "18", "3");
        BaojiaContainerActivity list = next(praise);
        assertEquals("3", standIn.await("/v3-prise-getPraiseListBySerialID.html").queryParameter("rate"));
        StandInRule.until(() -> ScreenTexts.of(list).contains("开了一年很满意"));
        assertTrue(ScreenTexts.of(list).toString(), ScreenTexts.of(list).contains("老张"));
    }

    @Test
    public void aPostedReviewSendsTheCarTheTextAndTheRatedCategory() {
        standIn.put(QUOTE, "/v3-prise-getRateConf.html", "{\"code\":1,\"data\":[{\"name\":\"动力\",\"rate\":\"3\"},"
                + "{\"name\":\"油耗\",\"rate\":\"4\"}]}");
        standIn.put(QUOTE, "/v3-prise-addPraise.html", "{\"code\":1,\"data\":{\"id\":\"p1\"}}");
        Activity praise = host();
        BaojiaContainerActivity.enterPostPraise(praise, "18", 1001);
        BaojiaContainerActivity form = next(praise);
        StandInRule.until(() -> ScreenTexts.of(form).contains("油耗"));

        // the form's own bar is the one bar on top (the container's stands aside); the car row, the ratings and
        // the text field are seen, each tapped or typed where a user sees it
        UsableViews.shot(form, "praise-form");
        assertEquals(android.view.View.GONE, form.getClToolbar().getVisibility());
        int[] top = new int[2];
        form.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.bj_abs_toolbar)
                .getLocationInWindow(top);
        assertEquals(0, top[1]);
        // the form opens the first rating's (动力) 好评 / 差评 tip itself, a layer over the window: its 好评 is tapped
        UsableViews.tapText(ScreenTexts.find(form, "好评"));
        UsableViews.assertUsable(ScreenTexts.find(form, "动力"));
        // the car row opens the series' cars (the form knows the series by id only); the picked one reads with its series
        standIn.put(QUOTE, "/v2-car-getInfoAndListById.html", "{\"code\":1,\"data\":{\"SerialID\":\"18\",\"AliasName\":"
                + "\"奥迪A4L\",\"list\":[{\"car_id\":\"1234\",\"car_name\":\"45 TFSI 豪华型\",\"market_attribute\":{\"year\":\"2024\"}}]}}");
        UsableViews.tap(form.findViewById(R.id.bj_car_praise_send_carname));
        SelectCarTypeActivity cars = Robolectric.buildActivity(SelectCarTypeActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> ScreenTexts.of(cars).contains("2024款 45 TFSI 豪华型"));
        UsableViews.assertUsable(ScreenTexts.find(cars, "奥迪A4L"));
        UsableViews.tapText(ScreenTexts.find(cars, "2024款 45 TFSI 豪华型"));
        TextView carRow = form.findViewById(R.id.bj_car_praise_send_carname);
        assertEquals("奥迪A4L 2024款 45 TFSI 豪华型", carRow.getText().toString());
        EditText text = form.findViewById(R.id.bj_car_praise_send_content);
        UsableViews.assertUsable(text);
        text.setText("动力充沛，加速很快，开起来很舒服");
        UsableViews.tap(((ClToolbar) form.getSupportFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.bj_abs_toolbar)).getMenu().findItem(0).getActionView());

        assertEquals("1234", standIn.await("/v3-prise-addPraise.html").formField("carId"));
        String rated = standIn.server.lastRequest("/v3-prise-addPraise.html").formField("rate");
        assertTrue(rated, rated.contains("\"name\":\"动力\",\"rate\":\"3\",\"good_num\":1"));
        assertEquals("动力充沛，加速很快，开起来很舒服",
                standIn.server.lastRequest("/v3-prise-addPraise.html").formField("comment"));
        StandInRule.until(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRatingTappedAgainIsClearedAndTheFormAsksForOne() {
        standIn.put(QUOTE, "/v3-prise-getRateConf.html", "{\"code\":1,\"data\":[{\"name\":\"动力\",\"rate\":\"3\"},"
                + "{\"name\":\"油耗\",\"rate\":\"4\"}]}");
        Activity praise = host();
        BaojiaContainerActivity.enterPostPraise(praise, "18", 1001);
        BaojiaContainerActivity form = next(praise);
        StandInRule.until(() -> ScreenTexts.of(form).contains("油耗"));

        // the form opens with the first category's choice offered; a tap takes it away
        assertTrue(ScreenTexts.of(form).contains("差评"));
        ScreenTexts.click(form, "好评");
        assertFalse(ScreenTexts.of(form).contains("差评"));
        ScreenTexts.click(form, "动力");
        ScreenTexts.click(form, "好评");
        CarSummary car = new CarSummary();
        car.carId = "1234";
        car.carName = "2024款 35 TFSI";
        EventBus.getDefault().post(car);
        ((EditText) form.findViewById(R.id.bj_car_praise_send_content)).setText("动力充沛，加速很快，开起来很舒服");
        ((ClToolbar) form.getSupportFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.bj_abs_toolbar)).getMenu().performIdentifierAction(0, 0);

        assertEquals("至少需要选择1个评价项", ShadowToast.getTextOfLatestToast());
        // the first category's choice is offered again
        assertTrue(ScreenTexts.of(form).contains("差评"));
        StandInRule.settle();
        assertNull(standIn.server.lastRequest("/v3-prise-addPraise.html"));
    }

    /**
     * The praise home of a series: the owners' count and first review, the media's count, score
     * and first review; its post button opens the form as the home's own (type 1002).
     */
    @Test
    public void thePraiseHomeShowsBothSidesAndItsPostButtonOpensTheForm() {
        standIn.put(QUOTE, "/v3-prise-getPraiseIndex.html", "{\"code\":1,\"data\":{"
                + "\"rate\":[{\"name\":\"动力\",\"rate\":\"3\",\"good_num\":12,\"bad_num\":1}],"
                + "\"cl_praise_count\":\"12\",\"cl_praise\":[{\"nick\":\"老张\",\"car_full_name\":\"2024款 35 TFSI\","
                + "\"rate_comment\":\"开了一年很满意\",\"create_time\":\"1700000000\",\"rate_list\":[]}],"
                + "\"other_praise_count\":\"3\",\"other_praise_score\":\"4.5\",\"other_praise\":[{\"item_id\":\"r5\","
                + "\"nick_name\":\"汽车评测\",\"car_full_name\":\"2024款 40 TFSI\",\"advantage\":\"空间大\","
                + "\"disadvantage\":\"油耗高\",\"score\":\"4.5\"}]}}");
        Activity series = host();
        BaojiaContainerActivity.start(series, "18", "奥迪A4L");
        BaojiaContainerActivity home = next(series);

        assertEquals("18", standIn.await("/v3-prise-getPraiseIndex.html").queryParameter("serialID"));
        StandInRule.until(() -> ScreenTexts.of(home).contains("开了一年很满意"));
        List<String> shown = ScreenTexts.of(home);
        for (String text : new String[] {"真实车主口碑(12条)", "老张", "来自汽车媒体车主口碑(3条)", "4.5分", "汽车评测"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }

        UsableViews.shot(home, "praise-home");
        UsableViews.assertUsable(ScreenTexts.find(home, "老张"));
        UsableViews.tap(UsableViews.scrolledTo(home.findViewById(R.id.bj_car_praise_main_post_button)));
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(1002, form.getIntExtra("extra_type", 0));
        assertEquals("18", form.getStringExtra("extra_string_series_id"));
    }
}
