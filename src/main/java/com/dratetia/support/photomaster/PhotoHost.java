package com.dratetia.support.photomaster;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * A screen that picks or takes photos (CLPMPhotoActivity, CLPMPhotoFragment): it starts the
 * picker and camera screens and hears the outcome.
 */
interface PhotoHost {
    Context hostContext();

    void startForResult(Intent intent, int requestCode);

    void requestHostPermissions(String[] permissions, int requestCode);

    boolean hasHostPermission(String permission);

    void deliverPhotos(List<String> paths);

    void deliverCancel();

    void deliverError(Throwable error);
}
