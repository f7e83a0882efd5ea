/*
 * Asks a question through CommunityCourier.enterAskQuestion and follows the route step by step.
 * The courier starts ClDratetiaCommunityActivity, which starts SendActivity with JiWenSendTopic as
 * its fragment extra. The test fills the composer's content, clicks the button with the given
 * text, and waits for the request the composer posts. StandInRule provides a signed-in session and
 * the clcommunity module, and the test itself registers the clchelun courier module.
 */
package com.dratetia.support.clchelun.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branonex.libries.send.R;
import com.branonex.libries.topic.SendActivity;
import com.branonex.libries.topic.widget.SendGroupView;
import com.dratetia.libraries.clcommunity.ui.send.JiWenSendTopic;
import com.dratetia.support.courier.CourierManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.ui.StandInRule;

/** Asking a question through CommunityCourier opens the community's question composer, which sends it. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionRouteJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn().withModules("clcommunity");

    @Test
    public void aQuestionAskedThroughTheCourierIsSent() {
        // A success answer lets the send complete, though the test checks only the request.
        standIn.put("forum.api.example", "/topic/send", "{\"code\":1,\"msg\":\"\",\"data\":{\"topic\":{\"tid\":\"88\",\"fid\":\"12\"},\"ex_info\":{}}}");
        // The module is registered before enterAskQuestion is called.
        CourierManager.getInstance().init(RuntimeEnvironment.getApplication(), new String[]{"clchelun"});
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // The first argument, 12, is the id the test later expects as the fid form field.
        CommunityCourier.enterAskQuestion(caller, "12", "越野之家", "轮胎");
        ClDratetiaCommunityActivity entry = Robolectric.buildActivity(ClDratetiaCommunityActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The entry activity starts the composer during its setup, so the composer's intent is
        // already recorded.
        Intent opened = shadowOf(entry).getNextStartedActivity();
        assertEquals(JiWenSendTopic.class.getName(), opened.getStringExtra(SendActivity.EXTRA_FRAGMENT));
        SendActivity composer = Robolectric.buildActivity(SendActivity.class, opened).setup().get();
        ((SendGroupView) composer.findViewById(R.id.cs_llContent)).setText("冬天胎压多少合适");

        // ScreenTexts.click finds the view to click by its visible text.
        ScreenTexts.click(composer, "发布");
        // await returns the request the composer posted to /topic/send.
        StandInServer.RecordedRequest sent = standIn.await("/topic/send");
        assertEquals("冬天胎压多少合适", sent.formField("content"));
        assertEquals("12", sent.formField("fid"));
    }
}
