/*
 * setData flattens the groups into parallel row and group-index lists; adapter positions are these
 * rows, shifted by one when a header view is set. The sticky-header library asks getHeaderId for
 * each position and starts a new header wherever the id changes; onBindHeaderViewHolder turns that
 * id back into a group name. Rows are built in code as three children, and the binder depends on
 * their order.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.model.config.CarConfigTitleModel;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One car's configuration: the header view on top, then each group's rows (name and the car's
 * value under the row's id), the group's name standing as the sticky header over its rows. The
 * body colour row shows the parsed colours as swatches instead of its text.
 */
public class CarConfigDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    private final Context context;
    /**
     * The single header view; when set it takes position 0 and shifts every row by one.
     */
    private View headerView;
    /** Each row with the index of its group. */
    private final List<CarConfigTitleModel> rows = new ArrayList<>();
    /**
     * Group index of each entry in rows, kept parallel to it, and used as the sticky header id.
     */
    private final List<Integer> rowGroups = new ArrayList<>();
    /**
     * Names of every group by index, including groups with no rows, so the indices in rowGroups
     * stay valid.
     */
    private final List<String> groupNames = new ArrayList<>();
    /**
     * The car's values keyed by row id, held as given.
     */
    private Map<String, String> values;
    /**
     * Colours as ints, drawn only for the BodyColor row.
     */
    private final List<Integer> bodyColors = new ArrayList<>();

    public CarConfigDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only one header is kept; a second call replaces it.
     */
    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Example: groups A with two rows, B with none and C with one give rows r1 r2 r3, rowGroups
     * [0, 0, 2] and groupNames [A, B, C]. A null bodyColors leaves the swatch list empty.
     */
    public void setData(List<CarConfigTitleModel> groups, Map<String, String> values, List<Integer> bodyColors) {
        rows.clear();
        rowGroups.clear();
        groupNames.clear();
        for (int i = 0; i < groups.size(); i++) {
            groupNames.add(groups.get(i).getName());
            if (groups.get(i).getParams() != null) {
                for (CarConfigTitleModel row : groups.get(i).getParams()) {
                    rows.add(row);
                    rowGroups.add(i);
                }
            }
        }
        this.values = values;
        this.bodyColors.clear();
        if (bodyColors != null) {
            this.bodyColors.addAll(bodyColors);
        }
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while a header view is set.
        return position < headerCount() ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Wraps the one header view, which is reused rather than recreated.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        // Layout is the name at weight 1, the value at weight 2, then an empty LinearLayout for
        // swatches; onBindViewHolder reads them by child index 0, 1 and 2, so this order must
        // stay. Padding is 12dp at the sides and half that at top and bottom: at density 2 that is
        // 24px and 12px.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setTextColor(Color.parseColor("#888888"));
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView value = new TextView(context);
        value.setTextColor(Color.parseColor("#333333"));
        row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        row.addView(new LinearLayout(context));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Subtracting the header count maps an adapter position to a row: with a header, position
        // 3 is rows index 2.
        CarConfigTitleModel row = rows.get(position - headerCount());
        LinearLayout layout = (LinearLayout) holder.itemView;
        ((TextView) layout.getChildAt(0)).setText(row.getName());
        TextView value = (TextView) layout.getChildAt(1);
        LinearLayout swatches = (LinearLayout) layout.getChildAt(2);
        // A recycled row may still hold swatches from a BodyColor row bound earlier, so they are
        // cleared on every bind.
        swatches.removeAllViews();
        // The BodyColor row gets blank text and one 16dp square per colour with a quarter-side
        // gap, which is 48px and 12px at density 3.
        if (TextUtils.equals(row.getCode(), "BodyColor")) {
            value.setText("");
            int side = (int) (16 * context.getResources().getDisplayMetrics().density);
            for (int color : bodyColors) {
                View swatch = new View(context);
                swatch.setBackgroundColor(color);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
                params.rightMargin = side / 4;
                swatches.addView(swatch, params);
            }
        } else {
            // Looks the value up by the row's id. Null values or a missing id set null text, which
            // shows empty and also clears a recycled row's old value.
            value.setText(values == null ? null : values.get(row.getId()));
        }
    }

    @Override
    public long getHeaderId(int position) {
        // -1 sets the header view apart from every group index, all of which start at 0. In the
        // example, with a header, position 3 gets id 2.
        return position < headerCount() ? -1 : rowGroups.get(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // A plain title on a grey background; its text is set in onBindHeaderViewHolder.
        TextView title = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding / 2, padding, padding / 2);
        title.setBackgroundColor(Color.parseColor("#F2F2F2"));
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(title) {
        };
    }

    /**
     * Casts the header id back to a group index; in the example, id 2 gives "C".
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(groupNames.get((int) getHeaderId(position)));
    }
}
