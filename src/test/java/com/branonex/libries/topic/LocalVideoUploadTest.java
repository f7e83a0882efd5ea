/*
 * Checks that the video list opened for a scanned session shows the device's videos, and that
 * tapping one uploads it and reports its URL to the forum host under that session id. Before each
 * test a StandInServer runs in a temporary folder, and the OneVideo provider, registered under the
 * media store authority, serves one row pointing at a three-byte file. The test taps the row and
 * runs the main looper until the screen finishes. It then reads the form fields of the last
 * request to the forum path.
 */
package com.branonex.libries.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import backend.StandInServer;

/** A scanned upload code's video: the phone's videos are listed and the tapped one goes to the code's session. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoUploadTest {

    /**
     * A fresh folder per test holds the server's files and the clip, and is removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    /** The phone's video store holding one clip. */
    public static class OneVideo extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself. setUp assigns it before the
         * provider is built, and query reads it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the URI, projection, selection and sort, so every query gets this single
            // row: id, title, file path, duration and size.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE});
            // A duration of 65000 ms is 1 min 5 s, which the list shows as "clip  1:05". The size
            // 3 matches the file written in setUp.
            cursor.addRow(new Object[]{7, "clip", path, 65000L, 3L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        File clip = tmp.newFile("clip.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        OneVideo.path = clip.getAbsolutePath();
        ProviderInfo info = new ProviderInfo();
        // Registering under MediaStore.AUTHORITY routes the activity's media store queries to
        // OneVideo.
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(OneVideo.class).create(info);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theTappedVideoIsUploadedForTheScannedSession() throws Exception {
        // The file host answers code 0 with the stored URL and the forum host answers code 1. The
        // screen finishing depends on both being taken as success.
        server.put("file.example", "/upload", "{\"code\":0,\"data\":{\"file\":\"http://v.example/clip.mp4\"}}");
        server.put("forum.api.example", "/topic/upload_media", "{\"code\":1,\"msg\":\"\"}");

        // The scanner's link qrcode/uploadvideo/<session> opens the list from the scanning screen.
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // s-7 is the session id that must reappear in the forum request.
        LocalVideoActivity.start(scanner, true, "s-7");
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();

        // The list is the first child of the content frame.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("clip  1:05"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // The upload completes asynchronously. Each round runs posted main-thread work and sleeps
        // 10 ms, stopping once the activity finishes or after 5000 ms; on timeout the next
        // assertion fails.
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        StandInServer.RecordedRequest sent = server.lastRequest("/topic/upload_media");
        assertEquals("s-7", sent.formField("session_id"));
        assertEquals("http://v.example/clip.mp4", sent.formField("video"));
    }
}
