/*
 * Holds the default forum and two listeners, and shows nothing until setForums is called. Each
 * call to setForums builds and shows a new single-choice AlertDialog of the forum names. The
 * default forum is matched while the names are collected. The chosen index maps straight back into
 * the same forum list.
 */
package cn.branonex.dratetia.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.branonex.dratetia.model.forum.ForumModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the old composer's author choose the forum to post in, from the forums handed in; the
 * default forum is marked. Choosing tells the select listener, backing out the cancel listener.
 */
public class ForumPickDialog {

    public interface OnForumSelectListener {
        void onSelect(ForumModel forumModel);
    }

    public interface OnForumCancelListener {
        void onCancel();
    }

    private final Context context;
    private final String defaultForumId;
    private final String defaultForumName;
    private OnForumSelectListener selectListener;
    private OnForumCancelListener cancelListener;

    public ForumPickDialog(Context context, String defaultForumId, String defaultForumName) {
        this.context = context;
        this.defaultForumId = defaultForumId;
        this.defaultForumName = defaultForumName;
    }

    public void setOnForumSelectListener(OnForumSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnCancelListener(OnForumCancelListener listener) {
        this.cancelListener = listener;
    }

    /** Shows the given forums to choose from. */
    public void setForums(final List<ForumModel> forums) {
        // A null or empty list shows no dialog and calls neither listener.
        if (forums == null || forums.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < forums.size(); i++) {
            ForumModel forum = forums.get(i);
            names.add(forum.getName());
            // The first forum whose fid equals the default id is checked; the name decides only
            // when the id is empty. Example: empty id, name "A", forums B, A, A checks index 1;
            // with no match, checked stays -1 and nothing is preselected.
            if (checked < 0 && ((!TextUtils.isEmpty(defaultForumId) && defaultForumId.equals(forum.getFid()))
                    || (TextUtils.isEmpty(defaultForumId) && !TextUtils.isEmpty(defaultForumName)
                    && defaultForumName.equals(forum.getName())))) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("选择车轮会")
                .setSingleChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing after a choice does not fire the cancel listener, so only the
                        // select listener hears of it.
                        dialog.dismiss();
                        if (selectListener != null) {
                            selectListener.onSelect(forums.get(which));
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Runs when the dialog is cancelled without a choice, such as by the back
                        // key.
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                })
                .show();
    }
}
