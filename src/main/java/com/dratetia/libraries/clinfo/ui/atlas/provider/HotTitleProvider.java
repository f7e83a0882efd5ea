/*
 * Binds the header row of a reply section. It shows a hot-comment icon when the model's type is 1
 * and a plain comment icon for any other type.
 */
package com.dratetia.libraries.clinfo.ui.atlas.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.g.model.HotReplyModel;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;

public class HotTitleProvider extends ItemProvider<HotReplyModel, HotTitleProvider.HotTitleHolder> {

    @NonNull
    @Override
    protected HotTitleHolder createViewHolder(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.clinfo_row_reply_hot_title, parent, false);
        return new HotTitleHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull HotTitleHolder holder, @NonNull HotReplyModel item) {
        // Both branches set an image, so a recycled holder never keeps the icon of the row it
        // showed before.
        if (item.type==1){
            holder.icon.setImageResource(R.drawable.clinfo_svg_ic_clforum_ic_hot_comment);
        }else {
            holder.icon.setImageResource(R.drawable.clinfo_svg_ic_clforum_ic_comment);
        }
    }
    /**
     * Holds the icon view, found once when the holder is created, so binds don't search the layout
     * again.
     */
    static class HotTitleHolder extends BaseHolder {

        final ImageView icon;

        HotTitleHolder(final View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivComment);

        }
    }

}
