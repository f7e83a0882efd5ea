/*
 * Builds a bottom menu from three fixed texts, then edits its rows in place by position, changing
 * both the item model and the shown TextView.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.widget.dialog.BottomMenuDialog;
import cn.branonex.dratetia.widget.dialog.DialogMenuItem;

/**
 * The more menu of another user's profile page: 0 sets the remark, 1 unfollows (shown only while
 * following), 2 blocks or unblocks.
 */
public class ProfileMoreMenu extends BottomMenuDialog {

    public ProfileMoreMenu(Context context) {
        super(context, items("设置备注", "取消关注", "拉黑"));
    }

    private static List<DialogMenuItem> items(String... texts) {
        List<DialogMenuItem> items = new ArrayList<DialogMenuItem>();
        for (String text : texts) {
            DialogMenuItem item = new DialogMenuItem();
            item.setText(text);
            items.add(item);
        }
        return items;
    }

    /**
     * Reaches a row by taking the first child of the dialog's content frame and indexing its
     * children, so position must follow the order the items were given. It only works once the
     * dialog's view has been built.
     */
    private TextView row(int position) {
        ViewGroup content = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        return (TextView) content.getChildAt(position);
    }

    /**
     * Changes the item and the row already on screen together, so a label changes without the menu
     * being rebuilt.
     */
    public void setItemText(int position, String text) {
        getItem(position).setText(text);
        row(position).setText(text);
    }

    /**
     * Row 1 is the unfollow entry; pass View.GONE to hide it while the user is not followed.
     */
    public void setUnfollowVisibility(int visibility) {
        row(1).setVisibility(visibility);
    }
}
