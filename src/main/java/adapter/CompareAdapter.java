/*
 * Builds the compare table from group lists and value maps that the page hands in. refresh()
 * flattens the chosen groups into rows, with a parallel list holding each row's group index, which
 * serves as the sticky header id and lets getGroupPosition find a group's first row. Each created
 * holder is kept, so the scroll listener's owner can move them all together. The page must call a
 * refreshing method after it changes the shared lists.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.module.cartype.model.config.CarParamsTitleModel;
import cn.branonex.dratetia.module.cartype.ui.config.widget.ComparisonScrollView;
import stickyheader.StickyHeaderAdapter;

/**
 * The compare table: a row per parameter (its name, then one 115dp column per car) under a pinned
 * header per group; all rows, or with showAll off only those whose values differ. A row whose
 * values differ is tinted. Every row scrolls sideways with the others: a row's scroll is handed to
 * the OnScrollSyncListener, which moves the top strip and every tracked holder.
 */
public class CompareAdapter extends RecyclerView.Adapter<CompareAdapter.CompareParamHolder>
        implements StickyHeaderAdapter<ConfigAdapter.HeaderHolder> {

    /** A row was scrolled sideways to x. */
    public interface OnScrollSyncListener {
        void onScrollSync(int x);
    }

    private static final int TYPE_PRICE = 0;
    private static final int TYPE_PARAM = 1;

    private final Context context;
    private final List<CarParamsTitleModel> rows = new ArrayList<>();
    /**
     * rowGroups.get(i) is the index of the group that rows.get(i) belongs to; refresh fills both
     * lists together, so they are always the same length.
     */
    private final List<Integer> rowGroups = new ArrayList<>();
    /**
     * Each price-row holder is added here when it is created, and paramHolders does the same for
     * the other rows, so the page can reach every strip.
     */
    private final List<CompareCarHolder> carHolders = new ArrayList<>();
    private final List<CompareParamHolder> paramHolders = new ArrayList<>();
    private List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> showGroups = new ArrayList<>();
    private List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> diffGroups = new ArrayList<>();
    private Map<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>> showParams = new HashMap<>();
    private Map<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>> diffParams = new HashMap<>();
    private boolean showAll = true;
    private boolean compareMode;
    private ConfigAdapter.OnHeaderChangeListener headerChangeListener;
    private OnScrollSyncListener scrollSyncListener;

    public CompareAdapter(Context context) {
        this.context = context;
    }

    public void setOnHeaderChangeListener(ConfigAdapter.OnHeaderChangeListener listener) {
        this.headerChangeListener = listener;
    }

    public void setOnScrollSyncListener(OnScrollSyncListener listener) {
        this.scrollSyncListener = listener;
    }

    public List<CompareCarHolder> getCarHolders() {
        return carHolders;
    }

    public List<CompareParamHolder> getParamHolders() {
        return paramHolders;
    }

    /** With compare mode each row keeps room after its columns for the top strip's add button. */
    public void setCompareMode(boolean compareMode) {
        this.compareMode = compareMode;
    }

    /** The lists and maps are kept, not copied: the page refills them and then calls addCar or removeCar. */
    public void setData(List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> showGroups,
                        List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> diffGroups,
                        Map<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>> showParams,
                        Map<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>> diffParams) {
        this.showGroups = showGroups;
        this.diffGroups = diffGroups;
        this.showParams = showParams;
        this.diffParams = diffParams;
        refresh();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        refresh();
    }

    public void addCar(int carTypeId) {
        refresh();
    }

    public void removeCar(int carTypeId) {
        refresh();
    }

    public void notifyConfigurationChanged() {
        refresh();
    }

    /** The table position of the shown group's first row. */
    public int getGroupPosition(int groupIndex) {
        // Rows of a group are added together, so indexOf finds the group's first row. Groups of 3
        // and 2 rows give [0,0,0,1,1], and group 1 starts at position 3; an index not found gives
        // -1, which becomes 0.
        return Math.max(rowGroups.indexOf(groupIndex), 0);
    }

    private void refresh() {
        rows.clear();
        rowGroups.clear();
        // The i used here is the index that headers later look up, in the list chosen by showAll
        // again.
        List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> groups = showAll ? showGroups : diffGroups;
        for (int i = 0; i < groups.size(); i++) {
            for (CarParamsTitleModel title : groups.get(i).second) {
                rows.add(title);
                rowGroups.add(i);
            }
        }
        notifyDataSetChanged();
        // The header listener hears of every rebuild, since the rows under each header id may have
        // changed.
        if (headerChangeListener != null) {
            headerChangeListener.onHeaderChanged();
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        String code = rows.get(position).getCode();
        // The two price codes get their own view type, so their rows are made as CompareCarHolder
        // and show red values.
        return "param_official_refer_price".equals(code) || "param_show_dealer_price".equals(code)
                ? TYPE_PRICE : TYPE_PARAM;
    }

    @Override
    public CompareParamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        // padding is 8dp in pixels; the name column is ten times that (80dp), and the scroll view
        // takes the rest of the width by weight 1.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 8);
        name.setPadding(padding, padding, padding, padding);
        ComparisonScrollView scrollView = new ComparisonScrollView(context);
        row.addView(name, new LinearLayout.LayoutParams(padding * 10, ViewGroup.LayoutParams.MATCH_PARENT));
        row.addView(scrollView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Each row's strip passes its horizontal offset x to the one shared listener; the vertical
        // values are not used.
        scrollView.setOnScrollListener(new ComparisonScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged2(ComparisonScrollView view, int x, int y, int oldX, int oldY) {
                if (scrollSyncListener != null) {
                    scrollSyncListener.onScrollSync(x);
                }
            }
        });
        if (viewType == TYPE_PRICE) {
            CompareCarHolder holder = new CompareCarHolder(row, name, scrollView);
            carHolders.add(holder);
            return holder;
        }
        CompareParamHolder holder = new CompareParamHolder(row, name, scrollView);
        paramHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(CompareParamHolder holder, int position) {
        CarParamsTitleModel title = rows.get(position);
        holder.name.setText(title.getName());
        // Values come from the map that matches the current group list; a row with no entry shows
        // no columns.
        Pair<String, List<Pair<String, String>>> values = (showAll ? showParams : diffParams).get(title);
        // Rows whose first string is "1" stay white; every other row, including one with no entry,
        // gets the tint.
        boolean same = values != null && "1".equals(values.first);
        holder.itemView.setBackgroundColor(same ? 0xFFFFFFFF : 0xFFFFF4E0);
        List<Pair<String, View>> columns = new ArrayList<>();
        if (values != null) {
            for (Pair<String, String> value : values.second) {
                TextView column = new TextView(context);
                column.setGravity(Gravity.CENTER);
                // An empty value shows "-" so each car keeps a visible cell; each column is keyed
                // by the value pair's first string.
                column.setText(TextUtils.isEmpty(value.second) ? "-" : value.second);
                if (holder instanceof CompareCarHolder) {
                    column.setTextColor(0xFFE53935);
                }
                columns.add(Pair.create(value.first, (View) column));
            }
        }
        // The columns are new views on each bind; compareMode is passed on so the strip keeps room
        // for the add button.
        holder.scrollView.setItems(columns, null, compareMode);
    }

    @Override
    public long getHeaderId(int position) {
        return rowGroups.get(position);
    }

    @Override
    public ConfigAdapter.HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return ConfigAdapter.HeaderHolder.create(context);
    }

    @Override
    public void onBindHeaderViewHolder(ConfigAdapter.HeaderHolder holder, int position) {
        // The header title is the second string of the group's key pair, taken from the list that
        // showAll picks.
        holder.title.setText((showAll ? showGroups : diffGroups).get(rowGroups.get(position)).first.second);
    }

    /** A parameter's row: its name and the cars' values in a sideways strip. */
    public static class CompareParamHolder extends RecyclerView.ViewHolder {
        final TextView name;
        public final ComparisonScrollView scrollView;

        CompareParamHolder(View itemView, TextView name, ComparisonScrollView scrollView) {
            super(itemView);
            this.name = name;
            this.scrollView = scrollView;
        }
    }

    /** A price row (guide or dealer price): the cars' prices in red. */
    public static class CompareCarHolder extends CompareParamHolder {
        CompareCarHolder(View itemView, TextView name, ComparisonScrollView scrollView) {
            super(itemView, name, scrollView);
        }
    }
}
