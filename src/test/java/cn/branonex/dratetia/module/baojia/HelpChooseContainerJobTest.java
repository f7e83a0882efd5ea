/*
 * Starts the container activity for car series 12 and follows what it does with the vote topics
 * request. The first test puts one topic and its author under the topic path, then checks the
 * query sent and that the title reaches the screen. The second puts nothing, and expects the
 * network alert text instead.
 */
package cn.branonex.dratetia.module.baojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The help-choose container as its manifest entry starts it for a series: it hosts the vote
 * topics list, which asks for that series' votes and lists their topics.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpChooseContainerJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theSeriesVoteTopicsAreAskedForAndListed() {
        // One topic, tid 900 by user 8, whose title is the text the list must show; the user map
        // lets the list find the author by uid.
        standIn.put("social.api.example", "/topic/car_vote", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"topic\":[{\"tid\":\"900\",\"fid\":\"31\",\"uid\":\"8\",\"title\":\"十万买轩逸还是朗逸\","
                + "\"content\":\"帮我选\"}],\"user\":{\"8\":{\"uid\":\"8\",\"nick\":\"Zhao\"}}}}");
        // The explicit component and the two extras stand for what the manifest entry receives:
        // the car-series enter type and series id "12".
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, new Intent()
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), ContainerActivity.class))
                .putExtra("extra_enter_type", FragmentHelpChoose.ENTER_TYPE_CAR_SERIES)
                .putExtra("extra_string_series_id", "12")).setup().get();

        // await holds until the container's request for this path is recorded, so the query checks
        // below see the real request.
        StandInServer.RecordedRequest request = standIn.await("/topic/car_vote");
        assertEquals("12", request.queryParameter("yc_series_id"));
        // is_all "0" asks for this series' votes rather than all of them.
        assertEquals("0", request.queryParameter("is_all"));
        // The list fills after the answer arrives on another thread, so the test waits for the
        // title before asserting it.
        StandInRule.until(() -> ScreenTexts.of(container).contains("十万买轩逸还是朗逸"));
        assertTrue(ScreenTexts.of(container).toString(), ScreenTexts.of(container).contains("十万买轩逸还是朗逸"));
    }

    @Test
    public void anAnswerWithoutBodyShowsTheNetworkAlert() {
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, new Intent()
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), ContainerActivity.class))
                .putExtra("extra_enter_type", FragmentHelpChoose.ENTER_TYPE_CAR_SERIES)
                .putExtra("extra_string_series_id", "12")).setup().get();

        standIn.await("/topic/car_vote");
        StandInRule.until(() -> ScreenTexts.of(container).contains("网络异常"));
        assertTrue(ScreenTexts.of(container).toString(), ScreenTexts.of(container).contains("网络异常"));
    }
}
