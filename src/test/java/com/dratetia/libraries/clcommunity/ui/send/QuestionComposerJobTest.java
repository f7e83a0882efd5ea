/*
 * Drives two community composers through SendActivity.start, then builds the started intent with
 * Robolectric so each composer runs inside a real SendActivity. The question test registers an
 * answer for /topic/send, types the content and taps the publish text. It then checks the form
 * fields the composer posted and that the screen finishes. The first-post test checks only the
 * prefilled title and greeting. The rule signs a user in and loads the clcommunity module before
 * each test.
 */
package com.dratetia.libraries.clcommunity.ui.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.branonex.libries.send.R;
import com.branonex.libries.topic.SendActivity;
import com.branonex.libries.topic.widget.SendGroupView;
import com.dratetia.libraries.clcommunity.ui.activity.send.FirstSendFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.StandInServer;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The community's own composers, opened the way the send library opens a composer
 * (SendActivity.start with the fragment and its arguments): the question composer sends a
 * question, and the newcomer's first post comes filled with a greeting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionComposerJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn().withModules("clcommunity");

    /**
     * SendActivity.start only records an intent on the caller's shadow, so the next started intent
     * is taken and built with setup(); that creates the composer fragment with the given
     * arguments.
     */
    private SendActivity open(Class<? extends Fragment> composer, Bundle args) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SendActivity.start(caller, composer, args);
        return Robolectric.buildActivity(SendActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aQuestionIsSentAsAQuestion() {
        // Registered before the publish tap, so the request that await picks up later gets this
        // body.
        standIn.put("forum.api.example", "/topic/send", "{\"code\":1,\"msg\":\"\",\"data\":{\"topic\":{\"tid\":\"88\",\"fid\":\"12\"},\"ex_info\":{}}}");
        Bundle args = new Bundle();
        args.putString("tag_forum_id", "12");
        SendActivity composer = open(JiWenSendTopic.class, args);
        // The question composer hides its title field, so only the content box is filled.
        assertEquals(View.GONE, composer.findViewById(R.id.cs_topic_title).getVisibility());
        UsableViews.assertUsable((SendGroupView) composer.findViewById(R.id.cs_llContent)).setText("冬天胎压多少合适");
        UsableViews.shot(composer, "question-composer");

        UsableViews.tapText(composer.getWindow().getDecorView(), "发布");
        StandInServer.RecordedRequest sent = standIn.await("/topic/send");
        assertEquals("冬天胎压多少合适", sent.formField("content"));
        // The field names, including the spelling classifty, are checked as the composer sends
        // them; the values 2 and 1 come from the composer itself, not from typed input.
        assertEquals("2", sent.formField("classifty"));
        assertEquals("1", sent.formField("pub"));
        // Finishing follows the server's answer later, so the test polls until it happens before
        // asserting.
        StandInRule.until(composer::isFinishing);
        assertTrue(composer.isFinishing());
    }

    @Test
    public void theFirstPostComesWithAGreetingToTheTopic() {
        Bundle args = new Bundle();
        // Only the topic name is passed, and the greeting's prefix is built from it; a different
        // name changes the expected start of the greeting.
        args.putString("tag_topic_name", "宝来");
        SendActivity composer = open(FirstSendFragment.class, args);
        assertEquals("新人报道啦", ((EditText) composer.findViewById(R.id.cs_topic_title)).getText().toString());
        String greeting = ((SendGroupView) composer.findViewById(R.id.cs_llContent)).getContentText().toString();
        assertTrue(greeting, greeting.startsWith("宝来的车友大家好，我是来自火星同款车友driver"));
    }
}
