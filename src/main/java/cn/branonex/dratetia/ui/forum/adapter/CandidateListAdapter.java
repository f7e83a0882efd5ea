/*
 * Feeds a HolderAdapter list of candidate users: the base class fills each annotated holder field
 * from the row layout, then onBindView writes the user's name and sign into them. Pages are
 * appended and a quitting candidate is taken out by uid, and both calls redraw the list at once.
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

import java.util.Iterator;
import java.util.List;

/** The president candidates of a forum (ForumCandidateListActivity): each one's name and sign. */
public class CandidateListAdapter extends HolderAdapter<Object, CandidateListAdapter.ViewHolder> {

    @Layout(R.layout.forum_user_item)
    public static class ViewHolder {
        @ResourceId(R.id.user_name)
        public TextView name;
        @ResourceId(R.id.user_sign)
        public TextView sign;
    }

    public CandidateListAdapter(Context context, String forumId, TipDialog tips) {
        super(context, ViewHolder.class);
    }

    /**
     * Items arrive untyped, but onBindView casts each one to UserInfo, so every element passed
     * here must be a UserInfo.
     */
    public void appendItems(List<?> candidates) {
        addItems(candidates);
        notifyDataSetChanged();
    }

    /** Takes the candidate with this uid off the list (the user who quit the candidacy). */
    public void removeCandidate(String uid) {
        // Removing through the iterator lets the walk go on after a match without the list
        // throwing ConcurrentModificationException.
        for (Iterator<Object> it = getItems().iterator(); it.hasNext(); ) {
            Object item = it.next();
            // Every matching entry is removed, not just the first. A null uid matches none, yet
            // the list is still redrawn.
            if (item instanceof UserInfo && uid != null && uid.equals(((UserInfo) item).getUid())) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, Object item, ViewHolder holder) {
        UserInfo user = (UserInfo) item;
        holder.name.setText(user.getBeizName());
        holder.sign.setText(user.getSign());
    }
}
