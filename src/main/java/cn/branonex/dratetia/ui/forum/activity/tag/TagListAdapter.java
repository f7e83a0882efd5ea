package cn.branonex.dratetia.ui.forum.activity.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.branonex.dratetia.model.forum.model.TagModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum's tags in the tag editor (AddTagActivity), in their order: each row its name, checked
 * when the tag is chosen (type 1).
 */
public class TagListAdapter extends BaseAdapter {

    private final Context context;
    private final List<TagModel> tags = new ArrayList<>();
    /** The row last picked; cleared when a row is removed. */
    TagModel selectedItem;

    public TagListAdapter(Context context) {
        this.context = context;
    }

    public List<TagModel> getTags() {
        return tags;
    }

    public void setTags(List<TagModel> newTags) {
        tags.clear();
        tags.addAll(newTags);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public TagModel getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        TagModel tag = getItem(position);
        row.setText(tag.getName());
        row.setChecked(tag.getType() == 1);
        return row;
    }
}
