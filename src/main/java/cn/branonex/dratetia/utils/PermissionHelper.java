/*
 * Requests one runtime permission through PermissionManager and reports a single yes or no to the
 * callback. A grant reports true at once. A denial shows a non-cancelable dialog whose positive
 * button asks again by calling requestPermission. A never-ask-again result shows a dialog that
 * reports false and can open the app's system settings page.
 */
package cn.branonex.dratetia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.branonex.libries.send.util.AppInfoUtils;

import com.dratetia.support.permission.PermissionManager;
import com.dratetia.support.permission.callback.PermissionResultCallback;
import com.dratetia.support.permission.request.PermissionRequest;

public class PermissionHelper {

    /**
     * The callback gets one result per request round. Each dialog button reports once, except the
     * retry button, which leaves the report to the next round.
     */
    @FunctionalInterface
    public interface PermissionCallback {
        void onResult(boolean success);
    }


    public static void requestPermission(@NonNull Context context, @NonNull String permission, String permissionDesc, @NonNull PermissionCallback callback) {
        PermissionManager.request(context, permission, new PermissionResultCallback() {
            @Override
            public void onGranted(PermissionRequest request) {
                callback.onResult(true);
            }

            @Override
            public void onDenied(PermissionRequest request) {
                // The context must be able to host a dialog, in practice an Activity. The message
                // names the permission through permissionDesc.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(String.format("", permissionDesc));
                builder.setMessage(String.format("我们需要获取%s,否则您将无法正常使用。", permissionDesc));
                builder.setNegativeButton("", (dialog, which) -> callback.onResult(false));
                // Retrying reports nothing now; the same callback is handed to the next round.
                // Repeated denials keep showing this dialog until the user picks the negative
                // button.
                builder.setPositiveButton("", (dialog, which) ->
                        PermissionHelper.requestPermission(context, permission, permissionDesc, callback)
                );
                builder.create().show();
            }

            @Override
            public void onNeverAskAgain(PermissionRequest request) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(String.format("", permissionDesc));
                builder.setMessage(String.format("", AppInfoUtils.getAppName(context), permissionDesc, AppInfoUtils.getAppName(context)));
                builder.setNegativeButton("", (dialog, which) -> callback.onResult(false));
                builder.setPositiveButton("", (dialog, which) -> {
                    // False is reported before settings open, because a grant made there does not
                    // reach this callback; the caller has to check again later.
                    callback.onResult(false);
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // The package URI tells the settings screen which app's details page to show.
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                });
                builder.create().show();
            }
        });
    }

}
