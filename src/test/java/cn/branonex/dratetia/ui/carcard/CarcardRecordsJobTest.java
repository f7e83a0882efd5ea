package cn.branonex.dratetia.ui.carcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The car card's screens, as the system starts them from the manifest: a visibility picked in
 * the settings' sheet is sent and shown once the server accepts it, and handed back on leaving;
 * the card's scan list shows its total and (to the owner) who scanned; the user's own list shows
 * the scan times; the card editor shows the loaded plate and car and asks for all three photos
 * before it sends anything.
 */
@RunWith(RobolectricTestRunner.class)
public class CarcardRecordsJobTest {

    private static final String FORUM = "forum.api.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * A plain built Activity gives the intent a context; only the target class matters.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(Robolectric.buildActivity(Activity.class).get(), screen);
    }

    @Test
    public void aPickedVisibilityIsSavedShownAndHandedBack() {
        standIn.put(FORUM, "/auth/update_power", "{\"code\":1,\"msg\":\"ok\"}");
        // Starting values: 0 shows as 所有人可见 and 2 shows as 认证用户可留言, as asserted below.
        Intent start = intent(CarcardPermissionActivity.class)
                .putExtra(CarcardPermissionActivity.EXTRA_AUTH_ID, "a7")
                .putExtra(CarcardPermissionActivity.EXTRA_INFO_PERMISSION, 0)
                .putExtra(CarcardPermissionActivity.EXTRA_WORD_PERMISSION, 2);
        CarcardPermissionActivity screen = Robolectric.buildActivity(CarcardPermissionActivity.class, start)
                .setup().get();
        TextView info = screen.findViewById(R.id.user_info_permission_et);
        assertEquals("所有人可见", info.getText().toString());
        assertEquals("认证用户可留言",
                ((TextView) screen.findViewById(R.id.leave_words_permission_et)).getText().toString());

        UsableViews.shot(screen, "carcard-permission");
        UsableViews.tap(screen.findViewById(R.id.user_info_permission_layout));
        // Clicks the option containing 仅自己 inside the dialog's own window, since the sheet is not
        // among the screen's views.
        ScreenTexts.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "仅自己");
        // The label changes only once the server accepts, so this poll also waits on the request's
        // answer.
        StandInRule.until(() -> "仅自己可见".contentEquals(info.getText()));
        assertEquals("仅自己可见", info.getText().toString());
        assertEquals("a7", standIn.server.lastRequest("/auth/update_power").formField("auth_id"));
        // The pick goes out as view_power 1, while msg_power keeps the word permission 2 that the
        // screen started with.
        assertEquals("1", standIn.server.lastRequest("/auth/update_power").formField("view_power"));
        assertEquals("2", standIn.server.lastRequest("/auth/update_power").formField("msg_power"));

        // The picked visibility is handed back on leaving, so finish comes before the result is
        // read.
        screen.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The default of -1 tells a missing extra apart from the expected 1.
        assertEquals(1, shadowOf(screen).getResultIntent()
                .getIntExtra(CarcardPermissionActivity.RESULT_INFO_PERMISSION, -1));
    }

    @Test
    public void theCardsScanListShowsItsTotalAndToTheOwnerWhoScanned() {
        // The total of 35 must appear in the header sentence, and the single record's uid is what
        // the owner sees.
        standIn.put(FORUM, "/auth/scan_records", "{\"code\":1,\"data\":{\"pos\":\"p2\",\"total\":35,"
                + "\"record\":[{\"uid\":\"u501\",\"ctime\":\"1700000000\"}]}}");
        // Opened as the owner, the screen should list who scanned.
        Intent start = intent(ScanCarPlateRecordsActivity.class)
                .putExtra("extra_auth_id", "a7").putExtra("extra_is_owner", true);
        ScanCarPlateRecordsActivity screen = Robolectric.buildActivity(ScanCarPlateRecordsActivity.class, start)
                .setup().get();
        assertEquals("a7", standIn.await("/auth/scan_records").queryParameter("auth_id"));
        StandInRule.until(() -> ScreenTexts.of(screen).contains("u501"));
        assertTrue(ScreenTexts.of(screen).toString(), ScreenTexts.of(screen).contains("有35人扫描过此车牌"));
        assertTrue(ScreenTexts.of(screen).contains("u501"));
        // Beyond its text being present, the row showing u501 must pass the usability check.
        UsableViews.assertUsable(ScreenTexts.find(screen, "u501"));
    }

    @Test
    public void myScanListShowsWhenIScanned() {
        standIn.put(FORUM, "/auth/my_scan_records", "{\"code\":1,\"data\":{\"total\":1,"
                + "\"record\":[{\"uid\":\"u9\",\"ctime\":\"1700000000\"}]}}");
        MyScanCarPlateRecordsActivity screen = Robolectric.buildActivity(MyScanCarPlateRecordsActivity.class,
                intent(MyScanCarPlateRecordsActivity.class)).setup().get();
        // The expected time is built with the app's own formatter, so the test follows whatever
        // format it produces.
        String time = cn.branonex.dratetia.utils.TimeUtils.formatTime("1700000000");
        StandInRule.until(() -> ScreenTexts.of(screen).contains(time));
        assertTrue(ScreenTexts.of(screen).toString(), ScreenTexts.of(screen).contains(time));
        // The list asks for twenty records per page.
        assertEquals("20", standIn.server.lastRequest("/auth/my_scan_records").queryParameter("count"));
    }

    @Test
    public void theCardEditorShowsTheCardAndWantsThreePhotos() {
        standIn.put(FORUM, "/auth/card_info", "{\"code\":1,\"data\":{\"makr_carno\":\"粤B12345\","
                + "\"car_name\":\"奥迪A4L 2024款\",\"carid\":\"1234\"}}");
        Intent start = intent(ChangeCarCardInfoActivity.class).putExtra("auth_id", "a7").putExtra("from_person", true);
        ChangeCarCardInfoActivity screen = Robolectric.buildActivity(ChangeCarCardInfoActivity.class, start)
                .setup().get();
        // The card id given as auth_id is the one whose info is requested.
        assertEquals("a7", standIn.await("/auth/card_info").queryParameter("auth_id"));
        TextView plate = screen.findViewById(R.id.carno_tv);
        StandInRule.until(() -> "粤B12345".contentEquals(plate.getText()));
        assertEquals("奥迪A4L 2024款", ((TextView) screen.findViewById(R.id.cartype_tv)).getText().toString());

        UsableViews.shot(screen, "carcard-editor");
        // The plate scan button must be usable once scrolled to.
        UsableViews.assertUsable(UsableViews.scrolledTo(screen.findViewById(R.id.carno_scan)));
        // No photo has been picked, so submitting should stop with a toast before anything is
        // sent.
        UsableViews.tap(UsableViews.scrolledTo(screen.findViewById(R.id.get_card_btn)));
        assertEquals("请上传全部三张图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
