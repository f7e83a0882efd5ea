/*
 * Static helpers for two dialogs: a report dialog that lists four fixed report categories, and a
 * stock date picker. The report dialog passes the tapped row's index to the caller's listener. The
 * date picker is returned without being shown, so the caller decides when to show it.
 */
package cn.branonex.dratetia.extra.helper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dratetia.libraries.clui.dialog.AlertDialogs;

/**
 * 弹窗辅助类
 */

public class DialogHelper {

    /**
     * 举报弹窗
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public static void showReportDialog(final Context context, DialogInterface.OnClickListener listener) {
        // With a null context no dialog appears and the listener is never called.
        if (context == null) {
            return;
        }
        // The listener's which argument is an index into this array, from 0 to 3, so reordering
        // the entries changes what callers receive.
        String[] report_type = new String[]{"政治、敏感内容", "色情、不雅内容", "广告、骚扰信息", "人身攻击、不文明用语"};
        AlertDialogs.create(context)
                .setTitle("举报")
                .setItems(report_type, listener)
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * 创建日期选择控件
     *
     * @param ctx      上下文
     * @param listener 监听器
     * @param year     默认年
     * @param month    默认月
     * @param day      默认日
     * @return 日期选择控件
     */
    public static DatePickerDialog createDatePickerDialog(Context ctx,
                                                          DatePickerDialog.OnDateSetListener listener,
                                                          int year,
                                                          int month,
                                                          int day) {
        // Month is passed through unchanged, and DatePickerDialog counts months from zero, so 0 is
        // January.
        return new DatePickerDialog(ctx, listener, year, month, day);
    }
}
