/*
 * Holds two lists of configuration titles and shows them as one run of centred 40 dp text cells:
 * all of the first list, then the second list when showAll is on. Positions past the end of the
 * first list map into the second. A tap hands the listener the cell's current adapter position,
 * which the caller can map back the same way.
 */
package cn.branonex.baojia.ui.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.model.config.CarConfigTitleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of configuration section names in the compare screen's jump menu: the first list's
 * sections, then (with showAll) the second list's; a tap reports the tapped position.
 */
public class ConfigTitleAdapter extends RecyclerView.Adapter<ConfigTitleAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<CarConfigTitleModel> titles = new ArrayList<>();
    private final List<CarConfigTitleModel> subTitles = new ArrayList<>();
    /**
     * On by default. Turning it off drops the second list from the count without clearing it.
     */
    private boolean showAll = true;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<CarConfigTitleModel> titles, List<CarConfigTitleModel> subTitles) {
        this.titles.clear();
        this.subTitles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        if (subTitles != null) {
            this.subTitles.addAll(subTitles);
        }
        notifyDataSetChanged();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    private CarConfigTitleModel getItem(int position) {
        // With 3 titles and 2 sub titles, position 4 reads subTitles[4 - 3], that is subTitles[1].
        return position < titles.size() ? titles.get(position) : subTitles.get(position - titles.size());
    }

    @Override
    public int getItemCount() {
        // With showAll off only the first list counts, so getItem never reaches the second.
        return titles.size() + (showAll ? subTitles.size() : 0);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, parent.getResources().getDisplayMetrics());
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.text.setText(getItem(position).getName());
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read at tap time rather than captured at bind, so it follows the item after
                    // inserts or moves. RecyclerView gives -1 for a holder that is no longer in
                    // the adapter.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
