/*
 * Runs the download manager against a local HTTP server that setUp starts fresh for each test,
 * serving one good file and one missing file. A Recorder listener keeps what the callbacks report.
 * Each test pumps the main looper until a result arrives, then checks the saved file, the
 * manager's status and its cache. The success test then closes the server and downloads again, so
 * only the saved file can answer.
 */
package com.dratetia.support.downloader;

import android.app.Application;

import com.dratetia.support.download.DownloadConfig;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.SimpleDownloadListener;
import com.dratetia.support.downloader.status.DownloadStatus;
import com.dratetia.support.testing.LoopbackHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    /**
     * Each server listens on a port the system picks, so URLs differ from test to test.
     */
    private LoopbackHttp http;
    private final DownloadManager manager = DownloadManager.getInstance();

    /** Records what the downloads told it; it answers under the names the screens use. */
    static class Recorder extends SimpleDownloadListener {
        /**
         * Set by onSuccess, as failure is by onFailure; both stay null until that callback runs.
         */
        File file;
        DownloadException failure;
        int progressCalls;

        @Override
        public void onProgress(DownloadInfo info, long loaded, long total) {
            // Only counted; the test needs at least one call.
            progressCalls++;
        }

        @Override
        public void onSuccess(DownloadInfo info, File file) {
            this.file = file;
        }

        @Override
        public void onFailure(DownloadInfo info, DownloadException e) {
            failure = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The 404 path has an empty body, which LoopbackHttp sends with no response body at all.
        http = new LoopbackHttp().answer("/voice.amr", 200, "voice-bytes").answer("/gone.jpg", 404, "");
        // The config is initialised with the application before any download starts.
        DownloadConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        http.close();
    }

    @Test
    public void downloadSavesTheFileAndAnswersLaterRequestsFromIt() throws Exception {
        String url = http.url("/voice.amr");
        Recorder first = new Recorder();
        manager.download(url, first);
        // Waits for either outcome, so a failure shows up in the next assertion instead of as a
        // ten-second wait.
        LoopbackHttp.idleUntil(() -> first.file != null || first.failure != null);

        assertNull(first.failure);
        assertEquals("voice-bytes", new String(Files.readAllBytes(first.file.toPath()), StandardCharsets.UTF_8));
        // The saved name keeps the .amr extension of the URL path.
        assertTrue(first.file.getName().endsWith(".amr"));
        assertTrue(first.progressCalls > 0);
        assertEquals(DownloadStatus.COMPLETED, manager.getStatus(url));
        assertEquals(first.file, manager.getCachedFile(url));

        // The same address again is answered from the saved file, without a second request.
        http.close();
        Recorder second = new Recorder();
        manager.start(url, second);
        // Only success is awaited; if the saved file were not used, the closed server would fail
        // the request, the wait would run out and the next assertion would fail.
        LoopbackHttp.idleUntil(() -> second.file != null);
        assertEquals(first.file, second.file);
    }

    @Test
    public void aMissingFileFailsWithItsHttpStatus() throws Exception {
        String url = http.url("/gone.jpg");
        Recorder recorder = new Recorder();
        manager.download(url, recorder);
        LoopbackHttp.idleUntil(() -> recorder.failure != null);

        assertNotNull(recorder.failure);
        // The failure is a DownloadError carrying the HTTP status of the response.
        assertEquals(404, ((DownloadError) recorder.failure).getCode());
        assertEquals(DownloadStatus.FAILED, manager.getStatus(url));
        assertNull(manager.getCachedFile(url));
    }
}
