/*
 * Each public request becomes a Sink, the one internal shape of an answer, which toSink builds
 * from either callback kind. The internal request reads the current state first. When the system
 * must ask, the sink waits in the shared pending map under a fresh request code until
 * onRequestPermissionsResult removes it by that code and delivers. Codes and the map are static,
 * so one table serves every activity, guarded by locking on the map.
 */
package com.dratetia.support.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dratetia.support.permission.callback.PermissionCallback;
import com.dratetia.support.permission.callback.PermissionResultCallback;
import com.dratetia.support.permission.model.Permission;
import com.dratetia.support.permission.request.PermissionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and tells the callback the outcome. Permissions already granted are
 * answered at once; otherwise the system asks from the activity, whose onRequestPermissionsResult
 * must hand the answer on to onRequestPermissionsResult here. Without an activity to ask from, the
 * current state is the answer.
 */
public final class PermissionManager {

    /**
     * Request codes cycle through the 256 values from FIRST_CODE to FIRST_CODE + 0xff.
     */
    private static final int FIRST_CODE = 0x3a00;
    private static final Map<Integer, Pending> pending = new HashMap<>();
    private static int nextCode = FIRST_CODE;

    private PermissionManager() {
    }

    interface Sink {
        void deliver(List<Permission> result);

        void cancel(List<Permission> current);
    }

    private static final class Pending {
        final String[] permissions;
        final Sink sink;

        Pending(String[] permissions, Sink sink) {
            this.permissions = permissions;
            this.sink = sink;
        }
    }

    public static void request(Context context, String[] permissions, PermissionCallback callback) {
        // onStart is told before the state is checked, so it comes even when the answer is known
        // at once. The PermissionResultCallback forms have no such call.
        callback.onStart();
        request(context, permissions, toSink(callback));
    }

    public static void request(Context context, String permission, PermissionCallback callback) {
        request(context, new String[]{permission}, callback);
    }

    public static void request(Context context, String permission, PermissionResultCallback callback) {
        request(context, new String[]{permission}, toSink(callback));
    }

    public static void request(Context context, String[] permissions, PermissionResultCallback callback) {
        request(context, permissions, toSink(callback));
    }

    static void request(Context context, String[] permissions, Sink sink) {
        List<Permission> current = state(context, permissions);
        // An empty permission array counts as all granted and is delivered at once with an empty
        // list.
        boolean allGranted = true;
        for (Permission p : current) {
            allGranted &= p.granted;
        }
        Activity activity = findActivity(context);
        // Granted wins even without an activity, so a context such as the application's can still
        // get a granted answer. When the activity is missing and something is not granted, the
        // request is cancelled. Otherwise the system is asked for every listed permission, granted
        // ones too.
        if (allGranted) {
            sink.deliver(current);
        } else if (activity == null) {
            sink.cancel(current);
        } else {
            int code;
            synchronized (pending) {
                code = nextCode++;
                // Wraps after the last code: handing out FIRST_CODE + 0xff leaves nextCode one
                // past it, which resets it to FIRST_CODE.
                if (nextCode > FIRST_CODE + 0xff) {
                    nextCode = FIRST_CODE;
                }
                pending.put(code, new Pending(permissions, sink));
            }
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }

    /** Hands the system's answer on; answers of requests not made here are ignored. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Pending request;
        synchronized (pending) {
            // Removing the entry means one answer per request; a second answer with the same code
            // finds nothing and is dropped.
            request = pending.remove(requestCode);
        }
        if (request == null) {
            return;
        }
        List<Permission> result = new ArrayList<>();
        // Results follow the request's own order and match the system's answer by name, not
        // position. A name the answer lacks, for example when both arrays come back empty, counts
        // as denied.
        for (int i = 0; i < request.permissions.length; i++) {
            String name = request.permissions[i];
            boolean granted = false;
            for (int j = 0; permissions != null && j < permissions.length; j++) {
                if (name.equals(permissions[j])) {
                    granted = grantResults != null && j < grantResults.length
                            && grantResults[j] == PackageManager.PERMISSION_GRANTED;
                    break;
                }
            }
            // Asked after the denial, so false here marks the permission as not to be asked again.
            boolean rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
            result.add(new Permission(name, granted, rationale));
        }
        request.sink.deliver(result);
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static List<Permission> state(Context context, String[] permissions) {
        Activity activity = findActivity(context);
        List<Permission> list = new ArrayList<>();
        for (String name : permissions) {
            boolean granted = isGranted(context, name);
            // Without an activity the rationale is always false. request then delivers only when
            // all are granted, and in that case the rationale is false anyway.
            boolean rationale = !granted && activity != null
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
            list.add(new Permission(name, granted, rationale));
        }
        return list;
    }

    static Activity findActivity(Context context) {
        // Unwraps wrapper contexts until an activity appears; a chain that ends without one, such
        // as the application context, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    static Sink toSink(final PermissionCallback callback) {
        return new Sink() {
            @Override
            public void deliver(List<Permission> result) {
                List<Permission> granted = new ArrayList<>();
                List<Permission> denied = new ArrayList<>();
                boolean neverAsk = false;
                for (Permission p : result) {
                    if (p.granted) {
                        granted.add(p);
                    } else {
                        denied.add(p);
                        neverAsk |= p.isNeverAskAgain();
                    }
                }
                // The single forms are told only for a request of exactly one permission, after
                // the list forms.
                Permission single = result.size() == 1 ? result.get(0) : null;
                if (denied.isEmpty()) {
                    callback.onGranted(granted);
                    if (single != null) {
                        callback.onGranted(single);
                    }
                    return;
                }
                if (!granted.isEmpty()) {
                    callback.onPartialGranted(granted);
                }
                callback.onDenied(denied);
                // Both names of the event are told together. For one permission denied with no
                // rationale the order is onDenied with the list, onNeverAskAgain, onDeniedForever,
                // then onPermanentlyDenied, and the single onDenied is skipped.
                if (neverAsk) {
                    callback.onNeverAskAgain(denied);
                    callback.onDeniedForever(denied);
                }
                if (single != null) {
                    if (neverAsk) {
                        callback.onPermanentlyDenied(single);
                    } else {
                        callback.onDenied(single);
                    }
                }
            }

            @Override
            public void cancel(List<Permission> current) {
                callback.onCancel();
            }
        };
    }

    static Sink toSink(final PermissionResultCallback callback) {
        return new Sink() {
            @Override
            public void deliver(List<Permission> result) {
                PermissionRequest request = new PermissionRequest(result);
                // All granted wins over never-again, and never-again over a plain denial.
                if (request.isAllGranted()) {
                    callback.onGranted(request);
                } else if (request.isNeverAskAgain()) {
                    callback.onNeverAskAgain(request);
                } else {
                    callback.onDenied(request);
                }
            }

            @Override
            public void cancel(List<Permission> current) {
                // No activity to ask from is reported as a denial with the current state.
                callback.onDenied(new PermissionRequest(current));
            }
        };
    }
}
