/*
 * Keeps a list of discovery entries and binds each one to a recycled row showing its title and
 * icon. Tapping a row whose link is not empty opens CommonBrowserActivity with the link under the
 * "news_url" extra. setData, addData and clear each change the list and then notify the view
 * themselves, so callers need no separate refresh.
 */
package cn.branonex.dratetia.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.DiscoveryModel;
import cn.branonex.dratetia.ui.CommonBrowserActivity;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of discovery entries (icon and title, as on the "more" page); a row opens the entry's link
 * in the app's browser.
 */
public class DiscoveryAdapter extends BaseAdapter {

    private final Context context;
    private final List<DiscoveryModel> items = new ArrayList<>();

    public DiscoveryAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the rows. */
    public void setData(List<DiscoveryModel> list) {
        items.clear();
        // Going through addData means a null list leaves the rows empty rather than failing, and
        // the view is notified once.
        addData(list);
    }

    /** Adds rows after the ones shown. */
    public void addData(List<DiscoveryModel> list) {
        if (list != null) {
            items.addAll(list);
        }
        // Notifies even when the list is null, so a replace with null still redraws the now empty
        // rows.
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DiscoveryModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set on each bind; a reused row must keep
        // nothing from the entry it showed before.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.discovery_item_layout, null);
        }
        final DiscoveryModel model = getItem(position);
        ImageView icon = convertView.findViewById(R.id.discovery_item_icon);
        TextView title = convertView.findViewById(R.id.discovery_item_title);
        // Both badge views are hidden for every entry.
        convertView.findViewById(R.id.discovery_item_badge).setVisibility(View.GONE);
        convertView.findViewById(R.id.discovery_item_badge_count).setVisibility(View.GONE);
        // Only the last row hides its divider; with 4 entries, position 3 hides it and positions 0
        // to 2 show it.
        convertView.findViewById(R.id.discovery_item_divider).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        title.setText(model.getTitle());
        if (TextUtils.isEmpty(model.getIcon())) {
            // Clears the picture so a recycled row does not keep the previous entry's icon when
            // this entry has none.
            icon.setImageDrawable(null);
        } else {
            ImageLoader.displayImage(context, new ImageRequest.ImageRequestBuilder().url(model.getIcon()).into(icon).build());
        }
        // A new listener replaces the old one on each bind and captures this position's model; an
        // entry with an empty link does nothing on tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getLink())) {
                    Intent intent = new Intent(v.getContext(), CommonBrowserActivity.class);
                    intent.putExtra("news_url", model.getLink());
                    v.getContext().startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
