/*
 * Builds a sticky-header list of groups ordered by place. addGroups merges each page's groups into
 * the rows so that the rows stay in ascending place index. getHeaderId returns that index, so
 * consecutive rows of one place share a header. groups and rowPlaces are parallel lists of equal
 * length, and setPoiList fills the names that getHeaderView looks up by the place's poi id.
 */
package cn.branonex.dratetia.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.model.group.PoiTempModel;
import cn.branonex.dratetia.model.location.PoiModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The groups near places, under a head a place: the places come in the order the screen was given
 * them, each page's groups are put under their place, and the head shows the place's name.
 */
public class PoiGroupAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;
    /**
     * The list passed in is kept as given, not copied. Rows refer to a place by its index in this
     * list, so its order must not change once rows exist.
     */
    private final List<PoiTempModel> places;
    /**
     * One entry per row, at the same position as that row's place index in rowPlaces.
     */
    private final List<GroupModel> groups = new ArrayList<>();
    /** The index of the place of each row, in the order of places. */
    private final List<Integer> rowPlaces = new ArrayList<>();
    /**
     * Accumulates across calls; a place whose poi id has no entry yet gets an empty header.
     */
    private final Map<String, PoiModel> poiNames = new HashMap<>();

    public PoiGroupAdapter(Context context, List<PoiTempModel> places) {
        this.inflater = LayoutInflater.from(context);
        this.places = places == null ? new ArrayList<>() : places;
    }

    /** A page's groups, by poi id. */
    public void addGroups(Map<String, List<GroupModel>> byPoi) {
        // Places are visited in ascending index, so each place's groups go after all rows of lower
        // or equal index and before the first row of a higher one. For example, with rowPlaces [0,
        // 0, 2] and two groups found for place 1, at stops at 2 and the result is [0, 0, 1, 1, 2].
        // A later page for place 0 would then land at 2, after its earlier rows.
        for (int i = 0; i < places.size(); i++) {
            PoiTempModel place = places.get(i);
            // A null place is skipped, so no row ever points at a null entry of places.
            List<GroupModel> found = place == null ? null : byPoi.get(place.getPoi_id());
            if (found != null) {
                int at = 0;
                while (at < rowPlaces.size() && rowPlaces.get(at) <= i) {
                    at++;
                }
                for (GroupModel group : found) {
                    groups.add(at, group);
                    // at is advanced after each insert, which keeps the found groups in their page
                    // order.
                    rowPlaces.add(at++, i);
                }
            }
        }
    }

    public void setPoiList(Map<String, PoiModel> pois) {
        if (pois != null) {
            poiNames.putAll(pois);
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public GroupModel getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_group_list, parent, false);
        }
        GroupModel group = getItem(position);
        ((TextView) convertView.findViewById(R.id.group_name)).setText(group.getName() + " (" + group.getMembers() + ")");
        ((TextView) convertView.findViewById(R.id.group_desc)).setText(group.getDescription());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id changes exactly where the place changes.
        return rowPlaces.get(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView head = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        head.setPadding(24, 8, 24, 8);
        head.setBackgroundColor(0xFFF0F0F0);
        // The place read here is never null, since addGroups gives rows only to non-null places.
        PoiModel poi = poiNames.get(places.get(rowPlaces.get(position)).getPoi_id());
        head.setText(poi == null ? "" : poi.getPoi_name());
        return head;
    }
}
