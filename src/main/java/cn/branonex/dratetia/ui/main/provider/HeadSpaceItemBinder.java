/*
 * Supplies a list item with fixed header content to the multitype list, backed by a layout
 * inflated once per view holder. The item model carries nothing that gets drawn, so all of the
 * work happens when the holder is created.
 */
package cn.branonex.dratetia.ui.main.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.HeadSpaceModel;
import com.dratetia.libraries.clui.multitype.ItemProvider;

public class HeadSpaceItemBinder extends ItemProvider<HeadSpaceModel, HeadSpaceItemBinder.HeadSpaceViewHolder> {

    /**
     * Left empty because the inflated header has no data-dependent views to update on reuse.
     */
    @Override
    protected void bindViewHolder(@NonNull HeadSpaceViewHolder holder, @NonNull HeadSpaceModel item) {

    }

    @NonNull
    @Override
    protected HeadSpaceViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false leaves attaching the view to the RecyclerView, which adds and recycles
        // item views itself.
        View itemView = inflater.inflate(R.layout.asz__forum_list_header_item, parent, false);
        return new HeadSpaceViewHolder(itemView);
    }

    static class HeadSpaceViewHolder extends RecyclerView.ViewHolder {

        HeadSpaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
