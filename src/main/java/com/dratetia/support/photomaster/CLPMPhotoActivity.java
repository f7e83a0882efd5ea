/*
 * Gives an activity one PhotoMaster and passes the framework's result and permission callbacks to
 * it; each callback reaches super only when the master returns false, meaning the request code is
 * not one of its own. The master calls back through the PhotoHost methods at the end. They start
 * screens and check or ask for permissions on this activity, and they turn its deliveries into
 * onPickSuccess, onPickCancel and onPickFailed. Subclasses override those hooks. onPickSuccess
 * forwards to onPhotosTaken, so overriding it without calling super skips onPhotosTaken.
 */
package com.dratetia.support.photomaster;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * A screen that picks or takes photos: getPhotoMaster() (also photoOptionsBuilder(), takePhoto())
 * sets up a request; the outcome arrives in onPickSuccess (which passes the paths on to
 * onPhotosTaken), onPickCancel or onPickFailed.
 */
public abstract class CLPMPhotoActivity extends AppCompatActivity implements PhotoHost {

    /**
     * One master per activity instance. It holds the pending request between start and the answer,
     * so both callbacks below must reach this same instance.
     */
    private final PhotoMaster photoMaster = new PhotoMaster(this);

    public PhotoMaster getPhotoMaster() {
        return photoMaster;
    }

    /**
     * Another name for getPhotoMaster(); both return the same instance, so options built through
     * either share one pending request.
     */
    public PhotoMaster photoOptionsBuilder() {
        return photoMaster;
    }

    public CLPMTakePhotoOptions.Builder takePhoto() {
        return photoMaster.takePhoto();
    }

    public void onPickSuccess(@NonNull List<String> chosenPath) {
        onPhotosTaken(chosenPath);
    }

    /**
     * Empty by default; a subclass gets the paths here unless it overrides onPickSuccess without
     * calling super.
     */
    public void onPhotosTaken(@NonNull List<String> filePathList) {
    }

    public void onPickCancel() {
    }

    public void onPickFailed(@Nullable Throwable error) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (!photoMaster.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!photoMaster.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Context hostContext() {
        return this;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void requestHostPermissions(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    @Override
    public boolean hasHostPermission(String permission) {
        // Runtime check on this activity; true only when the answer is exactly PERMISSION_GRANTED.
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void deliverPhotos(List<String> paths) {
        onPickSuccess(paths);
    }

    @Override
    public void deliverCancel() {
        onPickCancel();
    }

    @Override
    public void deliverError(Throwable error) {
        onPickFailed(error);
    }
}
