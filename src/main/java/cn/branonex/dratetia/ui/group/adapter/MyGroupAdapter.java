/*
 * Adds a single sticky header on top of GroupListAdapter's rows and keeps its own context for
 * inflating it. clearAll and appendGroups are aliases for clearData and addData, which notify.
 */
package cn.branonex.dratetia.ui.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.group.GroupModel;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The groups as one list under a sticky header that counts them; the rows are GroupListAdapter's. */
public class MyGroupAdapter extends GroupListAdapter implements StickyListHeadersAdapter {

    private final Context context;

    public MyGroupAdapter(Context context, StickyListHeadersListView listView) {
        super(context, 0);
        this.context = context;
    }

    public void clearAll() {
        clearData();
    }

    public void appendGroups(List<GroupModel> groups) {
        addData(groups);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header is inflated once, and its count text is set on each call. It counts all
        // groups: with 3 groups it reads "群组 (3)".
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_section_header, null);
        }
        ((TextView) convertView.findViewById(R.id.userinfo_item_section_text)).setText("群组 (" + getCount() + ")");
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The same id for each position puts every group under the one header.
        return 0;
    }
}
