package com.dratetia.support.permission.model;

/**
 * The answer for one permission of a request.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    /** False after a denial means the user chose not to be asked again. */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    public String getName() {
        return name;
    }

    public boolean isGranted() {
        return granted;
    }

    /** Denied and not to be asked again. */
    public boolean isNeverAskAgain() {
        return !granted && !shouldShowRequestPermissionRationale;
    }
}
