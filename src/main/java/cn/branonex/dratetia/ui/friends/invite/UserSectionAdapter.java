/*
 * Flattens an ordered list of (title, users) sections into one position range for a sticky-header
 * list. Every lookup walks the sections and adds up their sizes to map a flat position to a
 * section or user. A header's id is the first character of its section title, and a side-bar
 * letter maps to the first row of the first section with that initial. That row is offset by the
 * list's own header views. The sections list is public and is read on every call, so callers
 * change it and then notify the adapter.
 */
package cn.branonex.dratetia.ui.friends.invite;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.dratetia.widget.StickyListSideBar;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class UserSectionAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, StickyListSideBar.LetterPositionProvider {

    /**
     * Order defines flat positions. Each title must be non-empty, since its first character is
     * read for header ids and letter lookup.
     */
    public List<Pair<String, List<UserInfo>>> sections;
    private StickyListHeadersListView listView;
    private Context context;

    public UserSectionAdapter(Context context, StickyListHeadersListView listView) {
        sections = new ArrayList<>();
        this.context = context;
        this.listView = listView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        SectionHeaderHolder holder;
        if (convertView == null) {
            holder = new SectionHeaderHolder();
            convertView = View.inflate(context, R.layout.item_section_header, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.userinfo_item_section_text);
            convertView.setTag(holder);
        } else {
            holder = (SectionHeaderHolder) convertView.getTag();
        }
        // getSectionForPosition returns -1 past the last row, so position must be below getCount.
        String title = sections.get(getSectionForPosition(position)).first;
        holder.titleText.setText(title);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the title's first character as a number, so "A" gives 65. Sections whose
        // titles start with the same character share one sticky header.
        return sections.get(getSectionForPosition(position)).first.charAt(0);
    }

    @Override
    public int getCount() {
        // Recomputed on every call as the sum of section sizes, so it always reflects the current
        // sections list.
        int num = 0;
        for (int i = 0; i < sections.size(); i++) {
            num += sections.get(i).second.size();
        }
        return num;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped. With sizes [2,3,4], section 7 becomes 2 and returns
        // 5. With no sections the index becomes -1, the loop never runs and 0 is returned.
        if (section < 0) {
            section = 0;
        }
        if (section >= sections.size()) {
            section = sections.size() - 1;
        }
        int index = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (section == i) {
                return index;
            } else {
                index += sections.get(i).second.size();
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // With sizes [2,3,4], position 4 falls in the range 2 to 4 and gives section 1. Empty
        // sections are skipped because their range is empty.
        int num = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position >= num && position < num + sections.get(i).second.size()) {
                return i;
            } else {
                num += sections.get(i).second.size();
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        if (convertView == null) {
            holder = new UserViewHolder();
            convertView = View.inflate(context, R.layout.item_userinfo2, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        UserInfo model = getItem(position);
        // Reset on every bind because recycled rows may carry another background.
        convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        // getItem returns null for positions past the end; the view is then returned with its
        // recycled contents.
        if (model != null) {
            holder.nameText.setText(model.getBeizName());
            if(TextUtils.isEmpty(model.getSign())){
                holder.signText.setVisibility(View.GONE);
            } else {
                holder.signText.setText(model.getSign());
                holder.signText.setVisibility(View.VISIBLE);
            }
            ForumImageHelper.setLevelText(holder.levelView, model.getLevel());
            holder.avatarView.loadAvatar(model.getAvatar(), model.getAuth() == 1);
        }
        holder.divider.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public UserInfo getItem(int position) {
        int num = 0;
        for (int i = 0; i < sections.size(); i++) {
            // Same walk as getSectionForPosition, returning the user at offset position - num.
            // With sizes [2,3,4], position 4 gives section 1, item 2.
            if (position >= num && position < num + sections.get(i).second.size()) {
                return sections.get(i).second.get(position - num);
            } else {
                num += sections.get(i).second.size();
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids are not stable when sections change.
        return position;
    }

    @Override
    public String[] getSections() {
        String[] sectionTitles = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            String title = sections.get(i).first;
            sectionTitles[i] = title;
        }
        return sectionTitles;
    }

    @Override
    public int getPositionForLetter(char firstLetter) {
        int num = 0;
        for (int i = 0; i < sections.size(); i++) {
            // Compares the letter with each title's first character, ignoring case, and stops at
            // the first match. For example, with 2 list header views and sizes [2,3], letter 'b'
            // against a second title "B" gives 2 + 2 = 4. It returns -1 when no title matches.
            if (("" + firstLetter).equalsIgnoreCase("" + sections.get(i).first.charAt(0))) {
                return num + listView.getHeaderViewsCount();
            } else {
                num += sections.get(i).second.size();
            }
        }
        return -1;
    }

    private class SectionHeaderHolder {
        TextView titleText;
    }

    private class UserViewHolder {

        PersonHeadImageView avatarView = null;
        TextView nameText = null;
        TextView signText = null;
        TextView levelView;
        View divider;

        /**
         * Looks up the views by id in the item_userinfo2 layout and returns the holder itself.
         */
        protected UserViewHolder bindViews(View view) {
            avatarView = (PersonHeadImageView) view.findViewById(R.id.userinfo_item_avatar_img);
            nameText = (TextView) view.findViewById(R.id.userinfo_item_name_text);
            signText = (TextView) view.findViewById(R.id.userinfo_item_sign_text);
            levelView = (TextView) view.findViewById(R.id.userinfo_item_level_text);
            divider = view.findViewById(R.id.item_divider);
            return this;
        }
    }
}
