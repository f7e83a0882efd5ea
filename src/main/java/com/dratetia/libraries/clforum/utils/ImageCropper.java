/*
 * Builds and launches the system crop intent for one source image. The chained setters record the
 * output, aspect and size, getIntent turns them into extras, and start sends the intent with
 * REQUEST_CROP from an activity or from either kind of fragment. The answer arrives in that
 * caller's onActivityResult, where getOutput finds the cropped image's uri.
 */
package com.dratetia.libraries.clforum.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

/**
 * Crops a photo with the system's crop screen: from the source to the output file, at an aspect
 * and at most a size; the answer comes back as request 6709 and getOutput gives the cropped file.
 */
public class ImageCropper {

    public static final int REQUEST_CROP = 6709;

    private final Uri source;
    private Uri output;
    private int aspectX;
    private int aspectY;
    private int maxWidth;
    private int maxHeight;

    public ImageCropper(Uri source) {
        this.source = source;
    }

    public ImageCropper setOutput(Uri output) {
        this.output = output;
        return this;
    }

    public ImageCropper withAspect(int x, int y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    public ImageCropper withMaxSize(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
        return this;
    }

    public Intent getIntent() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // Both parts must be positive: a zero or negative part, or the default of 0, leaves the
        // aspect free.
        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        // Likewise the size is sent only when both parts are positive, so withMaxSize(800, 600) is
        // sent but (800, 0) is not.
        if (maxWidth > 0 && maxHeight > 0) {
            intent.putExtra("outputX", maxWidth);
            intent.putExtra("outputY", maxHeight);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Asks the crop screen to write the result to the output uri, not to return it as a bitmap
        // in the result.
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(), REQUEST_CROP);
    }

    public void start(Fragment fragment) {
        fragment.startActivityForResult(getIntent(), REQUEST_CROP);
    }

    public void start(android.support.v4.app.Fragment fragment) {
        fragment.startActivityForResult(getIntent(), REQUEST_CROP);
    }

    /** The cropped file of the crop screen's answer. */
    public static Uri getOutput(Intent result) {
        Uri uri = result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Falls back to the result's data uri when the output extra is absent; result must not be
        // null.
        return uri != null ? uri : result.getData();
    }
}
