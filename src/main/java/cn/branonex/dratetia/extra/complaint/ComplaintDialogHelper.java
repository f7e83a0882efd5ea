package cn.branonex.dratetia.extra.complaint;

import android.app.Activity;
import android.content.DialogInterface;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;

/** The report dialog: the four reasons a report gives (the same as a topic's), the listener hears the index of the one chosen. */
public final class ComplaintDialogHelper {

    private static final String[] REASONS = {"政治、敏感内容", "色情、不雅内容", "广告、骚扰信息", "人身攻击、不文明用语"};

    private ComplaintDialogHelper() {
    }

    public static void show(Activity activity, DialogInterface.OnClickListener listener) {
        AlertDialogBuilder.with(activity).setTitle("举报").setItems(REASONS, listener).show();
    }
}
