package com.dratetia.support.photomaster;

import android.Manifest;
import android.content.Intent;

/**
 * One request for photos, picked from the gallery or taken with the camera, as its options set it
 * up: how many, the camera mode, and the compression and crop applied before the paths are
 * handed over. start() sends it to its screen's PhotoMaster.
 */
public abstract class PhotoRequest {
    static final int REQUEST_PICK = 0x1c01;
    static final int REQUEST_CAMERA = 0x1c02;
    static final int REQUEST_CROP = 0x1c03;
    static final int REQUEST_PERMISSION = 0x1c04;

    /** The camera screen, and the extras it takes (the mode) and answers with (the photo's path). */
    public static final String CAMERA_ACTIVITY = "com.dratetia.support.photomaster.takephoto.CLPMCameraActivity";
    public static final String EXTRA_MODE = "clpm_camera_mode";
    public static final String EXTRA_PATH = "clpm_photo_path";

    final PhotoMaster master;
    int maxCount = 1;
    int mode;
    CLPMCompressOptions compress;
    CLPMCropOptions crop;

    PhotoRequest(PhotoMaster master) {
        this.master = master;
    }

    abstract boolean fromCamera();

    /** Crops the photo before it is handed over. */
    public CLPMCropOptions crop() {
        crop = new CLPMCropOptions(this);
        return crop;
    }

    /** Shrinks the photos before they are handed over. */
    public CLPMCompressOptions.Builder compress() {
        return new CLPMCompressOptions.Builder(this);
    }

    public CLPMCompressOptions.Builder b() {
        return compress();
    }

    public void start() {
        master.start(this);
    }

    public void a() {
        start();
    }

    Intent intent() {
        if (fromCamera()) {
            Intent intent = new Intent();
            intent.setClassName(master.host.hostContext(), CAMERA_ACTIVITY);
            intent.putExtra(EXTRA_MODE, mode);
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        return intent;
    }

    int requestCode() {
        return fromCamera() ? REQUEST_CAMERA : REQUEST_PICK;
    }

    String permission() {
        return fromCamera() ? Manifest.permission.CAMERA : null;
    }
}
