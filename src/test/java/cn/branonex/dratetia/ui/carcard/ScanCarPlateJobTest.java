package cn.branonex.dratetia.ui.carcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The plate scanner as the system starts it from its manifest entry, with the camera that
 * Robolectric stands for opened on the preview surface: a plate typed in the editor is looked up
 * and its car card shown, or the server's word when it has none; a plate the decoder read is
 * shown with its dot and, for a scan asked for a result (type 1), handed back once confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCarPlateJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    private ActivityController<ScanCarPlateActivity> scanner;

    /** Leaves the scanner as the system would, so its five-minute inactivity timer is stopped. */
    @After
    public void leaveTheScanner() {
        scanner.pause().stop().destroy();
    }

    private ScanCarPlateActivity openScanner(int type) {
        // the beep's sound, as the platform's player stand-in wants it described
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Intent start = new Intent(Robolectric.buildActivity(Activity.class).get(), ScanCarPlateActivity.class)
                .putExtra("type", type);
        scanner = Robolectric.buildActivity(ScanCarPlateActivity.class, start).setup();
        ScanCarPlateActivity screen = scanner.get();
        SurfaceView surface = screen.findViewById(R.id.surfaceView);
        screen.surfaceCreated(surface.getHolder());
        return screen;
    }

    @Test
    public void aPlateFromTheEditorIsLookedUpAndItsCardShown() {
        standIn.put("forum.api.example", "/auth/scan_carno", "{\"code\":1,\"data\":{\"scan_num\":7,"
                + "\"card\":{\"makr_carno\":\"京A12345\",\"car_name\":\"奥迪A4L 2024款\"},\"user\":{\"nick\":\"老王\"}}}");
        ScanCarPlateActivity screen = openScanner(0);
        assertTrue(screen.getCameraManager().isOpen());
        // the scanner's preview, its hint and its buttons are seen; the user types the plate instead
        UsableViews.shot(screen, "plate-scanner");
        for (int control : new int[]{R.id.surfaceView, R.id.top_alert_tv, R.id.flash_light_toggle_btn, R.id.camera_btn}) {
            UsableViews.assertUsable(screen.findViewById(control));
        }
        UsableViews.tap(screen.findViewById(R.id.edit_btn));
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScanResultEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("extra_carno", "京A12345"));

        assertEquals("京A12345", standIn.await("/auth/scan_carno").queryParameter("carno"));
        StandInRule.until(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        List<String> shown = ScreenTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("京A12345"));
        assertTrue(shown.toString(), shown.contains("奥迪A4L 2024款\n车主：老王\n有7人扫描过此车牌"));
    }

    @Test
    public void aPlateWithoutACardShowsTheServersWord() {
        standIn.put("forum.api.example", "/auth/scan_carno", "{\"code\":0,\"msg\":\"该车牌还没有车主认领\"}");
        ScanCarPlateActivity screen = openScanner(2);
        screen.findViewById(R.id.edit_btn).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("extra_carno", "京B54321"));

        assertEquals("京B54321", standIn.await("/auth/scan_carno").queryParameter("carno"));
        StandInRule.until(() -> ScreenTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("该车牌还没有车主认领"));
        assertTrue(ScreenTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该车牌还没有车主认领"));
    }

    @Test
    public void aDecodedPlateIsShownWithItsDotAndConfirmedBackToTheCaller() {
        ScanCarPlateActivity screen = openScanner(1);
        Message.obtain(screen.getCaptureHandler(), R.id.decode_succeeded, "京A12345").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog result = ShadowDialog.getLatestDialog();
        TextView plate = result.findViewById(R.id.carplate_tv);
        assertEquals("京A·12345", plate.getText().toString());
        UsableViews.tap(result.findViewById(R.id.sure));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("京A12345", shadowOf(screen).getResultIntent().getStringExtra("scan_no"));
    }
}
