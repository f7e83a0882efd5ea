package com.dratetia.support.permission.callback;

import com.dratetia.support.permission.model.Permission;

import java.util.List;

/**
 * Hears how a permission request ended. For a request of one permission the single forms are told
 * too. onDeniedForever and onNeverAskAgain are the same event under two names.
 */
public interface PermissionCallback {

    /** The request begins (before the system is asked, or the answer is known). */
    default void onStart() {
    }

    /** Every permission was granted. */
    default void onGranted(List<Permission> permissions) {
    }

    /** Some were granted and some were denied: told with the granted ones. */
    default void onPartialGranted(List<Permission> granted) {
    }

    /** Told with the denied ones whenever one was denied. */
    default void onDenied(List<Permission> denied) {
    }

    /** Told with the denied ones when one of them may not be asked again. */
    default void onNeverAskAgain(List<Permission> denied) {
    }

    default void onDeniedForever(List<Permission> denied) {
    }

    /** The request could not be shown (no screen to ask from). */
    default void onCancel() {
    }

    default void onGranted(Permission permission) {
    }

    default void onDenied(Permission permission) {
    }

    default void onPermanentlyDenied(Permission permission) {
    }
}
