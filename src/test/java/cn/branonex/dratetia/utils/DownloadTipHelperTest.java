/*
 * Checks that DownloadTipHelper.showDownloadTip holds an action back or runs it at once, depending
 * on the ad. An ad marked as a GDT apk with interaction type 8 and a download URL shows a tip
 * dialog, and the callback runs only after that dialog's confirm button is clicked. A bare
 * CLAdData runs the callback at once. One shared counter records the runs of both calls, so each
 * assertion checks a running total.
 */
package cn.branonex.dratetia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.data.OpenType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import cn.branonex.baojia.ScreenTexts;

import static org.robolectric.Shadows.shadowOf;

/**
 * The ad download tip: a GDT apk download (interaction 8 with a link) waits for the user's
 * confirmation, an ad that opens a page goes on at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTipHelperTest {

    @Test
    public void apkDownloadWaitsForConfirmationAndAPageDoesNot() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();
        CLAdData apk = new CLAdData();
        apk.setOpenType(OpenType.GDTApk);
        apk.setInteractionType(8);
        apk.setDownloadUrl("https://ads.example/app.apk");
        DownloadTipHelper.INSTANCE.showDownloadTip(activity, apk, () -> {
            runs.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });
        // Idling the main looper lets the dialog fragment commit and show; the count is still 0
        // afterwards, so showing the tip alone does not run the callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs.get());
        // The tip is taken as the first fragment of the activity, which holds because nothing else
        // was added to it.
        DialogFragment tip = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(ScreenTexts.of(tip.getDialog().getWindow().getDecorView()).contains("即将开始下载来自广告的内容"));
        ScreenTexts.click(tip.getDialog().getWindow().getDecorView(), "确认");
        // Clicking confirm in the dialog fires the held callback once, taking the count from 0 to
        // 1.
        assertEquals(1, runs.get());

        CLAdData page = new CLAdData();
        DownloadTipHelper.INSTANCE.showDownloadTip(activity, page, () -> {
            runs.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });
        // The count reaches 2 with no looper idle and no click, so for this ad the callback runs
        // inside the call itself.
        assertEquals(2, runs.get());
    }
}
