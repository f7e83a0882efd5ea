/*
 * Tests photo picking through PickActivity, a CLPMPhotoActivity that records picked paths, cancels
 * and failures. Each test starts the activity and asks the photo master for a gallery or camera
 * flow. It then plays the system's part by calling onActivityResult or onRequestPermissionsResult
 * with the request code the activity used. Source files are real PNGs and output sizes are
 * decoded, which needs native graphics mode. The cases cover a square crop, a cancel, a denied or
 * dismissed camera permission and scaling down on compress.
 */
package com.dratetia.support.photomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMasterTest {

    /**
     * Records each callback so tests can count them; the lists stay empty until the photo master
     * reports.
     */
    public static class PickActivity extends CLPMPhotoActivity {
        final List<String> picked = new ArrayList<>();
        final List<Throwable> failed = new ArrayList<>();
        int cancelled;

        @Override
        public void onPhotosTaken(@NonNull List<String> filePathList) {
            picked.addAll(filePathList);
        }

        @Override
        public void onPickCancel() {
            cancelled++;
        }

        @Override
        public void onPickFailed(@Nullable Throwable error) {
            failed.add(error);
        }
    }

    /**
     * The theme is set on the controller's activity before setup() runs onCreate, so the activity
     * is created with an AppCompat theme.
     */
    private static PickActivity start() {
        ActivityController<PickActivity> controller = Robolectric.buildActivity(PickActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    @Test
    public void pickedPhotoIsCroppedToTheRatioAndHandedOver() throws Exception {
        PickActivity activity = start();
        File source = new File(activity.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // An 800 by 400 source: a fixed 1:1 crop fits the shorter side, giving the 400 by 400
            // result checked below.
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CLPMPickPhotoOptions.Builder builder = activity.getPhotoMaster().newPickOptions();
        builder.setMaxCount(1);
        // Max count 1 and a fixed square crop are set before start launches the gallery.
        builder.build().crop().aspectRatio(1f, 1f).fixedAspectRatio(true).start();

        // The pick goes out as a GET_CONTENT request for a result; its request code is reused to
        // hand the answer back.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Answers as the gallery would, returning the source file's URI.
        activity.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

        assertEquals(1, activity.picked.size());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to read the saved file's size.
        bounds.inJustDecodeBounds = true;
        try (java.io.InputStream in = new java.io.FileInputStream(activity.picked.get(0))) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals(400, bounds.outWidth);
        assertEquals(400, bounds.outHeight);
    }

    @Test
    public void closingThePickerCancelsAndADeniedCameraFails() {
        PickActivity activity = start();

        // start() here is called without build(), so there is no crop or compress.
        activity.getPhotoMaster().newPickOptions().start();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data counts once as onPickCancel.
        activity.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);

        // photoOptionsBuilder starts a camera flow, which first asks for the camera permission.
        activity.photoOptionsBuilder().camera().setMode(1).start();
        // The denial comes back under the photo request's permission code and ends in
        // onPickFailed.
        activity.onRequestPermissionsResult(PhotoRequest.REQUEST_PERMISSION,
                new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});

        assertEquals(1, activity.cancelled);
        assertEquals(1, activity.failed.size());
        assertTrue(activity.failed.get(0) instanceof CLPMException);
        // The failure is a CLPMException whose code marks the permission denial.
        assertEquals(CLPMException.PERMISSION_DENIED, ((CLPMException) activity.failed.get(0)).getErrorCode());
    }

    @Test
    public void aDismissedCameraPermissionDialogOpensNoCamera() {
        PickActivity activity = start();

        activity.photoOptionsBuilder().camera().setMode(1).start();
        shadowOf(activity).getNextStartedActivityForResult(); // the permission dialog
        // Empty arrays are what a dismissed permission dialog returns; this must count as a
        // failure.
        activity.onRequestPermissionsResult(PhotoRequest.REQUEST_PERMISSION, new String[0], new int[0]);

        // Nothing was started after the dialog, so no camera opened.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, activity.failed.size());
    }

    @Test
    public void aCompressedPhotoLongerThanTheLimitIsScaledDownToIt() throws Exception {
        PickActivity activity = start();
        File source = new File(activity.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A 2500 by 1250 source is longer than the default compress limit, so its width drops
            // to that limit and its height to half of it, keeping 2:1.
            Bitmap.createBitmap(2500, 1250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Compress with its default options and no crop.
        activity.getPhotoMaster().newPickOptions().build().compress().build().start();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

        assertEquals(1, activity.picked.size());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (java.io.InputStream in = new java.io.FileInputStream(activity.picked.get(0))) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals(CLPMCompressOptions.DEFAULT_MAX_PIXEL, bounds.outWidth);
        assertEquals(CLPMCompressOptions.DEFAULT_MAX_PIXEL / 2, bounds.outHeight);
    }
}
