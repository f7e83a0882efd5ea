package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branonex.libries.send.draft.model.ForumDraftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the draft box: each draft's title (or its text when it has none) and, for a draft
 * whose upload failed (state bit 8), that it can be sent again.
 */
public class DraftAdapter extends BaseAdapter {

    private final Context context;
    private final List<ForumDraftModel> items = new ArrayList<>();

    public DraftAdapter(Context context) {
        this.context = context;
    }

    public List<ForumDraftModel> getItems() {
        return items;
    }

    public void addAll(List<ForumDraftModel> drafts) {
        items.addAll(drafts);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ForumDraftModel draft = items.get(position);
        TextView title = view.findViewById(android.R.id.text1);
        TextView state = view.findViewById(android.R.id.text2);
        title.setText(TextUtils.isEmpty(draft.getTitle()) ? draft.getContent() : draft.getTitle());
        // 1 queued and 2 sending are on their way; a draft the composer saved (16) is neither
        state.setText((draft.getState() & 8) == 8 ? "发送失败，点击重新编辑"
                : (draft.getState() & 3) != 0 ? "发送中" : "草稿");
        return view;
    }
}
