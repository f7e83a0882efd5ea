package com.dratetia.support.permission.callback;

import com.dratetia.support.permission.request.PermissionRequest;

/**
 * Hears how a permission request ended, with the whole request.
 */
public interface PermissionResultCallback {

    void onGranted(PermissionRequest request);

    void onDenied(PermissionRequest request);

    void onNeverAskAgain(PermissionRequest request);
}
