/*
 * Drives the sharing module under Robolectric. A ShareManager singleton is configured with only a
 * QQ app id. Outcomes reach a single callback that records them in order as strings.
 * Tencent.getShared exposes the bundles handed to the share channel, and setUp clears them before
 * each test. The copy-link case bypasses the singleton: it drives CopyLinkManager directly and
 * reads the system clipboard.
 */
package com.dratetia.clshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.dratetia.clshare.core.ShareCallback;
import com.dratetia.clshare.core.ShareChecker;
import com.dratetia.clshare.core.ShareManager;
import com.dratetia.clshare.impl.manager.CopyLinkManager;
import com.dratetia.clshare.information.ShareErrorCodes;
import com.dratetia.clshare.information.ShareInfoModel;
import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.clshare.share.ShareChannel;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Activity activity;
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Each outcome is appended as a string, so a test can compare the whole sequence and its order
     * against one list. An error records its code.
     */
    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onComplete(Bundle data) {
            outcomes.add("complete");
        }

        @Override
        public void onCancel() {
            outcomes.add("cancel");
        }

        @Override
        public void onError(int code, String message) {
            outcomes.add("error " + code);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The singleton keeps state across tests, so the recorded bundles are cleared before each
        // one.
        Tencent.clearShared();
        // Only a QQ app id is given, so every other platform is unconfigured, and the refusal test
        // relies on that.
        ShareManager.getInstance().init(new ShareChecker(activity).setQqAppId("qq-test-app"));
    }

    /**
     * Each field holds a different string, so the assertions can show which field ends up under
     * which bundle key.
     */
    private static ShareInfoModel content() {
        ShareInfoModel info = new ShareInfoModel();
        info.setTitle("https://img.test/a.png");
        info.setText("Topic title");
        info.setImageUrl("Topic summary");
        info.setThumbUrl("https://m.test/topic/1");
        return info;
    }

    /**
     * This runs at most 250 rounds of a 20 ms sleep followed by draining the main looper, so about
     * 5 s in all. A timeout does not fail here; the assertions that follow do. The final idle runs
     * work posted after the condition turned true.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareReachesTheQqChannelAndCompletes() throws InterruptedException {
        // Platform 1 is the one set up with an app id.
        ShareManager.getInstance().doShare(activity, 1, content(), callback);
        waitFor(() -> !Tencent.getShared().isEmpty() && !outcomes.isEmpty());

        // The title and targetUrl checked below come from the values that content() passes to
        // setText and setThumbUrl.
        Bundle shared = Tencent.getShared().get(0);
        assertEquals("qq", shared.getString("stand_in_target"));
        assertEquals("Topic title", shared.getString("title"));
        assertEquals("https://m.test/topic/1", shared.getString("targetUrl"));
        assertEquals(List.of("complete"), outcomes);
    }

    @Test
    public void unconfiguredPlatformAndEmptyContentAreRefused() {
        // Weibo has no key in the set-up
        ShareManager.getInstance().doShare(activity, 2, content(), callback);
        // An empty model on the configured platform is refused for its content rather than its
        // platform.
        ShareManager.getInstance().doShare(activity, 1, new ShareInfoModel(), callback);

        // The platform error for 2 comes first, then the info error, matching the call order, and
        // nothing reaches the share channel.
        assertEquals(List.of("error " + ShareErrorCodes.PlatformError.code,
                "error " + ShareErrorCodes.InfoError.code), outcomes);
        assertTrue(Tencent.getShared().isEmpty());
    }

    @Test
    public void copyLinkChannelPutsTheLinkOnTheClipboard() {
        List<ShareChannel> done = new ArrayList<>();
        CopyLinkManager manager = new CopyLinkManager(activity);
        manager.setListener(new com.dratetia.clshare.share.ShareManager.ShareListener() {
            @Override
            public void onSuccess(ShareChannel channel) {
                done.add(channel);
            }
        });
        ShareInfo info = new ShareInfo();
        // Only the thumb URL is set, so the copied text shows that this channel takes its link
        // from that field.
        info.setThumbUrl("https://m.test/topic/2");

        manager.share(info);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.test/topic/2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(List.of(ShareChannel.TYPE_COPY_LINK), done);
    }
}
