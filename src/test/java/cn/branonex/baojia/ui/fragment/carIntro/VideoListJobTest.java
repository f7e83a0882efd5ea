package cn.branonex.baojia.ui.fragment.carIntro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.StandInServer;
import cn.branonex.baojia.R;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The series' video list: it asks the quote host for the series' videos, titles the page with the
 * first one and lists them all; the player stays hidden until a video is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server's files live in the rule's folder, so each test gets a fresh one.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // Both the count of 2 and the title 静态评测 that the test expects come from this answer.
        server.put("quote.example", "/Videos/Index/lists", "{\"code\":1,\"data\":{\"common\":null,\"lists\":["
                + "{\"video_cover\":\"\",\"video_url\":\"http://127.0.0.1/a.mp4\",\"video_duration\":95,\"title\":\"静态评测\"},"
                + "{\"video_cover\":\"\",\"video_url\":\"http://127.0.0.1/b.mp4\",\"video_duration\":60,\"title\":\"试驾\"}]}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls the condition for up to 5 seconds, idling the main looper and sleeping 10 ms between
     * checks; it does not fail on timeout, so the asserts that follow report the miss.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs work posted by the pass that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSeriesVideosAreListedAndTheFirstTitlesThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class);
        intent.putExtra("series_id", "18");
        VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        // The title becomes 静态评测 only once the answer is handled, so this wait also means the
        // request has gone out.
        await(() -> "静态评测".contentEquals(String.valueOf(screen.getTitle())));

        assertEquals("18", server.lastRequest("/Videos/Index/lists").queryParameter("series_id"));
        assertEquals("静态评测", String.valueOf(screen.getTitle()));
        RecyclerView list = screen.findViewById(R.id.list_video);
        assertEquals(2, list.getAdapter().getItemCount());
        UsableViews.assertUsable(list.getChildAt(0).findViewById(R.id.iv_img)); // the cover a user taps to play
        assertEquals(View.GONE, screen.findViewById(R.id.main_video_player).getVisibility());
    }
}
