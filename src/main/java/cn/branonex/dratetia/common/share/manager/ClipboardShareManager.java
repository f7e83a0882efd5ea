/*
 * Copies the share info's thumbnail URL to the system clipboard as plain text and shows a toast,
 * without firing any share listener callback.
 */
package cn.branonex.dratetia.common.share.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.model.ShareInfo;

public class ClipboardShareManager extends ShareManager {

    private Context context;

    public ClipboardShareManager(Context context) {
        this.context = context;
    }

    @Override
    public void share(@NonNull ShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        ClipboardManager clip = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null label is passed; only the text is used.
        clip.setPrimaryClip(ClipData.newPlainText(null, shareInfo.getThumbUrl()));
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
