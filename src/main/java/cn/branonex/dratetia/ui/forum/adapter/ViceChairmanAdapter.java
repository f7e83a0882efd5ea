/*
 * Binds each vice chairman's UserInfo to a forum_user_item row and shows only the display name.
 * The ViewHolder's annotations name the row layout and its name view for HolderAdapter, which
 * calls onBindView for each row.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.utils.HolderAdapter;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;

import java.util.Collection;

/**
 * A forum's vice chairmen (ForumEditViceChairmanActivity): the name of each; the screen handles
 * the taps (edit the rights) and long presses (remove).
 */
public class ViceChairmanAdapter extends HolderAdapter<UserInfo, ViceChairmanAdapter.ViewHolder> {

    @Layout(R.layout.forum_user_item)
    public static class ViewHolder {
        @ResourceId(R.id.user_name)
        public TextView name;
    }

    public ViceChairmanAdapter(Context context, TipDialog tipDialog) {
        super(context, ViewHolder.class);
    }

    /**
     * Both add methods refresh the list themselves, so a caller can add one or many vice chairmen
     * without a separate notifyDataSetChanged.
     */
    @Override
    public void addItems(Collection<? extends UserInfo> users) {
        super.addItems(users);
        notifyDataSetChanged();
    }

    @Override
    public void addItem(UserInfo user) {
        super.addItem(user);
        notifyDataSetChanged();
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, UserInfo item, ViewHolder holder) {
        // Only the name is bound here; the screen sets up the taps and long presses.
        holder.name.setText(item.getBeizName());
    }
}
