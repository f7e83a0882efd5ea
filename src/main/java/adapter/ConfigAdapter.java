/*
 * Flattens the groups into one row per parameter title and keeps a parallel list of each row's
 * group index. That index serves as the sticky header id and is also how a header finds its group
 * name. setData must run before any binding, because it rebuilds both flat lists and then asks the
 * listener to lay the headers out again. getGroupPosition maps a group index back to the position
 * of its first row.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.module.cartype.model.config.CarParamsTitleModel;
import cn.branonex.dratetia.module.cartype.ui.config.widget.ColorView;
import stickyheader.StickyHeaderAdapter;

/**
 * One car's full config: a row per parameter (its name and the value stored under its id), under
 * a pinned header per group. The body colours row shows the colours as swatches.
 */
public class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.ParamHolder>
        implements StickyHeaderAdapter<ConfigAdapter.HeaderHolder> {

    /** The rows or their groups changed, so the pinned headers must be laid out anew. */
    public interface OnHeaderChangeListener {
        void onHeaderChanged();
    }

    private final Context context;
    private final List<CarParamsTitleModel> rows = new ArrayList<>();
    /**
     * Parallel to rows: rowGroups.get(i) is the group index of rows.get(i), and the values only
     * ascend because groups are walked in order.
     */
    private final List<Integer> rowGroups = new ArrayList<>();
    private List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> groups = new ArrayList<>();
    /**
     * Keyed by parameter id. It stays null until setData, and binding then shows a dash for every
     * text row.
     */
    private Map<String, String> values;
    private List<Integer> colors = new ArrayList<>();
    private OnHeaderChangeListener headerChangeListener;

    public ConfigAdapter(Context context) {
        this.context = context;
    }

    public void setOnHeaderChangeListener(OnHeaderChangeListener listener) {
        this.headerChangeListener = listener;
    }

    public void setData(List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> groups,
                        Map<String, String> values, List<Integer> colors) {
        this.groups = groups;
        this.values = values;
        this.colors = colors;
        rows.clear();
        rowGroups.clear();
        // Example: groups of sizes 2 and 3 give rows 0 to 4 with rowGroups [0,0,1,1,1]; a group
        // with no titles adds no rows and so gets no header.
        for (int i = 0; i < groups.size(); i++) {
            for (CarParamsTitleModel title : groups.get(i).second) {
                rows.add(title);
                rowGroups.add(i);
            }
        }
        notifyDataSetChanged();
        // The header callback runs only after rows and rowGroups are rebuilt, so any header layout
        // it triggers reads the new grouping.
        if (headerChangeListener != null) {
            headerChangeListener.onHeaderChanged();
        }
    }

    /** The list position of the group's first row. */
    public int getGroupPosition(int groupIndex) {
        // indexOf finds the first match, which is the group's first row; with [0,0,1,1,1], group 1
        // gives 2. A group with no rows gives -1, which is clamped to 0, the top of the list.
        int position = rowGroups.indexOf(groupIndex);
        return Math.max(position, 0);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public ParamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 10 dp in pixels. The same value also sets the swatch strip's height to twice that.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 10);
        row.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(context);
        TextView value = new TextView(context);
        ColorView colorView = new ColorView(context);
        // Weights 1:2 give the name one third of the row and the value or swatches the other two
        // thirds; binding shows only one of those two.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        row.addView(colorView, new LinearLayout.LayoutParams(0, padding * 2, 2));
        return new ParamHolder(row, name, value, colorView);
    }

    @Override
    public void onBindViewHolder(ParamHolder holder, int position) {
        CarParamsTitleModel title = rows.get(position);
        holder.name.setText(title.getName());
        // The colours row falls back to plain text when the colour list is empty, showing its
        // stored value or a dash.
        boolean isColors = "group_car_body_colors".equals(title.getCode()) && !colors.isEmpty();
        holder.value.setVisibility(isColors ? View.GONE : View.VISIBLE);
        holder.colorView.setVisibility(isColors ? View.VISIBLE : View.GONE);
        if (isColors) {
            holder.colorView.setData(colors);
        } else {
            // A null map, a missing id and an empty value all end up as "-".
            String value = values == null ? null : values.get(title.getId());
            holder.value.setText(value == null || value.isEmpty() ? "-" : value);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that share a group index share one pinned header; the int is widened to long.
        return rowGroups.get(position);
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return HeaderHolder.create(context);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // Finds the row's group, then reads the second element of its key pair, which is the
        // group's name.
        holder.title.setText(groups.get(rowGroups.get(position)).first.second);
    }

    static class ParamHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;
        final ColorView colorView;

        ParamHolder(View itemView, TextView name, TextView value, ColorView colorView) {
            super(itemView);
            this.name = name;
            this.value = value;
            this.colorView = colorView;
        }
    }

    /** A group's header: its name on grey. */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderHolder(TextView itemView) {
            super(itemView);
            title = itemView;
        }

        static HeaderHolder create(Context context) {
            TextView title = new TextView(context);
            title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // 6 dp in pixels; the left inset is doubled to 12 dp.
            int padding = (int) (context.getResources().getDisplayMetrics().density * 6);
            title.setPadding(padding * 2, padding, padding, padding);
            title.setBackgroundColor(0xFFEEEEEE);
            return new HeaderHolder(title);
        }
    }
}
