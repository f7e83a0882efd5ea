package com.dratetia.support.clupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * Hears the update check. A newer version is told to onUpdateAvailable and then to onPromptUpdate,
 * which by default asks the user and tells onConfirm or onCancel; a screen that asks in its own way
 * overrides onPromptUpdate.
 */
public abstract class UpdateCallback {

    public void onUpdateAvailable(UpdateInfo updateInfo) {
    }

    public void onUpdateUnavailable(UpdateInfo updateInfo) {
    }

    public void onPromptUpdate(Context context, final UpdateInfo updateInfo) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(updateInfo.versionName) ? "发现新版本" : "发现新版本 " + updateInfo.versionName)
                .setMessage(updateInfo.content)
                .setPositiveButton("立即更新", (dialog, which) -> onConfirm(updateInfo));
        if (!updateInfo.force) {
            builder.setNegativeButton("以后再说", (dialog, which) -> onCancel(updateInfo));
        }
        builder.setCancelable(!updateInfo.force)
                .setOnCancelListener(dialog -> onCancel(updateInfo))
                .show();
    }

    public void onConfirm(UpdateInfo updateInfo) {
    }

    public void onCancel(UpdateInfo updateInfo) {
    }

    public void onFailure(Throwable error) {
    }
}
