/*
 * Gives a fragment one PhotoMaster and passes the fragment's own result and permission callbacks
 * to it, falling back to super when the master returns false. Through the PhotoHost methods, the
 * master starts screens and asks for permissions on this fragment, so the answers come back here
 * rather than to the activity. Its deliveries become uploadPhotos, onCancelled and onError, which
 * are empty until a subclass overrides them.
 */
package com.dratetia.support.photomaster;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * A fragment that picks or takes photos: photoOptions() sets up a request; the outcome arrives in
 * uploadPhotos, onCancelled or onError.
 */
public abstract class CLPMPhotoFragment extends Fragment implements PhotoHost {

    private final PhotoMaster photoMaster = new PhotoMaster(this);

    public PhotoMaster photoOptions() {
        return photoMaster;
    }

    public void uploadPhotos(@NonNull List<String> files) {
    }

    public void onCancelled() {
    }

    public void onError(@Nullable Throwable e) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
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
        // requireContext() throws when the fragment is not attached, so the master's uses of the
        // context (cache folder, camera intent, permission check) need an attached fragment.
        return requireContext();
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        // Started from the fragment, so the result arrives in this fragment's onActivityResult and
        // reaches the master there.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void requestHostPermissions(String[] permissions, int requestCode) {
        // The fragment's own requestPermissions, so the answer returns to
        // onRequestPermissionsResult above rather than only to the activity.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public boolean hasHostPermission(String permission) {
        // Checked on the attached context, which throws if the fragment is detached.
        return requireContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void deliverPhotos(List<String> paths) {
        uploadPhotos(paths);
    }

    @Override
    public void deliverCancel() {
        onCancelled();
    }

    @Override
    public void deliverError(Throwable error) {
        onError(error);
    }
}
