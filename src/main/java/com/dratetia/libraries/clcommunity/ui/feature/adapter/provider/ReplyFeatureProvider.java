/*
 * Draws a feature that has replies: the big card inflated from a second layout, plus one reply
 * line. FeatureBigAdapter sends a FeatureItem here only when its reply list is non-empty.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import com.dratetia.libraries.clui.annotation.ResourceName;
import com.dratetia.libraries.clui.multitype.ItemProvider;

public class ReplyFeatureProvider extends ItemProvider<FeatureItem, ReplyFeatureProvider.ReplyFeatureHolder> {
    @NonNull
    @Override
    protected ReplyFeatureHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ReplyFeatureHolder(inflater.inflate(R.layout.clcom_big_feature_item_2, parent, false));
    }

    @Override
    protected void bindViewHolder(@NonNull ReplyFeatureHolder holder, @NonNull FeatureItem feature) {
        // Fills the shared card views first; this works because ReplyFeatureHolder extends
        // BigFeatureHolder.
        BigFeatureProvider.bind(holder, feature);
        // show the first reply as "nick：content"
        if (feature.replys!=null && !feature.replys.isEmpty()){
            FeatureItem.FeatureReply reply = feature.replys.get(0);
            // A missing user or nick gives an empty name, so a reply with no user reads as "："
            // followed by the content; only the first reply is shown.
            holder.content.setText(String.format("%s：%s", reply.user!=null&&reply.user.nick!=null?reply.user.nick:"", reply.content));
        }
    }

    /**
     * Adds the reply text view to the big card's views.
     */
    static class ReplyFeatureHolder extends BigFeatureProvider.BigFeatureHolder{
        @ResourceName(value = "clcom_post_content")
        TextView content;
        public ReplyFeatureHolder(View itemView) {
            super(itemView);
        }
    }

}
