package cn.branonex.dratetia.ui.forum.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetItem;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;

/**
 * The managers' sheets of the forum lists and reply rows. A row's action number tells the caller
 * what was picked. A vice manager's power has one bit per entry of {@link ForumRoleUtils#ROLES}
 * (加精 1, 置顶 2, 设置精选话题 4, 删除话题 8, 关小黑屋 16, 移动帖子 64, 关闭回复 128, 编辑话题 512);
 * a power of 0 means a full manager, who gets every row.
 */
public class ForumDialogs {

    /** The reasons offered when a manager deletes or bans someone else's post. */
    private static final String[] REASONS = {"重复帖", "与本会主题不符", "违规刷帖、刷回复", "广告、骚扰信息",
            "人身攻击、不文明用语", "色情、不雅内容", "政治、敏感内容"};

    private static boolean hasPower(int sonManagerPower, int bit) {
        return sonManagerPower == 0 || (sonManagerPower & bit) == bit;
    }

    private static void add(List<ActionSheetItem> items, String title, int action) {
        items.add(new ActionSheetItem(title, R.color.forum_dan_blue, action));
    }

    /**
     * A topic's sheet. flags are the topic's type bits (1 pinned, 4 undeletable, 8 essence, 32
     * locked). Actions: 1 置顶, 2 加精, 3 车轮精选, 4 删除, 5 小黑屋, 6 移动, 7 锁定, 9 编辑 (own topic),
     * 11 修改标题 (site admins).
     */
    public static ActionSheetDialog createManageDialog(Context context, String uid, int flags, int isBan,
                                                       boolean isAdmin, int sonManagerPower, int auth) {
        List<ActionSheetItem> items = new ArrayList<>();
        if (hasPower(sonManagerPower, 2)) {
            add(items, (flags & 1) > 0 ? "取消置顶" : "置顶", 1);
        }
        if (hasPower(sonManagerPower, 1)) {
            add(items, (flags & 8) > 0 ? "取消加精" : "加精", 2);
        }
        if (hasPower(sonManagerPower, 4)) {
            add(items, "推荐为车轮精选", 3);
        }
        if ((flags & 4) == 0 && hasPower(sonManagerPower, 8)) {
            add(items, "删除", 4);
        }
        if (hasPower(sonManagerPower, 16)) {
            add(items, isBan == 1 ? "取消关小黑屋" : "删除并关小黑屋", 5);
        }
        if (hasPower(sonManagerPower, 64)) {
            add(items, "移动", 6);
        }
        if (hasPower(sonManagerPower, 128)) {
            add(items, (flags & 32) > 0 ? "取消锁定" : "锁定", 7);
        }
        if (uid != null && uid.equals(AccountUtils.getUid(context))) {
            add(items, "编辑", 9);
        }
        if (isAdmin) {
            add(items, "修改标题", 11);
        }
        return new ActionSheetDialog(context, items);
    }

    /** A reply's sheet for a full manager: 1 删除, 2 关小黑屋 (or its undoing when banned). */
    public static ActionSheetDialog createManageDialog(Context context, int isBan) {
        return createManageDialog(context, isBan, 0);
    }

    /** A reply's sheet within a vice manager's power (0: a full manager). */
    public static ActionSheetDialog createManageDialog(Context context, int isBan, int sonManagerPower) {
        List<ActionSheetItem> items = new ArrayList<>();
        if (hasPower(sonManagerPower, 8)) {
            add(items, "删除", 1);
        }
        if (hasPower(sonManagerPower, 16)) {
            add(items, isBan == 1 ? "取消关小黑屋" : "删除并关小黑屋", 2);
        }
        return new ActionSheetDialog(context, items);
    }

    /** The reasons sheet; the picked row's text is sent as the reason. */
    public static ActionSheetDialog createReasonDialog(Context context) {
        List<ActionSheetItem> items = new ArrayList<>();
        for (int i = 0; i < REASONS.length; i++) {
            add(items, REASONS[i], i + 1);
        }
        return new ActionSheetDialog(context, items);
    }

    /** A yes-or-no question; yes runs the listener. */
    public static Dialog createConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        return AlertDialogBuilder.with(context)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", listener)
                .create();
    }
}
