/*
 * Runs the emoji download list against a StandInServer that each test starts in a temporary folder
 * and closes afterwards. install writes a pack's folder with a config file and a version file
 * holding the URL the pack came from. The rows are then expected to offer download for a pack that
 * is not on the phone, remove for one whose URL matches the offer, and update for one whose URL
 * differs. Waits poll the main looper for up to five seconds. The last test checks ZipUtils on its
 * own.
 */
package cn.branonex.dratetia.ui.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.emoji.download.DownloadEmojiListActivity;
import cn.branonex.dratetia.ui.emoji.storage.EmojiPackStorage;
import cn.branonex.dratetia.utils.ZipUtils;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.StandInServer;

/** The emoji packs' download list: the packs the server offers, each with the action its state on the phone allows. */
@RunWith(RobolectricTestRunner.class)
public class EmojiDownloadListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        // The environment is set before any screen builds its requests.
        CLData.setEnvironment(CLData.ENV_RELEASE);
    }

    @After
    public void tearDown() {
        // Closing after each test lets the next one start its own server in a new folder.
        server.close();
    }

    /**
     * Collects texts depth-first in child order; buttons are TextViews too, so labels such as 下载
     * are included, and other childless views are skipped.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void install(Activity context, String packId, String fromUrl) throws Exception {
        // The folder comes from EmojiPackStorage, the same place the screen looks.
        File dir = EmojiPackStorage.getPackDir(context, packId);
        dir.mkdirs();
        Files.write(new File(dir, "config.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        // The version file holds the URL the pack was installed from.
        Files.write(new File(dir, "version").toPath(), fromUrl.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void packsShowWithTheActionTheirStateAllows() throws Exception {
        // p1 is not installed, p2 was installed from the URL offered here, and p3 from p3-1 while
        // p3-2 is offered.
        server.put("forum.api.example", "/imface/face_list", "{\"code\":1,\"data\":{\"pos\":\"3\",\"imface\":["
                + "{\"id\":\"p1\",\"title\":\"小黄鸡\",\"description\":\"新包\",\"packet_url\":\"https://files.example/p1-1.zip\"},"
                + "{\"id\":\"p2\",\"title\":\"车车\",\"description\":\"已装\",\"packet_url\":\"https://files.example/p2-1.zip\"},"
                + "{\"id\":\"p3\",\"title\":\"轮子\",\"description\":\"旧版\",\"packet_url\":\"https://files.example/p3-2.zip\"}]}}");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        install(caller, "p2", "https://files.example/p2-1.zip");
        install(caller, "p3", "https://files.example/p3-1.zip");
        DownloadEmojiListActivity.start(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        DownloadEmojiListActivity screen = Robolectric.buildActivity(DownloadEmojiListActivity.class, started).setup().get();

        ListView list = screen.findViewById(R.id.my_list_view);
        // the packs' rows, without the list's header and footers
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Each pass idles the main looper so posted results are handled, then sleeps briefly; the
        // loop stops at three rows or after five seconds, and the asserts below decide.
        long end = System.currentTimeMillis() + 5000;
        while (adapter.getCount() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(server.lastRequest("/imface/face_list") != null);
        // The first page asks for 20 packs.
        assertEquals("20", server.lastRequest("/imface/face_list").queryParameter("limit"));

        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> row = new ArrayList<>();
            // Each position gets a freshly built view, whose texts are flattened into one row
            // list.
            texts(adapter.getView(i, null, list), row);
            rows.add(row);
        }
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).contains("小黄鸡") && rows.get(0).contains("下载"));
        assertTrue(rows.get(1).contains("车车") && rows.get(1).contains("移除"));
        assertTrue(rows.get(2).contains("轮子") && rows.get(2).contains("更新"));
    }

    @Test
    public void anErrorAnswerShowsTheNetworkAlert() throws Exception {
        // No answer is registered for /imface/face_list in this test.
        DownloadEmojiListActivity screen = Robolectric.buildActivity(DownloadEmojiListActivity.class).setup().get();
        long end = System.currentTimeMillis() + 5000;
        List<String> shown = new ArrayList<>();
        while (!shown.contains("网络异常") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // The list is cleared on each pass, so it holds only the latest texts of the alert
            // view.
            shown.clear();
            texts(screen.findViewById(R.id.alertView), shown);
        }
        assertTrue(server.lastRequest("/imface/face_list") != null);
        assertTrue(shown.contains("网络异常"));
    }

    @Test
    public void aPackWhoseFolderHasNoEntryOfItsOwnIsUnpacked() throws Exception {
        // The archive holds only a file inside faces/ and no entry for the folder itself, so the
        // unzip must create the parent folder on its own.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("faces/smile.png"));
            // Closing the stream in the try block finishes the archive before its bytes are taken.
            out.write(1);
        }
        File dir = tmp.newFolder("pack");
        ZipUtils.unzipStream(new ByteArrayInputStream(zip.toByteArray()), dir);
        assertTrue(new File(dir, "faces/smile.png").isFile());
    }
}
