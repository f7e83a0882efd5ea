/*
 * Backs a list of bars grouped under titled sections with pinned headers, flattening the sections
 * into one position space where each section's header row comes before its items. Every positional
 * method walks the sections list with a running item count, so header i sits at the count of
 * earlier items plus i. SectionIndexer, the side bar's letter lookup and the pinned list view all
 * use that same mapping. Item rows bind a BarInfo either as a single bar with counts or as a group
 * with a total, and report taps through an optional listener.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.chelunhui.BarInfo;
import com.dratetia.libraries.clcommunity.utils.NumberFormatter2;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.widget.StickyListSideBar;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.libraries.clcommunity.utils.ImageDefaults;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class BarSectionAdapter extends BaseAdapter implements SectionIndexer, StickyListSideBar.LetterPositionProvider, PinnedSectionListView.PinnedSectionListAdapter {

    private final static int TYPE_SECTION = 1;
    private final static int TYPE_ITEM = 0;
    private final LayoutInflater inflater;
    private final int itemLayout;
    /**
     * Ordered sections, each a title paired with its bars. This is the only data the adapter
     * reads, and callers fill it through getSectionList.
     */
    private final List<Pair<String, List<BarInfo>>> sections;
    private final Context context;
    /**
     * Used only to offset letter positions by the list's header view count.
     */
    private ListView listView;


    public BarSectionAdapter(Context context, ListView listView) {
        this.sections = new ArrayList<>();
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        itemLayout = R.layout.clcom_row_checlunbar_hostforum_item;
    }

    /**
     * Returns the live list, not a copy, so changes to it show up in every later count and lookup.
     */
    public List<Pair<String, List<BarInfo>>> getSectionList() {
        return sections;
    }

    // One header row per section plus all of its items.
    @Override
    public int getCount() {
        // With sections A (2 bars) and B (3 bars) this sums 5 and returns 7; positions 0 and 3 are
        // the headers.
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            count += sections.get(i).second.size();
        }
        return count + sections.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The header of section i is at count + i. For A (2) and B (3), position 3 matches at i =
        // 1 with count 2. Anything that matches no header, including positions past the end, is
        // treated as an item.
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position == count + i) {
                return TYPE_SECTION;
            }
            count += sections.get(i).second.size();
        }
        return TYPE_ITEM;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows stay pinned at the top while scrolling.
        return viewType == TYPE_SECTION;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public BarInfo getItem(int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                // A section's rows run from its header at count + i through count + i + size, and
                // the header itself is excluded by the view-type check above. For position 5 with
                // A (2) and B (3), section B spans 3..6 and the index is 5 - 2 - 1 - 1 = 1, which
                // is B's second bar.
                if (position >= count + i && position <= count + i + sections.get(i).second.size()) {
                    return sections.get(i).second.get(position - count - i - 1);
                }
                count += sections.get(i).second.size();
            }
        }
        // Header rows yield null.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range indices are clamped to the first or last section. With no sections the
        // index becomes -1, the loop finds nothing and 0 is returned.
        if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        if (sectionIndex >= sections.size()) {
            sectionIndex = sections.size() - 1;
        }
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sectionIndex == i) {
                return count + i;
            }
            count += sections.get(i).second.size();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            // Uses the same inclusive range as getItem, so a header and its items map to the same
            // section. Positions past the last item give -1.
            if (position >= count + i && position <= count + i + sections.get(i).second.size()) {
                return i;
            }
            count += sections.get(i).second.size();
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Section titles in order, used as the index labels.
        final String[] sectionNames = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            sectionNames[i] = sections.get(i).first;
        }
        return sectionNames;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header rows and item rows use separate layouts. The view type keeps each recycled
        // convertView to its own kind, so the tag cast below holds.
        if (getItemViewType(position) == TYPE_SECTION) {
            return getHeaderView(position, convertView, parent);
        }

        BarViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent. The holder is stored as the tag so later rebinds skip the
            // view lookups.
            convertView = View.inflate(context, itemLayout, null);
            holder = new BarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BarViewHolder) convertView.getTag();
        }
        bindView(position, convertView, parent, getItem(position), holder);
        return convertView;
    }

    /**
     * Chooses between two row styles by the forum count parsed as an int. Exactly 1 shows the bar
     * itself with members, today's topics, an auth badge and a new flag. Any other value shows the
     * name followed by the count in parentheses. Views set in the first branch are reset in the
     * second, because a row may be recycled from either style.
     */
    public void bindView(int position, View view, ViewGroup parent, final BarInfo bar, BarViewHolder holder) {
        Context context = this.context;

        // The image request is built and sent for both styles, and the placeholder shows until the
        // picture loads.
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url(bar.getPic());
        builder.placeholder(ImageDefaults.DEFAULT);
        builder.into(holder.barImage);

        ImageLoader.display(context, builder.build());
        if (NumberUtils.toInt(bar.getForum_count()) == 1) {
            holder.memberCountView.setVisibility(View.VISIBLE);
            holder.topicCountView.setVisibility(View.VISIBLE);
            // Counts are formatted by NumberFormatter2 and prefixed with a fixed label.
            holder.memberCountView.setText("成员 " + NumberFormatter2.formatCount(bar.getMembers()));
            holder.topicCountView.setText("今日话题 " + NumberFormatter2.formatCount(bar.getAllposts()));
            holder.barTitle.setText(NumberUtils.toDisplayText(bar.getName()));

            // An auth value of 1 puts the badge at the title's right end with 3 dp padding.
            // Otherwise both are cleared so a recycled row loses them.
            if (bar.getAuth() == 1) {
                holder.barTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.clcom_forum_renzhen_icon, 0);
                holder.barTitle.setCompoundDrawablePadding(DensityUtils.dip2px(3.0F));
            } else {
                holder.barTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.barTitle.setCompoundDrawablePadding(0);
            }
            holder.goView.setVisibility(View.VISIBLE);
            // is_new is compared as the string "1".
            if ("1".equals(bar.is_new())) {
                holder.newFlag.setVisibility(View.VISIBLE);
            } else {
                holder.newFlag.setVisibility(View.GONE);
            }
        } else {
            holder.memberCountView.setVisibility(View.GONE);
            holder.topicCountView.setVisibility(View.GONE);
            holder.goView.setVisibility(View.GONE);
            holder.barTitle.setText(bar.getName() + "(" + bar.getForum_count() + ")");
            holder.barTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.barTitle.setCompoundDrawablePadding(0);
            holder.officialIcon.setVisibility(View.GONE);
            holder.newFlag.setVisibility(View.GONE);
        }
        // A new click handler is attached on each bind, capturing this row's bar. The listener
        // field is read at click time, so a listener set later still applies.
        holder.rowView.setOnClickListener(view1 -> {
            if (listener != null) {
                listener.onBarClick(bar);
            }
        });
    }

    public View getHeaderView(int position, View view, ViewGroup parent) {
        HeaderHolder headerHolder;
        if (view == null) {
            headerHolder = new HeaderHolder();
            view = inflater.inflate(R.layout.clcom_view_city_header, parent, false);
            headerHolder.titleView = (TextView) view.findViewById(R.id.header);
            view.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) view.getTag();
        }

        // Finds the owning section from the position, then shows its title.
        final CharSequence title = sections.get(getSectionForPosition(position)).first;
        headerHolder.titleView.setText(title);

        return view;
    }

    @Override
    public int getPositionForLetter(char letter) {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            // Compares the first character of each title with the letter, ignoring case; the first
            // match wins.
            if ((letter + "").equalsIgnoreCase(sections.get(i).first.charAt(0) + "")) {
                // Adds the ListView's header count so the result is an absolute list position. For
                // example, B after A (2 bars) with one list header gives 2 + 1 + 1 = 4.
                return count + listView.getHeaderViewsCount() + i;
            }
            count += sections.get(i).second.size();
        }
        // No section title starts with the letter.
        return -1;
    }

    public void clear() {
        // Empties the shared sections list; nothing is notified here.
        sections.clear();
    }

    private class HeaderHolder {
        TextView titleView;
    }

    /**
     * Caches the row's child views. It is created once per inflated row and kept as that row's
     * tag.
     */
    public static class BarViewHolder {
        public ImageView barImage;
        public TextView barTitle;
        public View officialIcon;
        public View newFlag;
        public TextView memberCountView;
        public TextView topicCountView;
        public View goView;
        public View rowView;

        public BarViewHolder(View view) {
            barImage = (ImageView) view.findViewById(R.id.bar_image);
            barTitle = (TextView) view.findViewById(R.id.bar_title);
            officialIcon = view.findViewById(R.id.row_bar_is_official);
            newFlag = view.findViewById(R.id.row_bar_new_flag);
            memberCountView = (TextView) view.findViewById(R.id.bar_member_count);
            topicCountView = (TextView) view.findViewById(R.id.bar_topic_count);
            goView = view.findViewById(R.id.go);
            rowView = view.findViewById(R.id.row);
        }
    }

    public interface OnBarClickListener {
        void onBarClick(BarInfo barInfo);
    }

    /**
     * Optional; when null, taps on rows do nothing.
     */
    private OnBarClickListener listener;

    public void setListener(OnBarClickListener listener) {
        this.listener = listener;
    }
}
