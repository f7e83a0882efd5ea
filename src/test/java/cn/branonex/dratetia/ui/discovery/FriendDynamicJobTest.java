package cn.branonex.dratetia.ui.discovery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.p7.StandInRule;

/**
 * The friends' circle, as the friends screen opens it: it lists the friends' topics and takes the
 * feed's forum for its send button.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendDynamicJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void listsTheFriendsTopicsAndTakesTheFeedsForum() {
        standIn.put("social.api.example", "/topic/friend", "{\"code\":1,\"data\":{\"pos\":\"\",\"forum\":{\"fid\":\"31\",\"name\":\"车友圈\"},"
                + "\"topic\":[{\"tid\":\"100\",\"fid\":\"31\",\"uid\":\"u1\",\"title\":\"周末自驾\",\"content\":\"去东湖\"}],"
                + "\"user\":{\"u1\":{\"uid\":\"u1\",\"nick\":\"小王\"}}}}");
        standIn.put("social.api.example", "/banner/exposure_banner", "{\"code\":1,\"data\":[]}");
        FriendDynamicActivity screen = Robolectric.buildActivity(FriendDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendDynamicActivity.class)).setup().get();

        standIn.await("/topic/friend");
        StandInRule.until(() -> screen.forumId != null);
        assertEquals("31", screen.forumId);
        assertEquals("车友圈", screen.forumName);
        ListView list = screen.findViewById(R.id.clwj_listview);
        // the list's headers, one topic, the footer
        assertEquals(list.getHeaderViewsCount() + 2, list.getAdapter().getCount());
    }
}
