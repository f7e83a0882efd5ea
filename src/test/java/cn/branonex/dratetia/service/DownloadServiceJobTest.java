package cn.branonex.dratetia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.ImageDownloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A download the app hands to DownloadService (the update dialog and the browser's downloads call
 * ImageDownloader.startDownloadService): the service fetches the file and its notification ends
 * with "下载完成", or asks to retry when the server has no such file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceJobTest {

    @Rule
    public StandInRule backend = new StandInRule();

    private Notification download(String url) {
        Application app = RuntimeEnvironment.getApplication();
        ImageDownloader.startDownloadService(app, url, "升级示例应用");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StandInRule.until(() -> {
            Notification n = shadowOf(manager).getNotification(url.hashCode());
            return n != null && (n.flags & Notification.FLAG_ONGOING_EVENT) == 0;
        });
        Notification n = shadowOf(manager).getNotification(url.hashCode());
        assertNotNull(n);
        return n;
    }

    @Test
    public void theFileIsFetchedAndTheNotificationSaysDoneOrAsksToRetry() throws Exception {
        backend.put("files.example", "/app/update.apk", "PK\u0003\u0004update");
        Notification done = download(backend.server.url() + "/files.example/app/update.apk");
        assertEquals("下载完成", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(backend.server.lastRequest("/app/update.apk"));

        Notification failed = download(backend.server.url() + "/files.example/app/missing.apk");
        assertEquals("下载失败, 请重试", String.valueOf(failed.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
