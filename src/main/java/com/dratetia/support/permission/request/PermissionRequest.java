/*
 * Holds the per-permission answers of one finished request and sorts them into granted and denied
 * on demand.
 */
package com.dratetia.support.permission.request;

import com.dratetia.support.permission.model.Permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A finished request: the answer for each permission asked.
 */
public class PermissionRequest {

    private final List<Permission> permissions;

    public PermissionRequest(List<Permission> permissions) {
        // Copied, so later changes to the caller's list do not show here, and wrapped so callers
        // cannot change this one.
        this.permissions = Collections.unmodifiableList(new ArrayList<>(permissions));
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public List<Permission> getGranted() {
        // Built fresh on each call, in request order; getDenied works the same way.
        List<Permission> list = new ArrayList<>();
        for (Permission p : permissions) {
            if (p.granted) {
                list.add(p);
            }
        }
        return list;
    }

    public List<Permission> getDenied() {
        List<Permission> list = new ArrayList<>();
        for (Permission p : permissions) {
            if (!p.granted) {
                list.add(p);
            }
        }
        return list;
    }

    public boolean isAllGranted() {
        // True for an empty request too.
        return getDenied().isEmpty();
    }

    /** Some permission is denied and may not be asked again. */
    public boolean isNeverAskAgain() {
        for (Permission p : permissions) {
            if (p.isNeverAskAgain()) {
                return true;
            }
        }
        return false;
    }
}
