/*
 * Short forms that hand requests to PermissionManager, plus one adapter for the web bridge's
 * listener. That adapter turns the per-permission answers into one listener call. If nothing was
 * denied it calls granted. Otherwise it calls never-again when any denied permission may not be
 * asked again, and denied in the remaining cases. The granted list is dropped once anything is
 * denied.
 */
package com.dratetia.support.permission;

import android.app.Activity;
import android.content.Context;

import com.dratetia.support.permission.callback.PermissionCallback;
import com.dratetia.support.permission.listener.PermissionListener;
import com.dratetia.support.permission.model.Permission;
import com.dratetia.support.permission.model.PermissionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Short forms of PermissionManager's requests.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void request(Context context, String permission, PermissionCallback callback) {
        PermissionManager.request(context, new String[]{permission}, callback);
    }

    public static void requestPermissions(Context context, String[] permissions, PermissionCallback callback) {
        PermissionManager.request(context, permissions, callback);
    }

    /**
     * Must be called from the asking activity's own onRequestPermissionsResult, or the waiting
     * request never hears its answer.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /** The web bridge's form: the listener hears denied (a), granted (b), never again (c), cancel (a()). */
    public static void a(Context context, String[] permissions, final PermissionListener listener) {
        PermissionManager.request(context, permissions, new PermissionManager.Sink() {
            @Override
            public void deliver(List<Permission> result) {
                List<PermissionItem> granted = new ArrayList<>();
                List<PermissionItem> denied = new ArrayList<>();
                boolean neverAsk = false;
                for (Permission p : result) {
                    if (p.granted) {
                        granted.add(new PermissionItem(p.name));
                    } else {
                        denied.add(new PermissionItem(p.name));
                        // One never-again permission is enough to send the whole denied list to c.
                        // For example, camera granted and storage denied with no rationale calls c
                        // with storage only.
                        neverAsk |= p.isNeverAskAgain();
                    }
                }
                if (denied.isEmpty()) {
                    listener.b(granted);
                } else if (neverAsk) {
                    listener.c(denied);
                } else {
                    listener.a(denied);
                }
            }

            @Override
            public void cancel(List<Permission> current) {
                listener.a();
            }
        });
    }
}
