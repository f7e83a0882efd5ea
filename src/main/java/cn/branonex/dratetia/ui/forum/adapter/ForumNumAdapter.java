/*
 * Lists numbers through HolderAdapter with one editing flag shared by every row. onBindView reads
 * the flag to show or hide the check box and to attach or drop the tap listener. Selection lives
 * on each ForumNumModel, so it survives scrolling and the screen can read it back from the items.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumNumModel;
import cn.branonex.dratetia.utils.HolderAdapter;

/**
 * The unissued numbers of one price on ForumNumListByCategoryActivity. In editing mode each row
 * shows a check box and a tap toggles the number's selection, which the screen deletes.
 */
public class ForumNumAdapter extends HolderAdapter<ForumNumModel, ForumNumAdapter.ViewHolder> {

    private boolean editing;

    @Layout(R.layout.forum_num_item)
    public static class ViewHolder {
        @ResourceId(R.id.forum_num_check)
        public CheckBox check;
        @ResourceId(R.id.forum_num_no)
        public TextView number;
    }

    public ForumNumAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    /**
     * Only stores the flag. Rows change when they are next bound, so the caller has to refresh the
     * list afterwards.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, final ForumNumModel item, ViewHolder holder) {
        holder.number.setText(item.getNo());
        holder.check.setVisibility(editing ? View.VISIBLE : View.GONE);
        // Set on every bind because rows are reused, and a recycled box would otherwise show the
        // previous number's state.
        holder.check.setChecked(item.isSelected());
        // Outside editing the listener is cleared, so a reused row never keeps toggling.
        convertView.setOnClickListener(editing ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                notifyDataSetChanged();
            }
        } : null);
    }
}
