/*
 * Drives a car configuration comparison table: each row is one configuration parameter, with a
 * fixed title and a horizontally scrolling strip of columns, one per compared car. Rows come from
 * a list of groups, and each group becomes a sticky header; positions map to rows by adding up
 * group sizes. Two datasets, primary and alternate, are kept side by side, and setPrimaryMode
 * chooses which one the count, view types and binding read. A parameter with a non-empty activity
 * URL becomes an ask-price row (type 2); the others are plain detail rows (type 1). Every holder
 * created is kept in a list so that addDetailColumn and removeColumn can change the columns of all
 * live rows. A shared scrollX aligns the rows, and each row's scroll is forwarded to a
 * SyncScrollListener. setData must be called before any holder is created, because holder
 * constructors read the first entry of primaryParams.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.config.CarConfigTitleModel;
import cn.branonex.baojia.model.config.CarParamsDetailModel;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.dratetia.module.cartype.ui.config.widget.ComparisonScrollView;
import cn.branonex.baojia.widget.carconfig.SyncScrollListener;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarCompareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Keyed by column id string, the first element of each value pair. A non-null entry means that
     * car has an activity to show on ask-price rows.
     */
    private Map<String, CarParamsDetailModel> activityDetails;

    private List<CarConfigTitleModel> configTitles = new ArrayList<>();
    private List<CarConfigTitleModel> alternateTitles = new ArrayList<>();

    /**
     * Maps each parameter model, as returned by getConfigAt, to a pair. The pair holds a flag,
     * where "0" switches the text colour, and the list of (column id, cell text) in column order.
     */
    private Map<CarConfigTitleModel, Pair<String, List<Pair<String, String>>>> primaryParams = new HashMap<>();

    private Map<CarConfigTitleModel, Pair<String, List<Pair<String, String>>>> alternateParams = new HashMap<>();

    private boolean primaryMode = true;
    private boolean lockScroll = false;
    /**
     * Horizontal offset shared by all rows. Any row's scroll updates it, and each bind reapplies
     * it so recycled rows line up.
     */
    private int scrollX = 0;

    /**
     * Holders are never removed from these lists, so column changes reach every holder the
     * RecyclerView has created.
     */
    private List<DetailViewHolder> detailHolders = new ArrayList<>();
    private List<AskPriceViewHolder> askPriceHolders = new ArrayList<>();

    private SyncScrollListener scrollListener;

    /**
     * Walks the groups and adds up their sizes. Example: with group sizes 3 and 2, position 4
     * passes group 0 (cursor becomes 3), falls in [3, 5), and returns group 1's parameter at index
     * 1. Positions at or past the total return null.
     */
    public CarConfigTitleModel getConfigAt(int position) {
        if (primaryMode) {
            int cursor = 0;
            for (int j = 0; j < configTitles.size(); ++j) {
                if (position >= cursor && (position < cursor + configTitles.get(j).getParams().size())) {
                    return configTitles.get(j).getParams().get(position - cursor);
                }
                cursor += configTitles.get(j).getParams().size();
            }
        } else {
            int cursor = 0;
            for (int j = 0; j < alternateTitles.size(); ++j) {
                if (position >= cursor && (position < cursor + alternateTitles.get(j).getParams().size())) {
                    return alternateTitles.get(j).getParams().get(position - cursor);
                }
                cursor += alternateTitles.get(j).getParams().size();
            }
        }
        return null;
    }

    /**
     * The position must be within getItemCount(); otherwise getGroupIndex returns -1 and the list
     * lookup throws.
     */
    public boolean isHintShown(int position) {
        if (primaryMode) {
            return configTitles.get(getGroupIndex(position)).getShow_hint();
        } else {
            return alternateTitles.get(getGroupIndex(position)).getShow_hint();
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (primaryMode) {
            for (int i = 0; i < configTitles.size(); ++i) {
                count += configTitles.get(i).getParams().size();
            }
        } else {
            for (int i = 0; i < alternateTitles.size(); ++i) {
                count += alternateTitles.get(i).getParams().size();
            }
        }
        return count;
    }

    /**
     * Needs a position within range, because getConfigAt returns null past the end.
     */
    @Override
    public int getItemViewType(int position) {
        CarConfigTitleModel titleModel = getConfigAt(position);
        boolean openPrice = !TextUtils.isEmpty(titleModel.getActivity_url());
        return openPrice ? 2 : 1;
    }

    public CarCompareAdapter(Context context, Map<String, CarParamsDetailModel> activityDetails) {
        this.context = context;
        this.activityDetails = activityDetails;
    }

    /**
     * Inflates one new cell per retained holder and uses id as both the view id and the string
     * key. lockScroll is passed as it stands now. The notify then rebinds, so the new cells get
     * their text from the parameter lists.
     */
    public void addDetailColumn(int id) {
        for (DetailViewHolder holder : detailHolders) {
            View view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_compare_table_detail_item, null, false);
            view.setId(id);
            holder.columns.add(Pair.create("" + id, view));
            holder.scrollView.addColumn(view, null, lockScroll, "" + id);
        }
        for (AskPriceViewHolder holder : askPriceHolders) {
            View view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_compare_table_detail_askprice, null, false);
            view.setId(id);
            holder.columns.add(Pair.create("" + id, view));
            holder.scrollView.addColumn(view, null, lockScroll, "" + id);
        }
        notifyDataSetChanged();
    }

    /**
     * The break after the removal is needed: continuing a for-each over a list just modified would
     * throw ConcurrentModificationException. Only the first matching key is removed from each
     * holder.
     */
    public void removeColumn(int id) {
        for (DetailViewHolder holder : detailHolders) {
            for (Pair<String, View> pair : holder.columns) {
                if (TextUtils.equals(pair.first, "" + id)) {
                    holder.columns.remove(pair);
                    break;
                }
            }
            holder.scrollView.removeColumn(id);
        }
        for (AskPriceViewHolder holder : askPriceHolders) {
            for (Pair<String, View> pair : holder.columns) {
                if (TextUtils.equals(pair.first, "" + id)) {
                    holder.columns.remove(pair);
                    break;
                }
            }
            holder.scrollView.removeColumn(id);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the offset. Rows pick it up on their next bind; rows already on screen are not
     * scrolled here.
     */
    public void setScrollX(int x) {
        scrollX = x;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The types come only from getItemViewType, which returns 1 or 2, so the null fallback is
        // never reached for its values.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_compare_table_config, parent, false);
                holder = new DetailViewHolder(view);
                detailHolders.add((DetailViewHolder) holder);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_compare_table_askprice, parent, false);
                holder = new AskPriceViewHolder(view);
                askPriceHolders.add((AskPriceViewHolder) holder);
                break;
        }
        return holder;
    }

    /**
     * Both row types take their cell text from the current mode's map, matching cell k to the k-th
     * (id, text) pair.
     */
    private void bindRow(RecyclerView.ViewHolder rawHolder, final int position) {
        switch (getItemViewType(position)) {
            case 1:
                DetailViewHolder holder = (DetailViewHolder) rawHolder;

                holder.titleView.setText(getConfigAt(position).getName());

                if (primaryMode) {
                    for (int k = 0; k < holder.columns.size(); ++k) {
                        TextView contentText = (TextView) holder.columns.get(k).second;
                        // In primary mode, text is set only while k is inside the value list, so
                        // extra columns keep whatever text they had. The alternate branch indexes
                        // without that bound.
                        if (primaryParams.get(getConfigAt(position)).first.equals("0")) {
                            contentText.setTextColor(0xFFDA0F00);
                        } else {
                            contentText.setTextColor(0xFF282828);
                        }
                        if (k < primaryParams.get(getConfigAt(position)).second.size()) {
                            contentText.setText(primaryParams.get(getConfigAt(position)).second.get(k).second);
                        }
                    }
                } else {
                    for (int k = 0; k < holder.columns.size(); ++k) {
                        TextView contentText = (TextView) holder.columns.get(k).second;
                        if (alternateParams.get(getConfigAt(position)).first.equals("0")) {
                            contentText.setTextColor(0xFFDA0F00);
                        } else {
                            contentText.setTextColor(0xFF282828);
                        }
                        contentText.setText(alternateParams.get(getConfigAt(position)).second.get(k).second);
                    }
                }

                // The scroll listener is replaced on every bind and calls scrollListener directly.
                // setScrollListener must therefore have been called before the user scrolls any
                // row.
                holder.scrollView.scrollTo(scrollX, 0);
                holder.scrollView.setOnScrollListener(new ComparisonScrollView.OnScrollListener() {
                    @Override
                    public void onScrollChanged(ComparisonScrollView scrollView, int x, int y, int oldX, int oldY) {
                        scrollX = scrollView.getScrollX();
                        scrollListener.onScroll(x);
                    }
                });
                break;
            case 2:
                AskPriceViewHolder askPriceViewHolder = (AskPriceViewHolder) rawHolder;

                askPriceViewHolder.titleView.setText(getConfigAt(position).getName());

                for (int k = 0; k < askPriceViewHolder.columns.size(); ++k) {
                    View view = askPriceViewHolder.columns.get(k).second;
                    // Ask-price cells are composite views, so the value text and the link text are
                    // found by id inside each cell. An empty value shows "暂无" (none yet).
                    TextView contentText = (TextView) view.findViewById(R.id.m_ct_compare_config_detail);
                    if (primaryMode) {
                        String text = primaryParams.get(getConfigAt(position)).second.get(k).second;
                        contentText.setText(TextUtils.isEmpty(text) ? "暂无" : text);
                    } else {
                        String text = alternateParams.get(getConfigAt(position)).second.get(k).second;
                        contentText.setText(TextUtils.isEmpty(text) ? "暂无" : text);
                    }

                    TextView askPriceText = (TextView) view.findViewById(R.id.m_ct_compare_askprice);
                    // The activity lookup always uses the column ids from primaryParams, in both
                    // modes.
                    if (activityDetails.get(primaryParams.get(getConfigAt(position)).second.get(k).first) != null) {

                        askPriceText.setText(activityDetails.get(primaryParams.get(getConfigAt(position)).second.get(k).first).getActivity_text());

                        // The anonymous listener needs an effectively final copy of k. The lookup
                        // is repeated when the click happens, against the maps as they are then.
                        final int finalK = k;
                        askPriceText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CarParamsDetailModel paramsDetailModel = activityDetails.get(primaryParams.get(getConfigAt(position)).second.get(finalK).first);
                                String url = paramsDetailModel.getActivity_url();
                                UrlRouter.open(v.getContext(), url, "");

                                EventTracker.logEventValue(context, "604_peizhi", "询问底价");

                            }
                        });

                    } else {
                        // Without an activity, the default text is shown and the click listener is
                        // cleared so a recycled cell does not keep the previous row's link.
                        askPriceText.setText(R.string.bj_ask_lowest_price);
                        askPriceText.setOnClickListener(null);
                    }
                }

                askPriceViewHolder.scrollView.scrollTo(scrollX, 0);
                askPriceViewHolder.scrollView.setOnScrollListener(new ComparisonScrollView.OnScrollListener() {
                    @Override
                    public void onScrollChanged(ComparisonScrollView scrollView, int x, int y, int oldX, int oldY) {
                        scrollX = scrollView.getScrollX();
                        scrollListener.onScroll(x);
                    }
                });
                break;
        }
    }

    public String getTitleAt(int position) {
        if (primaryMode) {
            return configTitles.get(getGroupIndex(position)).getName();
        } else {
            return alternateTitles.get(getGroupIndex(position)).getName();
        }
    }

    /**
     * Same walk as getConfigAt, but returns the group index, or -1 when past the end.
     */
    public int getGroupIndex(int position) {
        if (primaryMode) {
            int cursor = 0;
            for (int j = 0; j < configTitles.size(); ++j) {
                if (position >= cursor && (position < cursor + configTitles.get(j).getParams().size())) {
                    return j;
                }
                cursor += configTitles.get(j).getParams().size();
            }
        } else {
            int cursor = 0;
            for (int j = 0; j < alternateTitles.size(); ++j) {
                if (position >= cursor && (position < cursor + alternateTitles.get(j).getParams().size())) {
                    return j;
                }
                cursor += alternateTitles.get(j).getParams().size();
            }
        }
        return -1;
    }

    /**
     * Rows in the same group return the same id, so the sticky-header library shows one header for
     * each group.
     */
    @Override
    public long getHeaderId(int position) {
        return getGroupIndex(position);
    }

    @Override
    public TitleViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_row_car_compare_table_header, parent, false);
        return new TitleViewHolder(view);
    }

    public List<DetailViewHolder> getDetailHolders() {
        return detailHolders;
    }

    public List<AskPriceViewHolder> getAskPriceHolders() {
        return askPriceHolders;
    }

    public int getScrollX() {
        return scrollX;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        TitleViewHolder holder = (TitleViewHolder) rawHolder;
        holder.titleView.setText(String.valueOf(getTitleAt(position)));
        // The hint layout follows the group's show_hint flag, so each group header shows or hides
        // it on its own.
        if (isHintShown(position)) {
            holder.explainLayout.setVisibility(View.VISIBLE);
        } else {
            holder.explainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Declared as an inner class because column building reads the adapter's primaryParams,
     * context and lockScroll.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        public ComparisonScrollView scrollView;
        private List<Pair<String, View>> columns = new ArrayList<>();

        public DetailViewHolder(View itemView) {
            super(itemView);
            scrollView = (ComparisonScrollView) itemView.findViewById(R.id.m_ct_maintable_scrollView);
            titleView = (TextView) itemView.findViewById(R.id.m_ct_maintable_left_title);
            populateColumns();
        }

        /**
         * Builds one cell per pair of an arbitrary entry of primaryParams, since HashMap order is
         * unspecified. An empty map throws NoSuchElementException, and a column id that is not an
         * integer throws NumberFormatException.
         */
        public void populateColumns() {
            List<Pair<String, String>> params = primaryParams.values().iterator().next().second;
            columns.clear();
            for (Pair<String, String> param : params) {
                View view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_compare_table_detail_item, null, false);
                view.setId(Integer.parseInt(param.first));
                columns.add(Pair.create(param.first, view));
            }
            scrollView.setColumns(columns, null, lockScroll);
        }
    }

    public class AskPriceViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        public ComparisonScrollView scrollView;

        private List<Pair<String, View>> columns = new ArrayList<>();

        public AskPriceViewHolder(View itemView) {
            super(itemView);
            this.scrollView = (ComparisonScrollView) itemView.findViewById(R.id.m_ct_maintable_scrollView);
            this.titleView = (TextView) itemView.findViewById(R.id.m_ct_maintable_left_title);
            populateColumns();
        }

        /**
         * Same as the detail version but inflates ask-price cells, whose inner views bindRow looks
         * up by id.
         */
        public void populateColumns() {
            List<Pair<String, String>> params = primaryParams.values().iterator().next().second;
            columns.clear();
            for (Pair<String, String> param : params) {
                View view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_compare_table_detail_askprice, null, false);
                view.setId(Integer.parseInt(param.first));
                columns.add(Pair.create(param.first, view));
            }
            scrollView.setColumns(columns, null, lockScroll);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private LinearLayout explainLayout;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_textview);
            explainLayout = (LinearLayout) itemView.findViewById(R.id.m_ct_config_explain_layout);
        }
    }

    public void setScrollListener(SyncScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Alias of setScrollListener.
     */
    public void setOnSyncScrollListener(SyncScrollListener listener) {
        setScrollListener(listener);
    }

    /**
     * Only columns created afterwards see the new value, because it is passed at setColumns or
     * addColumn time.
     */
    public void setLockScroll(boolean b) {
        lockScroll = b;
    }

    /**
     * Stores the caller's lists and maps by reference. Holders that already exist keep the columns
     * built from the earlier data.
     */
    public void setData(List<CarConfigTitleModel> configTitles,
                        List<CarConfigTitleModel> alternateTitles,
                        Map<CarConfigTitleModel, Pair<String, List<Pair<String, String>>>> configParams,
                        Map<CarConfigTitleModel, Pair<String, List<Pair<String, String>>>> alternateParams) {
        this.configTitles = configTitles;
        this.alternateTitles = alternateTitles;
        primaryParams = configParams;
        this.alternateParams = alternateParams;
        notifyDataSetChanged();
    }

    /**
     * The id is just the position, so it is not tied to a parameter model.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Count, view types and binding all read primaryMode, so a full rebind follows the switch.
     */
    public void setPrimaryMode(boolean b) {
        primaryMode = b;
        notifyDataSetChanged();
    }
}
