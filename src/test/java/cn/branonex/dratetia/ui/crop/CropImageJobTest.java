/*
 * Follows the crop route end to end. The courier client starts the crop screen for request code 7,
 * and the crop screen asks for content with ACTION_GET_CONTENT as soon as it is set up. The test
 * answers that request with a PNG it writes into the cache directory. The crop screen must then
 * finish with RESULT_OK and a result URI pointing at a different file that decodes to an image no
 * wider than the source.
 */
package cn.branonex.dratetia.ui.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.branonex.dratetia.ui.StandInRule;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop screen as the app's courier module starts it for a result (startCropActivityForResult):
 * it asks for one photo, crops it, and hands the cropped file back as the result's data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageJobTest {

    /**
     * The app module is registered on the rule so the courier lookup of AppCourierClient below can
     * find its client.
     */
    @Rule
    public StandInRule backend = new StandInRule().withModules("app");

    @Test
    public void theCropRouteReturnsTheCroppedPhotoOfThePickedOne() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CourierManager.getInstance().getClient(AppCourierClient.class).startCropActivityForResult(caller, 7);
        ShadowActivity.IntentForResult route = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), route.intent.getComponent().getClassName());
        assertEquals(7, route.requestCode);

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, route.intent).setup().get();
        // The pick request is started during setup without any user action, so it is already the
        // next started intent.
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File source = new File(crop.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A blank 300 by 200 bitmap saved as lossless PNG gives a known source width for the
            // bounds check below.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick is answered directly with a file URI, after which the crop screen proceeds and
        // finishes with no further interaction.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri result = shadowOf(crop).getResultIntent().getData();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded, so the width is read without loading the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getPath(), bounds);
        // A positive width shows a real image was written, and at most 300 keeps it within the
        // source's width.
        assertTrue(bounds.outWidth > 0 && bounds.outWidth <= 300);
        // The result must be a separate file, not the picked source handed back.
        assertTrue(!source.getAbsolutePath().equals(result.getPath()));
    }
}
