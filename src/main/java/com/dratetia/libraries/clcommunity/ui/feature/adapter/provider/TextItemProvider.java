/*
 * Draws a TextItem for FeatureLiveAdapter as a TextView built in code, with gray text on white. It
 * matches GrayTextProvider except for the background color.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureBigAdapter;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.support.clutils.utils.DensityUtils;

public class TextItemProvider extends ItemProvider<FeatureBigAdapter.TextItem, TextItemProvider.TextItemHolder> {

    @NonNull
    @Override
    protected TextItemHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView itemView = new TextView(parent.getContext());
        itemView.setTextColor(Color.parseColor("#8a8a8a"));
        itemView.setBackgroundColor(Color.WHITE);
        // Uses 14dp of side padding and 5dp on top and bottom, converted to pixels by
        // DensityUtils, with 14sp text.
        itemView.setPadding(DensityUtils.dp2px(14.0F), DensityUtils.dp2px(5.0F), DensityUtils.dp2px(14.0F), DensityUtils.dp2px(5.0F));
        itemView.setTextSize(COMPLEX_UNIT_SP, 14);
        // RecyclerView.LayoutParams give the row the full list width and a height that wraps its
        // text.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new TextItemHolder(itemView);
    }

    @Override
    protected void bindViewHolder(@NonNull TextItemHolder holder, @NonNull FeatureBigAdapter.TextItem item) {
        // Only the text is rebound; color, padding and size are fixed once when the view is
        // created.
        holder.text.setText(item.text);
    }


    static class TextItemHolder extends BaseHolder{

        TextView text;
        TextItemHolder(View itemView) {
            super(itemView);
            // The cast is valid because createViewHolder hands in a TextView.
            this.text = (TextView) itemView;
        }
    }
}
