/*
 * Adds a blank, full-width row 30dp tall after the platform list. The row is a bare LinearLayout
 * built in code: nothing is inflated and bindViewHolder has nothing to set, so SpaceItem only
 * serves to pick this provider.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.clutils.utils.DensityUtils;

public class SpaceViewProvider extends ItemProvider<SpaceViewProvider.SpaceItem, SpaceViewProvider.SpaceViewHolder> {

    @NonNull
    @Override
    protected SpaceViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
        // dp2px turns 30dp into pixels so the gap keeps the same physical height on any screen
        // density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(30));
        linearLayout.setLayoutParams(layoutParams);
        return new SpaceViewHolder(linearLayout);
    }

    @Override
    protected void bindViewHolder(@NonNull SpaceViewHolder spaceViewHolder, @NonNull SpaceItem spaceItem) {

    }


    static class SpaceViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        LinearLayout container;

        SpaceViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_more);
            container = itemView.findViewById(R.id.ll_more);
        }
    }

    /**
     * Carries no data; a new instance is added at the end of each refresh that has platforms.
     */
    public static class SpaceItem {

    }
}
