package cn.branonex.dratetia.ui.forum.utils;

import android.app.Activity;

import cn.branonex.dratetia.ui.forum.forumnum.ForumNumUrls;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

/**
 * Opens the forum-number dialogs of the number list: the search of a forum's numbers.
 */
public class ForumNumDialogHelper {

    private static final ForumNumDialogHelper instance = new ForumNumDialogHelper();

    public static ForumNumDialogHelper getInstance() {
        return instance;
    }

    /** The search of the forum's issued numbers, whoever asks. */
    public void showSearchDialog(Activity activity, String fid, String uid, boolean isManager) {
        SearchDialog.show(activity, ForumNumUrls.searchUrl(fid), "输入会号搜索");
    }
}
