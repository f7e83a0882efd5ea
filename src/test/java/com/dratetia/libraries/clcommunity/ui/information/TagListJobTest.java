/*
 * Opens TagListActivity directly, with the tag id in the feature_id extra. It waits for the album
 * to show the tag header built from /topic/tag_topics, and checks texts by walking the view tree
 * with shows. The tests cover the header texts and a tapped topic opening its src_url. They also
 * check that the header returns after the album fragment is detached and attached, with one
 * IssuedView left in the decor view. With showType 1, a video topic's cover opens its video url.
 */
package com.dratetia.libraries.clcommunity.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.dratetia.ui.UsableViews;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.ui.StandInRule;

/** The tag's album list, opened from the manifest with the tag's id: the tag's name and counts over its topics. */
@RunWith(RobolectricTestRunner.class)
public class TagListJobTest {

    @Rule
    public StandInRule backend = new StandInRule();

    /**
     * Depth-first search that returns true at the first TextView whose text equals the given
     * string exactly; any other leaf gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theTagsAlbumShowsItsNameAndCounts() {
        // TagInfo supplies the header: name 改装 shows as #改装, and counts 12 and 300 follow their
        // labels with no separator.
        backend.put("community.dratetia.com", "/topic/tag_topics", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"tagInfo\":{\"name\":\"改装\",\"topics\":\"12\",\"views\":\"300\",\"pubish\":{\"type\":\"1\"}},"
                + "\"topic\":[{\"tid\":\"t1\",\"title\":\"轮毂换新\",\"src_url\":\"https://community.dratetia.com/web/view?tid=t1\",\"admires\":\"2\",\"posts\":\"1\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class)
                .putExtra("feature_id", "g1").putExtra("feature_name", "改装");
        TagListActivity screen = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        View content = screen.findViewById(android.R.id.content);
        // The header text is the sign that the album's first answer has been bound.
        StandInRule.until(() -> shows(content, "#改装"));

        // The feature_id extra g1 is sent as the request's id parameter.
        assertEquals("g1", backend.server.lastRequest("/topic/tag_topics").queryParameter("id"));
        assertTrue(shows(content, "#改装"));
        assertTrue(shows(content, "话题量12"));
        assertTrue(shows(content, "浏览量300"));

        // a topic of the tag opens its own link
        UsableViews.tapText(content, "轮毂换新");
        // The tap opens the topic's src_url unchanged, delivered in the news_url extra.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://community.dratetia.com/web/view?tid=t1", opened.getStringExtra("news_url"));
    }

    @Test
    public void theAlbumShowsItsTagAgainWhenItsViewIsMadeAgain() {
        backend.put("community.dratetia.com", "/topic/tag_topics", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"tagInfo\":{\"name\":\"改装\",\"topics\":\"12\",\"views\":\"300\",\"pubish\":{\"type\":\"1\"}},"
                + "\"topic\":[{\"tid\":\"t1\",\"title\":\"轮毂换新\"}]}}");
        // No feature_name extra here, yet #改装 is still expected, so the header name has to come
        // from tagInfo in the answer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class).putExtra("feature_id", "g1");
        TagListActivity screen = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        View content = screen.findViewById(android.R.id.content);
        StandInRule.until(() -> shows(content, "#改装"));

        // as on a return from the back stack: the album's view is made again, the album lives on
        androidx.fragment.app.Fragment album = screen.getSupportFragmentManager().getFragments().get(0);
        // Detach tears down the fragment's view and attach builds a new one while the same
        // fragment instance lives on, so #改装 only shows again if the header is bound into the new
        // view.
        screen.getSupportFragmentManager().beginTransaction().detach(album).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(album).commitNow();
        StandInRule.until(() -> shows(content, "#改装"));
        assertTrue(shows(content, "话题量12"));
        // Counts IssuedView children directly under the decor view; exactly 1 means remaking the
        // view did not add a second one.
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        int masks = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            masks += decor.getChildAt(i) instanceof com.dratetia.libraries.clcommunity.ui.chelunhui.widget.IssuedView ? 1 : 0;
        }
        assertEquals(1, masks);
    }

    @Test
    public void aVideoTopicsCoverInTheTwoColumnAlbumPlaysItsVideo() {
        backend.put("community.dratetia.com", "/topic/tag_topics", "{\"code\":1,\"data\":{\"pos\":\"p2\","
                + "\"tagInfo\":{\"name\":\"改装\",\"topics\":\"12\",\"views\":\"300\",\"pubish\":{\"type\":\"1\"}},"
                + "\"topic\":[{\"tid\":\"t2\",\"title\":\"排气声浪\",\"classify\":\"1\",\"src_url\":\"https://community.dratetia.com/web/view?tid=t2\","
                + "\"video\":[{\"url\":\"https://video.example/t2.mp4\",\"cover\":\"https://video.example/t2.jpg\"}]}]}}");
        // With showType 1 the album's rows carry an ivIcon cover, which the test waits for before
        // tapping.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class)
                .putExtra("feature_id", "g1").putExtra("feature_name", "改装").putExtra("showType", "1");
        TagListActivity screen = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        View content = screen.findViewById(android.R.id.content);
        StandInRule.until(() -> content.findViewById(com.dratetia.libraries.clcommunity.R.id.ivIcon) != null);

        UsableViews.tap(content.findViewById(com.dratetia.libraries.clcommunity.R.id.ivIcon));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The cover opens the url of the topic's first video, not the topic's src_url.
        assertEquals("https://video.example/t2.mp4", opened.getStringExtra("url"));
    }
}
