/*
 * Drives a sectioned list of host forums with pinned headers, where each section pairs a title
 * with its forums and is flattened into positions that put one header row before that section's
 * items. getCount, getItemViewType, getItem, getSectionForPosition and the section lookups all
 * walk the same sections list, adding the forum counts of earlier sections plus one per earlier
 * header to map a flat position to a section. The constructor reflects once over HostForumHolder
 * to map its fields to view ids, and getView uses that map to fill a new holder whenever a forum
 * row is inflated. Header rows come from createSectionView and are reported as pinned, and clicks
 * on a row go to the registered ClickListener.
 */
package cn.branonex.dratetia.ui.chelunhui.forumlist;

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

import cn.branonex.baojia.widget.StickyListSideBar;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.chelunbar.HostForumModel;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.hb.views.PinnedSectionListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HostForumAdapter extends BaseAdapter implements SectionIndexer, StickyListSideBar.SectionPositionProvider, PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Ordered sections, each with a title in first and its forums in second; callers fill it
     * through getSectionList and empty it with clear.
     */
    private final List<Pair<String, List<HostForumModel>>> sections;

    private final Context context;

    private final Class<HostForumHolder> holderClass;
    private final LayoutInflater inflater;
    /**
     * Filled in the constructor; each holder field that should receive a view maps to that view's
     * resource id.
     */
    private final Map<Field, Integer> fieldIds = new HashMap<>();
    /**
     * Row layout, read from the Layout annotation on HostForumHolder.
     */
    private final int layoutId;
    /**
     * Used only to count its header views when converting a sort key to an absolute list position.
     */
    private ListView listView;

    private ClickListener listener;

    public interface ClickListener {
        void onItemClick(HostForumModel forum);
    }

    public HostForumAdapter(Context context, ListView listView) {
        sections = new ArrayList<>();
        this.context = context;
        this.listView = listView;
        holderClass = HostForumHolder.class;
        inflater = LayoutInflater.from(context);

        // The holder class must carry a Layout annotation, or construction fails with
        // IllegalStateException.
        if (!holderClass.isAnnotationPresent(Layout.class)) {
            throw new IllegalStateException("viewHolder class must have a " + Layout.class + " annotation");
        } else {
            Layout annotation = holderClass.getAnnotation(Layout.class);
            this.layoutId = annotation.value();
            Field[] fields = holderClass.getDeclaredFields();
            Field[] arr = fields;
            int len = fields.length;

            for (int id = 0; id < len; id++) {
                Field field = arr[id];
                // Made accessible so getView can later assign the found views to these fields by
                // reflection.
                field.setAccessible(true);
                int viewId;
                // A field without ResourceId falls back to the id resource with the same name as
                // the field in this app's package; Resources.getIdentifier returns 0 when no such
                // id exists.
                if (!field.isAnnotationPresent(ResourceId.class)) {
                    try {
                        viewId = this.getContext().getResources().getIdentifier(field.getName(), "id", this.getContext().getPackageName());
                    } catch (Exception e) {
                        throw new RuntimeException("Could not find id for field: " + field + ". Either add a @ResourceId annotation or make the field have the same name than the id.Also, you can use the @ResourceId:ignore field.", e);
                    }
                } else {
                    ResourceId resourceIdAnnotation = field.getAnnotation(ResourceId.class);
                    // Fields flagged ignore get no map entry and are never assigned.
                    if (resourceIdAnnotation.ignore()) {
                        continue;
                    }

                    viewId = resourceIdAnnotation.value();
                }

                // An id of 0 means that no id was resolved, so the field is left out of the map
                // and stays null in every holder.
                if (viewId != 0) {
                    try {
                        this.fieldIds.put(field, viewId);
                    } catch (Exception e) {
                        throw new RuntimeException("Could not set view (" + viewId + ") to " + field, e);
                    }
                }
            }
        }
    }

    /**
     * The listener is read at click time, not at bind time, so a listener set after binding still
     * receives clicks.
     */
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns the backing list itself, so adding or removing sections through it changes what
     * every position method computes.
     */
    public List<Pair<String, List<HostForumModel>>> getSectionList() {
        return sections;
    }

    @Override
    public int getCount() {
        // One row per forum plus one header row per section; sections holding 2 and 3 forums give
        // 5 + 2 = 7 rows.
        int tmp = 0;
        for (int i = 0; i < sections.size(); i++) {
            tmp += sections.get(i).second.size();
        }

        return tmp + sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // index holds the forum count of the sections already passed and i the number of headers
        // passed, so section i's header sits at index + i. With sizes 2 and 3, the headers are at
        // 0 and 3. Type 1 marks a header and type 0 a forum.
        int index = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position == index + i) {
                return 1;
            }
            index += sections.get(i).second.size();
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types the ListView only hands back a recycled view of the same type, which
        // keeps the tag casts in getView and createSectionView valid.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range indexes are clamped to the first or last section; with no sections the loop
        // never runs and 0 is returned.
        if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        if (sectionIndex >= sections.size()) {
            sectionIndex = sections.size() - 1;
        }

        int index = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sectionIndex == i) {
                return index + i;
            }
            index += sections.get(i).second.size();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int index = 0;
        for (int i = 0; i < sections.size(); i++) {
            // The range runs from the header at index + i to the last forum at index + i + size.
            // With sizes 2 and 3, position 5 fails 5 <= 2 for the first section, then passes 3 <=
            // 5 <= 6 and maps to section 1. Positions past the end give -1.
            if (position >= index + i && position <= index + i + sections.get(i).second.size()) {
                return i;
            }

            index += sections.get(i).second.size();
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Section titles in section order, used as the SectionIndexer labels.
        String[] strings = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            strings[i] = sections.get(i).first;
        }
        return strings;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Header rows take their own view path and never use the reflected holder.
        if (getItemViewType(position) == 1) {
            return createSectionView(position, view, parent);
        }

        HostForumHolder viewHolder;
        if (view == null) {
            try {
                viewHolder = this.holderClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Could not instantiate view holder: " + this.holderClass + ". Make sure it has an empty constructor.", e);
            }

            // The row is inflated without a parent, and each mapped field then receives the result
            // of findViewById for its id; the holder is kept as the view's tag so the row can be
            // reused.
            view = this.inflater.inflate(this.layoutId, null);
            Iterator<Field> holder = this.fieldIds.keySet().iterator();

            while (true) {
                while (holder.hasNext()) {
                    Field viewId = holder.next();
                    int viewId1 = this.fieldIds.get(viewId).intValue();
                    View foundView = view.findViewById(viewId1);

                    try {
                        viewId.set(viewHolder, foundView);
                    } catch (Exception e) {
                        throw new RuntimeException("Could not set view (" + viewId1 + ") to field " + viewId + ". Holder: " + viewHolder + ", found view: " + foundView, e);
                    }
                }

                view.setTag(viewHolder);
                break;
            }
        } else {
            viewHolder = (HostForumHolder) view.getTag();
        }

        bindHolder(position, view, parent, getItem(position), viewHolder);
        return view;
    }

    /**
     * Binds one forum row: it loads the picture over a gray placeholder with center crop, fills
     * the text views according to the kind of entry, and rewires the click area to report this
     * forum.
     */
    public void bindHolder(int position, View convertView, ViewGroup parent, final HostForumModel forum, HostForumHolder holder) {
        Context context = getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(forum.getPic());
        builder.into(holder.icon);
        builder.placeholder(Placeholders.grayDrawable);
        builder.centerCrop();
        ImageLoader.displayImage(context, builder.build());

        // A forum_count that TextFormatUtils.parseFlag reads as 1 is shown as a single forum, with
        // counts, the add button, a badge when auth is 1 and the new mark when is_new is "1". Any
        // other value is shown as a group with those views hidden.
        if (TextFormatUtils.parseFlag(forum.getForum_count()) == 1) {
            holder.memberText.setVisibility(View.VISIBLE);
            holder.postText.setVisibility(View.VISIBLE);

            holder.memberText.setText("成员 " + StringUtils.formatWan(forum.getMembers()));
            holder.postText.setText("今日话题 " + StringUtils.formatWan(forum.getAllposts()));
            holder.nameText.setText(TextFormatUtils.formatName(forum.getName()));
            if (forum.getAuth() == 1) {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chelunhui_icon_v, 0);
                holder.nameText.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            } else {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.nameText.setCompoundDrawablePadding(0);
            }

            holder.addButton.setVisibility(View.VISIBLE);
            if ("1".equals(forum.getIs_new())) {
                holder.newMark.setVisibility(View.VISIBLE);
            } else {
                holder.newMark.setVisibility(View.GONE);
            }
        } else {
            holder.memberText.setVisibility(View.GONE);
            holder.postText.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);

            // For a group entry, the name is followed by the raw forum_count in parentheses.
            holder.nameText.setText(forum.getName() + "(" + forum.getForum_count() + ")");
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.nameText.setCompoundDrawablePadding(0);

            holder.badge.setVisibility(View.GONE);
            holder.newMark.setVisibility(View.GONE);
        }

        // Each bind replaces the previous listener, so a recycled row always reports the forum it
        // currently shows.
        holder.clickArea.setOnClickListener(v -> {
            ClickListener clickListener = listener;
            if (clickListener != null) {
                clickListener.onItemClick(forum);
            }
        });

    }

    @Override
    public HostForumModel getItem(int position) {
        // Uses the same range walk as getSectionForPosition, and inside section i the forum index
        // is position - index - i - 1. With sizes 2 and 3, position 5 yields 5 - 2 - 1 - 1 = 1,
        // the second forum of section 1. Header positions and positions past the end give null.
        int index = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position >= index + i && position <= index + i + sections.get(i).second.size()) {
                if (getItemViewType(position) == 0) {
                    return sections.get(i).second.get(position - index - i - 1);
                } else {
                    return null;
                }
            }

            index += sections.get(i).second.size();
        }
        return null;
    }

    private class SectionHolder {
        TextView title;
    }

    /**
     * Reuses the SectionHolder of the convert view when one is passed, otherwise inflates the
     * divider layout against the container without attaching it; the title comes from the section
     * that contains the position.
     */
    public View createSectionView(int position, View convertView, ViewGroup container) {
        SectionHolder vh;
        View inflate;
        if (convertView == null) {
            vh = new SectionHolder();
            inflate = inflater.inflate(R.layout.item_list_index_divider, container, false);
            vh.title = (TextView) inflate.findViewById(R.id.indexText);
            inflate.setTag(vh);
        } else {
            vh = (SectionHolder) convertView.getTag();
            inflate = convertView;
        }
        String str = sections.get(getSectionForPosition(position)).first;
        vh.title.setText(str);
        return inflate;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows stay pinned while the list scrolls.
        return viewType == 1;
    }

    /**
     * Maps a side-bar letter to an absolute list position: the first section whose title starts
     * with that character, compared ignoring case, plus the list's header views. Returns -1 when
     * no section matches.
     */
    @Override
    public int getPositionForSection2(char sortKey) {
        int index = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (("" + sortKey).equalsIgnoreCase("" + sections.get(i).first.charAt(0))) {
                return listView.getHeaderViewsCount() + index + i;
            }
            index += sections.get(i).second.size();
        }
        return -1;
    }

    /**
     * Empties the backing section list, after which counts and positions reflect no sections.
     */
    public void clear() {
        sections.clear();
    }

    /**
     * Uses the same annotation scheme the constructor reads: Layout gives the row layout, and each
     * ResourceId gives the view for its field.
     */
    @Layout(R.layout.item_user_list)
    public static class HostForumHolder {
        @ResourceId(R.id.alphaImageView)
        public ImageView icon;
        @ResourceId(R.id.nameText)
        public TextView nameText;
        @ResourceId(R.id.badge)
        public View badge;
        @ResourceId(R.id.newMark)
        public View newMark;
        @ResourceId(R.id.memberText)
        public TextView memberText;
        @ResourceId(R.id.postText)
        public TextView postText;
        @ResourceId(R.id.addButton)
        public View addButton;
        @ResourceId(R.id.contentRoot)
        public View clickArea;
    }
}
