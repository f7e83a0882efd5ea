/*
 * Checks the topic page's video ad using StandInRule, whose put registers ad responses and whose
 * until waits for a condition. The first test builds a SingleAdView with TopicVideoAdProvider for
 * zone 103, loads it, and waits for both a current ad and the provider's title view. The second
 * test asks MixedRewardVideoWrapper for a reward video with no response registered, and expects
 * exactly one error callback.
 */
package com.dratetia.support.ad.business;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dratetia.support.ad.business.listener.RewardVideoCallback;
import com.dratetia.support.ad.business.provider.topic.video.TopicVideoAdProvider;
import com.dratetia.support.ad.business.wrapper.MixedRewardVideoWrapper;
import com.dratetia.support.ad.view.SingleAdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.ui.StandInRule;

/**
 * The topic page's video ad: a slot with the video provider shows the ad the server has for it,
 * its title over its cover; and a reward video with no network to serve it ends in an error.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicVideoAdTest {

    /**
     * As a JUnit rule, the rule is applied around each test method.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aVideoAdShowsItsTitleAndCover() {
        // The ad has showType Video and an image URL. The test expects its name as the title and
        // the image view to be visible.
        standIn.put("msg.adserver.example", "/msg/supplier/msgs",
                "{\"ret\":0,\"data\":{\"103\":[{\"id\":\"v1\",\"name\":\"新车试驾\",\"showType\":\"Video\","
                        + "\"imageUrl\":\"https://img.adserver.example/v1.jpg\"}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SingleAdView slot = new SingleAdView(activity);
        activity.setContentView(slot);
        slot.addProvider(new TopicVideoAdProvider());
        slot.setIds("103");
        slot.loadAd(activity);
        // Both conditions are waited for, because findViewById returns null until the video layout
        // is in the slot.
        StandInRule.until(() -> slot.getCurrentAd() != null && slot.findViewById(R.id.video_ad_title) != null);

        TextView title = slot.findViewById(R.id.video_ad_title);
        assertEquals("新车试驾", title.getText().toString());
        assertEquals(View.VISIBLE, slot.findViewById(R.id.video_ad_image).getVisibility());
    }

    @Test
    public void aRewardVideoWithoutAnAdEndsInAnError() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // The assertion follows at once with no waiting, so the error is expected before
        // showRewardVideo returns.
        new MixedRewardVideoWrapper(activity).showRewardVideo("r1", new RewardVideoCallback() {
            @Override
            public void onError(int code) {
                heard.add("error " + code);
            }

            @Override
            public void onClose() {
                heard.add("close");
            }

            @Override
            public void complete() {
                heard.add("complete");
            }

            @Override
            public void onSuccess() {
                heard.add("reward");
            }
        });
        // Only onError should fire, with code 1; close, complete and reward never occur.
        assertEquals(List.of("error 1"), heard);
    }
}
