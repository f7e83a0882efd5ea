/*
 * Binds a footer row in a multi-type list. Its spacer's height stands for list entries that are
 * absent, so a short list still fills a fixed block. The holder finds the spacer once when it is
 * created. Each bind then resizes the spacer from the model's minimum count and its actual data
 * size.
 */
package cn.branonex.dratetia.ui.forum.footer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.FootHolderModel;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.clutils.utils.DensityUtils;

public class FootAdapter extends ItemProvider<FootHolderModel, FootAdapter.FootViewHolder> {

    static class FootViewHolder extends RecyclerView.ViewHolder {
        private final View spacer;

        FootViewHolder(View itemView) {
            super(itemView);
            this.spacer = itemView.findViewById(R.id.spacer);
        }
    }

    @Override
    @NonNull
    protected FootViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FootViewHolder(inflater.inflate(R.layout.clforum_footer_step_item, parent, false));
    }

    @Override
    protected void bindViewHolder(@NonNull FootViewHolder holder, @NonNull FootHolderModel item) {
        int maxHeight = DensityUtils.dpToPx(600.0f);
        // For example, a minimum of 10 and 4 items give drawNum 6, so the spacer gets 6/10 of
        // 600dp, which is 360dp in pixels. The float cast below keeps that fraction from being
        // truncated to 0 by integer division.
        int drawNum = item.getMinNum() - item.getDataSize();
        // fills the space of the missing items, proportional to a 600dp block
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(-1, (int) ((float) drawNum / item.getMinNum() * maxHeight));
        // The width of -1 above is MATCH_PARENT, so the spacer spans the whole row and only its
        // height changes.
        holder.spacer.setLayoutParams(l);
    }
}
