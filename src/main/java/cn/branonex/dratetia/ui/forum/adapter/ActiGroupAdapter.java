/*
 * A RecyclerView adapter showing one name row per group, over a list that it shares with the
 * screen rather than copies. The screen refills that list in place and must notify the adapter
 * itself; addGroup writes to the same list and sends its own notification. A tap looks up the
 * group by the row's current position and hands it to the listener, if one is set.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.branonex.dratetia.model.group.GroupModel;

/**
 * The groups an activity post can be tied to: one row per group, its name; a tap hands the group to
 * the listener. The list is the screen's own, refilled in place.
 */
public class ActiGroupAdapter extends RecyclerView.Adapter<ActiGroupAdapter.GroupHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position, GroupModel model);
    }

    private final Context context;
    /**
     * This is the caller's list, not a copy, so changes on either side are visible to both.
     */
    private final List<GroupModel> groups;
    private OnItemClickListener listener;

    public ActiGroupAdapter(Context context, List<GroupModel> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isDataEmpty() {
        return groups.isEmpty();
    }

    /**
     * The group goes on top: inserting at index 0 with notifyItemInserted(0) shifts every existing
     * row down one, e.g. three groups become four and the old first row moves to position 1.
     */
    public void addGroup(GroupModel group) {
        groups.add(0, group);
        notifyItemInserted(0);
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final GroupHolder holder, int position) {
        final GroupModel group = groups.get(position);
        holder.nameView.setText(group.getName());
        // Each bind sets a new click listener, which replaces the one left from the row's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind time, so
                    // after addGroup shifts the rows a tap still maps to the group now shown.
                    int at = holder.getAdapterPosition();
                    listener.onItemClick(v, at, groups.get(at));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        GroupHolder(View itemView) {
            super(itemView);
            // The inflated row must carry android.R.id.text1, which simple_list_item_1 provides.
            nameView = itemView.findViewById(android.R.id.text1);
        }
    }
}
