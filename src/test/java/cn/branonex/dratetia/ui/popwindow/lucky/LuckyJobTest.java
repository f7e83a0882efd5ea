/*
 * Shows that the gift popup is opened by handling the backend's answer itself. A like request made
 * through the ForumApi client returns a body with a gift, and after the main looper runs, the
 * application must have started LuckyActivity. That intent is built into the activity, whose
 * message comes from lottery_msg. Tapping the image asks the gift service for the prize with the
 * lottery id and fills the result part from its answer.
 */
package cn.branonex.dratetia.ui.popwindow.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.forum.AdmireModel;
import cn.branonex.dratetia.ui.StandInRule;

import com.dratetia.support.cldata.DataFactory;

/**
 * The lucky egg: an answer of the backend that carries a gift (here a like's) opens the egg
 * popup; tapping the egg draws the prize from the gift service and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyJobTest {

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void aGiftInALikesAnswerOpensTheEggWhoseTapShowsThePrize() throws Exception {
        backend.put("forum.api.example", "/topic/admire",
                "{\"code\":1,\"gift\":{\"lottery_id\":7,\"lottery_msg\":\"恭喜你发现一个彩蛋\"}}");
        backend.put("social.api.example", "/gift/get_gift",
                "{\"code\":1,\"data\":{\"title\":\"行车记录仪一台\",\"content\":\"七天内寄出\",\"slogan\":\"好运连连\"}}");
        // A synchronous execute on the client from DataFactory. The test never starts
        // LuckyActivity itself, so the start checked below follows from this call alone.
        AdmireModel admire = DataFactory.create(ForumApi.class).getTopicAdmire("5").execute().body();
        assertEquals(7, admire.getGift().getLottery_id());

        // Runs the main-looper tasks due within the next 500 ms; the popup's start is only seen
        // after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Read from the application's shadow, because no activity of the test made this start.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(LuckyActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is reused, so whatever extras came with the gift reach the activity.
        LuckyActivity lucky = Robolectric.buildActivity(LuckyActivity.class, opened).setup().get();
        assertEquals("恭喜你发现一个彩蛋", ((TextView) lucky.findViewById(R.id.lucky_msg)).getText().toString());

        UsableViews.tap(lucky.findViewById(R.id.lucky_image));
        TextView title = lucky.findViewById(R.id.title);
        // The title fills only after the asynchronous prize request returns, hence the wait on its
        // length.
        StandInRule.until(() -> title.getText().length() > 0);
        assertEquals("行车记录仪一台", title.getText().toString());
        assertEquals(View.VISIBLE, lucky.findViewById(R.id.result_part).getVisibility());
        // lottery_id 7 from the like's answer travels as the query parameter of the prize request.
        assertEquals("7", backend.server.lastRequest("/gift/get_gift").queryParameter("lottery_id"));
    }
}
