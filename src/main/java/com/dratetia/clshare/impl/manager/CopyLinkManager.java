/*
 * Copies the share link to the clipboard and reports start, then success or failure, to the
 * inherited shareListener, which may be unset.
 */
package com.dratetia.clshare.impl.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;

/**
 * The copy-link channel: puts the link (ShareInfo.thumbUrl, as the providers fill it) on the
 * clipboard.
 */
public class CopyLinkManager extends ShareManager {
    private final Activity activity;

    public CopyLinkManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void share(ShareInfo shareInfo) {
        // A null ShareInfo ends the call before onStart, so the listener gets no event.
        if (shareInfo == null) {
            return;
        }
        if (shareListener != null) {
            shareListener.onStart(ShareChannel.TYPE_COPY_LINK);
        }
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service the share fails after onStart has already been reported.
        if (clip == null) {
            if (shareListener != null) {
                shareListener.onFailure(ShareChannel.TYPE_COPY_LINK);
            }
            return;
        }
        // The clip has no label; the toast confirms the copy before success is reported.
        clip.setPrimaryClip(ClipData.newPlainText(null, shareInfo.getThumbUrl()));
        Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
        if (shareListener != null) {
            shareListener.onSuccess(ShareChannel.TYPE_COPY_LINK);
        }
    }
}
