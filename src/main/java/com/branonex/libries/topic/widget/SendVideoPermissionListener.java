/*
 * Responds to a permission request for recording video from a SendVideoView. A grant opens the
 * recording screen only if two or more permissions came back and the view can record, while the
 * start and ordinary-denial callbacks are empty. A permanent denial brings up a dialog that cannot
 * be dismissed by tapping outside, naming the audio and camera permissions found in the list and
 * offering a button to the app's settings page. The view supplies both the recording check and the
 * context used for the dialog and settings intent; the separate context field is used only to
 * start recording.
 */
package com.branonex.libries.topic.widget;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dratetia.support.permission.callback.PermissionCallback;
import com.dratetia.support.permission.model.Permission;
import com.branonex.libries.send.util.AppInfoUtils;
import com.branonex.libries.topic.RecordActivity;

import java.util.List;

class SendVideoPermissionListener implements PermissionCallback {

    final SendVideoView videoView;

    final Context context;

    SendVideoPermissionListener(SendVideoView videoView, Context context) {
        this.videoView = videoView;
        this.context = context;
    }

    @Override
    public void onStart() {  }

    @Override
    public void onDenied(List<Permission> list) {  }

    @Override
    public void onGranted(List<Permission> permissions) {
        // Needs a non-null list with at least two entries and canRecord() true; for example one
        // granted permission leaves the recorder closed.
        if (permissions != null && permissions.size() >= 2 && videoView.canRecord()) {
            RecordActivity.Launcher.start(context, "");
        }
    }

    @Override
    public void onDeniedForever(List<Permission> permissions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(videoView.getContext());
        String permiss = "";
        if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            permiss += "录音";
        }
        // The joining prefix is added only after the audio label, so camera alone shows without it
        // and both labels form one phrase.
        if (permissions.contains(Manifest.permission.CAMERA)) {
            if (permiss.isEmpty()) {
                permiss += "相机";
            } else {
                permiss += "和相机";
            }
        }
        // setCancelable(false) forces a button choice; the app name from AppInfoUtils is inserted
        // into the settings path text.
        builder.setCancelable(false)
                .setTitle("请允许获取" + permiss + "权限")
                .setMessage(String.format(
                        "由于无法获取必要权限，不能正常运行，请开启权限后再使用。\n设置路径：系统设置->%s->权限",
                        AppInfoUtils.getAppName(videoView.getContext())
                ))
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {  }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details screen for this package, built from a "package"
                        // URI with the app's package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", videoView.getContext().getPackageName(), null);
                        intent.setData(uri);
                        videoView.getContext().startActivity(intent);
                    }
                })
                .show();
    }
}
