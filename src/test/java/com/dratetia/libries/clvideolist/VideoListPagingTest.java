/*
 * Drives VideoListViewModel against canned JSON that StandInServer returns for the video list
 * path, and checks both what the view model publishes and what query it sends. Each test starts
 * its own server in setUp and attaches a forever observer that appends every Resource to a list.
 * It then triggers a load and calls next, which pumps the main looper until a state other than
 * loading appears after the entries already seen. The first test chains a second page on the
 * cursor the first page returned; the second test checks a refused response.
 */
package com.dratetia.libries.clvideolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dratetia.libries.clvideolist.helper.LoadState;
import com.dratetia.libries.clvideolist.helper.Resource;
import com.dratetia.libries.clvideolist.model.VideoTopic;
import com.dratetia.libries.clvideolist.vm.VideoListViewModel;
import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;

/** Paging of the video pager's list through its view model, from the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class VideoListPagingTest {
    /**
     * server.put registers responses under HOST and PATH, but lastRequest looks a request up by
     * PATH alone.
     */
    private static final String HOST = "community.dratetia.com";
    private static final String PATH = "/Feature/videoList";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server rooted in a fresh temporary folder, so canned responses and
        // recorded requests do not carry over between tests.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        // Closing here lets the next setUp start its own server.
        server.close();
    }

    /** Observes the LiveData and runs the main looper until a state other than loading arrives. */
    private static <T> Resource<T> next(LiveData<Resource<T>> data, List<Resource<T>> seen) throws InterruptedException {
        // Only entries added after this call count, so a second call skips the first page's result
        // even though seen still holds it.
        int before = seen.size();
        // The deadline is 5000 ms of wall-clock time, and the sleep below lets real time pass
        // between looper runs.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main thread so that new values reach the observer.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = before; i < seen.size(); i++) {
                // LOADING entries are skipped, so the first SUCCESS or FAILED entry after index
                // before is returned.
                if (seen.get(i).getState() != LoadState.LOADING) return seen.get(i);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void firstPageStampsTheFeatureAndTheNextPageSendsItsCursor() throws Exception {
        // Page one holds two topics, the next cursor p2, and feature info whose title the test
        // reads back through getInfo.
        server.put(HOST, PATH, "{\"code\":1,\"data\":{\"pos\":\"p2\",\"info\":{\"id\":\"f9\",\"title\":\"改装\"},"
                + "\"data\":[{\"tid\":\"t1\",\"title\":\"a\"},{\"tid\":\"t2\",\"title\":\"b\"}]}}");
        VideoListViewModel vm = new VideoListViewModel("f9", "t1");
        List<Resource<List<VideoTopic>>> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner, so the observer keeps receiving values for the
        // whole test.
        Observer<Resource<List<VideoTopic>>> observer = seen::add;
        vm.getResult().observeForever(observer);

        // The first load sends no pos, as the assertions below check, and it sends the tid that
        // was given to the constructor.
        vm.load("1", "2");
        Resource<List<VideoTopic>> first = next(vm.getResult(), seen);

        assertEquals(LoadState.SUCCESS, first.getState());
        assertEquals(2, first.getData().size());
        // The topics in the response carry no feature id, so the test expects the view model to
        // stamp each one with the id it was built with.
        assertEquals("f9", first.getData().get(1).getFeature_id());
        assertEquals("改装", vm.getInfo().getValue().getTitle());
        assertNull(server.lastRequest(PATH).queryParameter("pos"));
        assertEquals("t1", server.lastRequest(PATH).queryParameter("tid"));

        // Page two is empty but moves the cursor on to p3.
        server.put(HOST, PATH, "{\"code\":1,\"data\":{\"pos\":\"p3\",\"data\":[]}}");
        // next sends the pos saved from page one (p2), and afterwards getPos reports p3.
        vm.next("1", "2");
        Resource<List<VideoTopic>> second = next(vm.getResult(), seen);

        assertEquals("p2", server.lastRequest(PATH).queryParameter("pos"));
        assertEquals(LoadState.SUCCESS, second.getState());
        assertEquals(0, second.getData().size());
        assertEquals("p3", vm.getPos());
    }

    @Test
    public void aRefusedPageIsAFailureWithTheServersMessage() throws Exception {
        // A code other than 1 that carries a msg; the test expects FAILED with msg as the message.
        server.put(HOST, PATH, "{\"code\":1001,\"msg\":\"专题不存在\"}");
        VideoListViewModel vm = new VideoListViewModel("gone", null);
        List<Resource<List<VideoTopic>>> seen = new ArrayList<>();
        vm.getResult().observeForever(seen::add);

        vm.load(null, null);
        Resource<List<VideoTopic>> page = next(vm.getResult(), seen);

        assertEquals(LoadState.FAILED, page.getState());
        assertEquals("专题不存在", page.getMessage());
    }
}
