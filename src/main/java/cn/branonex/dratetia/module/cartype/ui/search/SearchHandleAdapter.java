/*
 * Holds the search fragment's rows as plain objects of three kinds and binds each to one text
 * view. Brand and series rows get a SearchRowClickListener back to the fragment; maker group rows
 * get none. The callbacks feed rows through setRows.
 */
package cn.branonex.dratetia.module.cartype.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarBrandModel;
import cn.branonex.dratetia.module.cartype.model.CarSeriesModel;
import cn.branonex.dratetia.module.cartype.model.JsonCarSeries;

/** The car search's rows: brands, or a brand's makers (not tappable) each followed by its series. */
class SearchHandleAdapter extends RecyclerView.Adapter<SearchHandleAdapter.RowViewHolder> {

    private final SearchHandleFragment fragment;
    /**
     * Typed as Object because brands, series and maker groups share one list; onBindViewHolder
     * tells them apart by class.
     */
    private final List<Object> rows = new ArrayList<>();

    SearchHandleAdapter(SearchHandleFragment fragment) {
        this.fragment = fragment;
    }

    /** Shows these rows in place of the ones before. */
    void setRows(List<?> data) {
        // Clearing first makes setRows(null) an empty list, which showSeries relies on while the
        // series load.
        rows.clear();
        if (data != null) {
            rows.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_ct_row_search_handle, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        Object row = rows.get(position);
        // Any row that is neither a brand nor a series is cast to JsonCarSeries, so only these
        // three types may be passed to setRows.
        if (row instanceof CarBrandModel) {
            holder.nameView.setText(((CarBrandModel) row).name);
            holder.nameView.setOnClickListener(new SearchRowClickListener(fragment, row));
        } else if (row instanceof CarSeriesModel) {
            holder.nameView.setText(((CarSeriesModel) row).getName());
            holder.nameView.setOnClickListener(new SearchRowClickListener(fragment, row));
        } else {
            holder.nameView.setText(((JsonCarSeries) row).name);
            // Clearing is needed because holders are recycled: a view that last showed a brand
            // would otherwise keep opening it.
            holder.nameView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        RowViewHolder(View itemView) {
            super(itemView);
            // The row layout's root must itself be a TextView, or this cast fails.
            nameView = (TextView) itemView;
        }
    }
}
