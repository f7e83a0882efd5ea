/*
 * Shows one centred, padded text tile per config group, taking each tile's text from the second
 * element of the group's key pair. The adapter holds two group lists side by side, and setShowAll
 * only switches which one the count and binding read, so both lists should be given together
 * through setData before toggling. A tap reports the tile's index in whichever list is showing, so
 * the listener has to resolve that index against the same list.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.module.cartype.model.config.CarParamsTitleModel;
import cn.branonex.dratetia.module.cartype.widget.CarSelectListener;

/**
 * The drawer's grid of config group names (all groups, or with showAll off those holding a
 * difference); a tapped name is handed to the CarSelectListener by its index.
 */
public class CompareTitleAdapter extends RecyclerView.Adapter<CompareTitleAdapter.TitleHolder> {

    private final Context context;
    /**
     * Each entry pairs a key pair, whose second element is the shown name, with that group's
     * parameter titles; the titles are never read here.
     */
    private List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> allGroups = new ArrayList<>();
    private List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> diffGroups = new ArrayList<>();
    /**
     * Starts true, so the full list drives the grid until setShowAll(false) is called.
     */
    private boolean showAll = true;
    private CarSelectListener carSelectListener;

    public CompareTitleAdapter(Context context) {
        this.context = context;
    }

    public void setCarSelectListener(CarSelectListener listener) {
        this.carSelectListener = listener;
    }

    public void setData(List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> allGroups,
                        List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> diffGroups) {
        this.allGroups = allGroups;
        this.diffGroups = diffGroups;
        notifyDataSetChanged();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (showAll ? allGroups : diffGroups).size();
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // Screen density turns 12 dp into pixels, e.g. 12 * 2.0 = 24 px on a 2x screen; the int
        // cast truncates any fraction.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 12);
        text.setPadding(padding, padding, padding, padding);
        return new TitleHolder(text);
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, final int position) {
        holder.name.setText((showAll ? allGroups : diffGroups).get(position).first.second);
        // The index is captured at bind time; with showAll off, index 1 is the second differing
        // group, not the second of all groups.
        holder.name.setOnClickListener(v -> {
            if (carSelectListener != null) {
                carSelectListener.onSelect(position);
            }
        });
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TitleHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
