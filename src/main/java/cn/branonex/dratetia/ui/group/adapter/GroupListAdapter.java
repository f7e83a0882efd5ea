package cn.branonex.dratetia.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.common.share.model.ShareContent;
import cn.branonex.dratetia.model.group.GroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of groups, one row each: the name with its member count, and the description. The share
 * content and the editable flag are kept for the rows' taps (opening or sharing into a group),
 * which wait for the group detail and chat screens.
 */
public class GroupListAdapter extends BaseAdapter {

    /** Told the group of a tapped row. */
    public interface OnGroupClickListener {
        void onGroupClick(GroupModel group);
    }

    private final Context context;
    private final List<GroupModel> data = new ArrayList<>();
    private ShareContent shareInfo;
    private int shareType;
    private boolean editable;
    private boolean mineMode;
    private OnGroupClickListener listener;

    public GroupListAdapter(Context context, int type) {
        this.context = context;
    }

    public void setShareInfo(ShareContent shareInfo, int type) {
        this.shareInfo = shareInfo;
        this.shareType = type;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** True while the list shows the user's own groups, false for the recommended ones. */
    public void setMineMode(boolean mineMode) {
        this.mineMode = mineMode;
    }

    public void setListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    /** Empties the list; the caller refills it with setData and notifies. */
    public void clear() {
        data.clear();
    }

    public void setData(List<GroupModel> groups) {
        data.addAll(groups);
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addData(List<GroupModel> groups) {
        data.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GroupModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_group_list, parent, false);
        }
        final GroupModel group = data.get(position);
        if (listener != null) {
            convertView.setOnClickListener(v -> listener.onGroupClick(group));
        }
        ((TextView) convertView.findViewById(R.id.group_name)).setText(group.getName() + " (" + group.getMembers() + ")");
        ((TextView) convertView.findViewById(R.id.group_desc)).setText(group.getDescription());
        return convertView;
    }
}
