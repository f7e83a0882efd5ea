/*
 * Opens the computer-posting scanner from its deep link and feeds its camera one preview frame
 * holding a QR code. The test starts the preview surface by hand and reads the camera the preview
 * opened. It then makes the shadow camera deliver a frame built by frameShowing. Decoding that
 * frame must start the photo upload with the code's session and finish the scanner.
 */
package cn.branonex.dratetia.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;

import com.dratetia.support.clsan.BarcodeView;
import com.dratetia.support.clsan.CompoundBarcodeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.utils.DeepLinkRouter;
import com.branonex.libries.topic.SendPhotoActivity;

/**
 * The computer-posting scanner as its deep link (plate/pc) opens it: the QR code the posting page
 * shows, seen by the camera that Robolectric stands for, opens the photo upload for that page's
 * session and closes the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCaptureJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    @Test
    public void thePostingPagesCodeOpensThePhotoUploadForItsSession() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkRouter.INSTANCE.dispatch(caller, Uri.parse("dratetia://plate/pc"));
        TopicCaptureActivity capture = Robolectric.buildActivity(TopicCaptureActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // The preview is the BarcodeView inside the compound scanner view; its first child is
        // taken to be its surface.
        BarcodeView preview = ((CompoundBarcodeView) capture.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        // surfaceCreated is called directly so the preview sets up its camera, whose private
        // camera field is read next.
        preview.surfaceCreated(surface.getHolder());
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        // The shadow passes the frame to the preview callback as if the camera had taken it; s42
        // is the session the upload intent must carry.
        shadowOf(camera).invokePreviewCallback(frameShowing("dratetia://qrcode/uploadpic/s42", camera));

        StandInRule.until(capture::isFinishing);
        assertTrue(capture.isFinishing());
        Intent upload = shadowOf(capture).getNextStartedActivity();
        assertEquals(SendPhotoActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("s42", upload.getStringExtra("sessionId"));
        // The default false means an intent lacking the extra fails.
        assertTrue(upload.getBooleanExtra("uploadBySelf", false));
    }

    /** A preview frame (NV21) whose picture is the QR code of text, on white. */
    private static byte[] frameShowing(String text, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square whose side is the shorter preview dimension, so it fits inside the
        // frame.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane, so a
        // 640×480 preview would need 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the picture carries no colour; the luma bytes are all
        // overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Luma is 0 where a module is set inside the top-left square and 255 everywhere
                // else, so the code sits on white.
                frame[y * size.width + x] = x < side && y < side && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }
}
