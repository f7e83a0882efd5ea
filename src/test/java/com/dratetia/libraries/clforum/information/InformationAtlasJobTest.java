/*
 * Opens InformationAtlasActivity the way a photo-browser link does, through LinkUtils.openLink,
 * and checks what the page shows from /topic/topic_get. The first test also taps the like icon and
 * reads the tid the page sends to /topic/admire. The second sends the local removal broadcast and
 * checks that the page finishes. Answers are registered before the link is opened, since the page
 * sends its request after setup.
 */
package com.dratetia.libraries.clforum.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.libraries.clforum.ClForumResources;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.LinkUtils;

/** The picture topic opened from a photo-browser link: its pictures, texts and the like it sends. */
@RunWith(RobolectricTestRunner.class)
public class InformationAtlasJobTest {

    @Rule
    public StandInRule backend = new StandInRule();

    @Test
    public void aPhotoBrowserLinkShowsTheTopicsFirstPictureAndATapOnTheLikeSendsIt() {
        backend.put("community.dratetia.com", "/topic/topic_get", "{\"code\":1,\"data\":{\"topic\":{"
                + "\"tid\":\"t9\",\"title\":\"周末自驾\",\"posts\":\"12\",\"is_admire\":0,\"img\":["
                + "{\"url\":\"http://img/1.jpg\",\"description\":\"出发\"},{\"url\":\"http://img/2.jpg\",\"description\":\"到达\"}]}}}");
        backend.put("community.dratetia.com", "/topic/admire", "{\"code\":1}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // openLink returns true only when it handles the link; the tid in the query is what the
        // page later sends as tid.
        assertTrue(LinkUtils.openLink(caller, "https://m.sampleapp.example/2017/photobrowser?tid=t9"));
        Intent started = shadowOf(caller).getNextStartedActivity();
        InformationAtlasActivity screen = Robolectric.buildActivity(InformationAtlasActivity.class, started).setup().get();
        TextView title = screen.findViewById(ClForumResources.Id.tvAtlasTitle);
        // The topic loads after setup, so the test waits until the title is no longer empty.
        StandInRule.until(() -> title.getText().length() > 0);

        assertEquals("t9", backend.server.lastRequest("/topic/topic_get").queryParameter("tid"));
        assertEquals("周末自驾", title.getText().toString());
        // 1/2 is the first of the two pictures in img; that picture's description fills tvContent,
        // and posts 12 becomes the comment count.
        assertEquals("1/2", ((TextView) screen.findViewById(ClForumResources.Id.tvCount)).getText().toString());
        assertEquals("出发", ((TextView) screen.findViewById(ClForumResources.Id.tvContent)).getText().toString());
        assertEquals("12", ((TextView) screen.findViewById(ClForumResources.Id.comment_text)).getText().toString());

        screen.findViewById(ClForumResources.Id.zan_icon_iv).performClick();
        // await waits until the request arrives, so no separate wait is needed after the click.
        assertEquals("t9", backend.await("/topic/admire").queryParameter("tid"));
    }

    @Test
    public void aTopicRemovedWhileItsPicturesAreOpenClosesThePage() {
        backend.put("community.dratetia.com", "/topic/topic_get", "{\"code\":1,\"data\":{\"topic\":{"
                + "\"tid\":\"t9\",\"title\":\"周末自驾\",\"img\":[{\"url\":\"http://img/1.jpg\"}]}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkUtils.openLink(caller, "https://m.sampleapp.example/2017/photobrowser?tid=t9"));
        InformationAtlasActivity screen = Robolectric.buildActivity(InformationAtlasActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // The broadcast carries no tid; idle() runs the main looper so the receiver has run before
        // isFinishing is checked.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("action_topic_remove"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
    }
}
