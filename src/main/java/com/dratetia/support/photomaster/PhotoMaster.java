/*
 * Runs one screen's photo requests. A builder's start() lands in start(), which records the
 * request as pending and then either asks for the camera permission or launches the intent. The
 * host hands the permission answer and the activity result back here; each returns true when the
 * code is one of this class's, and each clears pending so an answer is handled once. A result
 * becomes file paths in the app cache: gallery items are copied, and the camera's path is taken as
 * is, capped at maxCount. The paths are then cropped and compressed as the request says and
 * delivered as photos, a cancel or an error.
 */
package com.dratetia.support.photomaster;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo requests of one screen: makes their options, starts them (asking for the camera
 * permission first where needed), and turns the picker's or camera's answer into file paths,
 * cropped and compressed as the request says, for the screen.
 */
public class PhotoMaster {
    final PhotoHost host;
    /**
     * The one request awaiting a permission answer or an activity result; a new start() replaces
     * it, and each answer clears it.
     */
    private PhotoRequest pending;

    PhotoMaster(PhotoHost host) {
        this.host = host;
    }

    public CLPMPickPhotoOptions.Builder newPickOptions() {
        return new CLPMPickPhotoOptions.Builder(this);
    }

    public CLPMPickPhotoOptions.Builder pickPhoto() {
        return newPickOptions();
    }

    public CLPMCameraOptions.Builder camera() {
        return new CLPMCameraOptions.Builder(this);
    }

    public CLPMTakePhotoOptions.Builder takePhoto() {
        return new CLPMTakePhotoOptions.Builder(this);
    }

    void start(PhotoRequest request) {
        pending = request;
        String permission = request.permission();
        // A null permission (gallery) skips the check. A camera request without the permission
        // waits here and is launched later from onRequestPermissionsResult.
        if (permission != null && !host.hasHostPermission(permission)) {
            host.requestHostPermissions(new String[]{permission}, PhotoRequest.REQUEST_PERMISSION);
            return;
        }
        launch(request);
    }

    private void launch(PhotoRequest request) {
        try {
            host.startForResult(request.intent(), request.requestCode());
        } catch (android.content.ActivityNotFoundException e) {
            // Cleared so that a later result with this code is not read against the request that
            // failed to launch.
            pending = null;
            host.deliverError(new CLPMException(CLPMException.NO_PICKER, "no app to pick photos"));
        }
    }

    /** The screen's permission answer; true when it was this master's request. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Not this master's code, or nothing waiting (already answered or never started): the
        // screen's super handles it.
        if (requestCode != PhotoRequest.REQUEST_PERMISSION || pending == null) {
            return false;
        }
        // Android gives an empty grant array when the request is interrupted; that is treated as a
        // denial of the pending permission.
        if (grantResults.length == 0) {
            String permission = pending.permission();
            pending = null;
            host.deliverError(new CLPMException(CLPMException.PERMISSION_DENIED,
                    "permission " + permission + " is denied!"));
            return true;
        }
        // Any one entry that is not granted fails the whole request and reports that entry's
        // permission name.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                pending = null;
                host.deliverError(new CLPMException(CLPMException.PERMISSION_DENIED,
                        "permission " + permissions[i] + " is denied!"));
                return true;
            }
        }
        // All granted, so the request that was waiting is launched now.
        launch(pending);
        return true;
    }

    /** The picker's or camera's answer; true when it was this master's request. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PhotoRequest.REQUEST_PICK && requestCode != PhotoRequest.REQUEST_CAMERA) {
            return false;
        }
        // Taken and cleared first, so an error or cancel below still leaves no pending request
        // behind.
        PhotoRequest request = pending;
        pending = null;
        // This master's code but nothing pending, such as a second answer: it is consumed and
        // ignored.
        if (request == null) {
            return true;
        }
        // Backing out, or an answer with no data, counts as a cancel, not an error.
        if (resultCode != Activity.RESULT_OK || data == null) {
            host.deliverCancel();
            return true;
        }
        try {
            List<String> paths = new ArrayList<>();
            if (requestCode == PhotoRequest.REQUEST_CAMERA) {
                String path = data.getStringExtra(PhotoRequest.EXTRA_PATH);
                if (path != null) {
                    paths.add(path);
                }
            } else {
                for (Uri uri : uris(data)) {
                    // Copying stops at maxCount: from a 5-item selection with maxCount 3, only the
                    // first 3 URIs are copied.
                    if (paths.size() >= request.maxCount) {
                        break;
                    }
                    paths.add(copyToCache(uri));
                }
            }
            // A camera answer with no path, or a pick with no URIs, is reported as a cancel.
            if (paths.isEmpty()) {
                host.deliverCancel();
                return true;
            }
            host.deliverPhotos(finish(request, paths));
        } catch (IOException e) {
            host.deliverError(new CLPMException(CLPMException.IO_ERROR, e.getMessage()));
        }
        return true;
    }

    private List<String> finish(PhotoRequest request, List<String> paths) throws IOException {
        List<String> result = new ArrayList<>();
        for (String path : paths) {
            String done = path;
            // Crop runs only when both aspect values are positive. Each step returns a new path,
            // so compression reads the cropped file.
            if (request.crop != null && request.crop.aspectX > 0 && request.crop.aspectY > 0) {
                done = crop(done, request.crop.aspectX / request.crop.aspectY);
            }
            if (request.compress != null) {
                done = request.compress.compress(done, cacheDir());
            }
            result.add(done);
        }
        return result;
    }

    private static List<Uri> uris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // Multiple selection arrives as ClipData and a single pick as getData(); when ClipData is
        // present, it is used alone.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    File cacheDir() {
        // Everything goes in a "clpm" folder under the host's cache directory, made on demand. If
        // it can't be made, the IOException comes when a file in it is opened.
        File dir = new File(host.hostContext().getCacheDir(), "clpm");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private String copyToCache(Uri uri) throws IOException {
        Context context = host.hostContext();
        // nanoTime names keep the copies within one batch apart.
        File out = new File(cacheDir(), "clpm_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // A null stream becomes an IOException, which onActivityResult reports as IO_ERROR.
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
        return out.getAbsolutePath();
    }

    /** Decodes a photo file (options may be null). */
    static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new java.io.FileInputStream(path)) {
            // decodeStream returns null for data it cannot decode; crop turns that into an
            // IOException.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Cuts the largest centred part of the photo that has the ratio (width / height). */
    String crop(String path, float ratio) throws IOException {
        Bitmap source = decode(path, null);
        if (source == null) {
            throw new IOException("cannot decode " + path);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        // Full width is tried first, and full height is used if that needs more height than the
        // photo has. At 4000x3000 and ratio 1.0, 4000 > 3000, so the crop is 3000x3000 from x=500,
        // y=0. At ratio 2.0, 2000 fits, so it is 4000x2000 from y=500.
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        File out = new File(cacheDir(), "clpm_crop_" + System.nanoTime() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // Written as a new JPEG at quality 95; the input file stays in place.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        return out.getAbsolutePath();
    }
}
