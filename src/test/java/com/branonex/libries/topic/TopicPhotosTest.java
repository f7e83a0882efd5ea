/*
 * Runs TopicUploader against a StandInServer started per test. Each photo is uploaded to the file
 * host, and the returned URLs then go to the forum host in one request with the session id. A
 * refused upload ends in a single failure and no forum request, and a missing video file fails
 * without any upload request. The last test follows PhotoViewModel's select count as it emits.
 * waitFor runs the main looper while it waits for a callback.
 */
package com.branonex.libries.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.branonex.libries.topic.model.PhotoModel;
import com.branonex.libries.topic.viewmodel.PhotoViewModel;
import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInServer;

/** Photos of a post: uploaded to the file host and handed to the forum host; the picker's counts. */
@RunWith(RobolectricTestRunner.class)
public class TopicPhotosTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Records every callback in call order, so a test can check that exactly one came and which it
     * was.
     */
    private static final class Outcome implements TopicUploader.UploadCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onFailure(String message) {
            calls.add("fail:" + message);
        }
    }

    /**
     * Polls for up to 5000 ms for the first callback, running main-thread work every 10 ms. It
     * then waits 100 ms and idles once more so that a second, late callback is also recorded
     * before the assertions.
     */
    private static void waitFor(Outcome outcome) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (outcome.calls.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each photo is a real three-byte file, so the uploader finds it on disk.
     */
    private PhotoModel photo(String name) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return new PhotoModel(file.getAbsolutePath(), true, "Camera", false);
    }

    @Test
    public void photosAreUploadedThenHandedToTheSessionTogether() throws Exception {
        // Every file upload returns the same URL, so the forum request carries it once per photo.
        server.put("file.example", "/upload", "{\"code\":0,\"data\":{\"file\":\"http://img.example/p.jpg\"}}");
        server.put("forum.api.example", "/topic/upload_images", "{\"code\":1,\"msg\":\"\"}");

        Outcome outcome = new Outcome();
        new TopicUploader().uploadPhotos(Arrays.asList(photo("a.jpg"), photo("b.jpg")), "s-9", outcome);
        waitFor(outcome);

        assertEquals(Arrays.asList("success"), outcome.calls);
        StandInServer.RecordedRequest sent = server.lastRequest("/topic/upload_images");
        assertEquals("s-9", sent.formField("session_id"));
        // Two photos give the URL twice, joined by a comma with no space.
        assertEquals("http://img.example/p.jpg,http://img.example/p.jpg", sent.formField("imgs"));
    }

    @Test
    public void aRefusedUploadFailsOnceAndHandsNothingOn() throws Exception {
        // The file host refuses with code 5; its msg must reach onFailure unchanged.
        server.put("file.example", "/upload", "{\"code\":5,\"msg\":\"文件太大\"}");

        Outcome outcome = new Outcome();
        new TopicUploader().uploadPhotos(Arrays.asList(photo("a.jpg"), photo("b.jpg")), "s-9", outcome);
        waitFor(outcome);

        assertEquals(Arrays.asList("fail:文件太大"), outcome.calls);
        // Null means no request to the forum path was recorded.
        assertNull(server.lastRequest("/topic/upload_images"));
    }

    @Test
    public void aMissingVideoFailsWithoutARequest() {
        Outcome outcome = new Outcome();
        // There is no waitFor here: the failure is expected before uploadVideo returns.
        new TopicUploader().uploadVideo(new File(tmp.getRoot(), "gone.mp4").getAbsolutePath(), "s-9", outcome, null);
        assertEquals(Arrays.asList("fail:文件不存在"), outcome.calls);
        // only the upload counts: the quote module's start-up requests may reach the same stand-in
        assertNull(server.lastRequest("/upload"));
    }

    @Test
    public void thePickerCountsPicksAndDrops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhotoViewModel viewModel = new PhotoViewModel(app);
        List<Integer> counts = new ArrayList<>();
        // observeForever needs no lifecycle owner; counts records every emitted value.
        Observer<Integer> countObserver = counts::add;
        viewModel.getSelectCount().observeForever(countObserver);
        // A photo taken in the picker is picked at once; a tapped one goes through its flag.
        PhotoModel taken = photo("c.jpg");
        // selectPhoto picks directly, and togglePhotoSelection goes through the photo's flag.
        // Counts of exactly [1, 2] also show that no value was emitted when observing began.
        viewModel.selectPhoto(taken);
        PhotoModel picked = photo("d.jpg");
        viewModel.togglePhotoSelection(picked);
        assertEquals(Arrays.asList(1, 2), counts);
        assertEquals(2, viewModel.getSelectedPhotos().size());

        // Removing index 0 drops the first pick, taken. The count falls to 1 and its select flag
        // is cleared.
        viewModel.removeSelectedPhoto(0);
        assertEquals(Integer.valueOf(1), counts.get(counts.size() - 1));
        assertEquals(false, taken.getSelect());
        assertEquals(Arrays.asList(picked), viewModel.getSelectedPhotos());
    }
}
