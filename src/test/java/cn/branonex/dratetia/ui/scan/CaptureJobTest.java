/*
 * Follows the owner-authentication form into the scanner and back with a picked picture. The form
 * first loads its card info, and then its scan button starts CLCaptureActivity for a result. The
 * test feeds the scanner a PNG made by qrPicture through the album pick, then hands the scanner's
 * result code and intent to the form. The car number must change from the server's value to the
 * text encoded in the picture.
 */
package cn.branonex.dratetia.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.profile.VIPUserAuthActivity;

/**
 * The scan screen as the owner authentication's scan button starts it (a scan whose text is
 * handed back): a QR code picture picked from the album is read and its text fills the car number.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    /**
     * Holds the generated PNG; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPickedQrPictureFillsTheCarNumberOfTheAuthentication() throws Exception {
        // The car number field shows makr_carno, so the form starts with 浙A12345 and the scan must
        // replace it.
        standIn.put("forum.api.example", "/auth_user/get_card_simple_info", "{\"code\":1,\"data\":{\"title\":\"车主认证\","
                + "\"auth_id\":\"a1\",\"car_name\":\"奥迪A6L\",\"makr_carno\":\"浙A12345\",\"isCommit\":1}}");
        // Camera permission is granted before the scanner is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        cn.branonex.dratetia.utils.DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse("dratetia://user/auth"));
        VIPUserAuthActivity auth = Robolectric.buildActivity(VIPUserAuthActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        standIn.await("/auth_user/get_card_simple_info");
        TextView carNo = auth.findViewById(R.id.id_carnum);
        // Waiting for the server's number ensures the later change comes from the scan rather than
        // from a late load.
        StandInRule.until(() -> "浙A12345".contentEquals(carNo.getText()));

        auth.findViewById(R.id.id_scan).performClick();
        // The intent is kept so the scanner's result can be routed back to the form as the answer
        // to it.
        ShadowActivity.IntentForResult scan = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(CLCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CLCaptureActivity capture = Robolectric.buildActivity(CLCaptureActivity.class, scan.intent).setup().get();

        // the scanner's album item, on its bar where a user sees it, picks a picture
        UsableViews.shot(capture, "capture");
        UsableViews.assertUsable(capture.findViewById(R.id.capture_surface_view));
        // The album item is looked up on the scanner's toolbar.
        UsableViews.tap(capture.getToolbar().findViewById(R.id.cl_action_photo));
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The pick answers with a file URI of a QR picture encoding the given text.
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(qrPicture("LSVAU2180N2183294"))));

        // The scanner ends with RESULT_OK once it has read the picture.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The two activities are built separately, so the scanner's code and result intent are
        // handed to the form as the reply to the scan request.
        shadowOf(auth).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("LSVAU2180N2183294", carNo.getText().toString());
    }

    /**
     * Renders the text as a 300×300 QR code, one bitmap pixel per matrix cell (black where set,
     * white elsewhere), and saves it as a PNG; PNG is lossless, so the quality of 100 has no
     * effect. newFile fails if qr.png already exists, which limits this to one call per test.
     */
    private File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = tmp.newFile("qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
