/*
 * Draws one forum as a circle-cropped picture and a name inside the horizontal strip built by
 * ForumRowProvider. A tap opens the forum's main area by its fid and logs a cl_cz_car event.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.forum.ForumInfo;
import cn.branonex.dratetia.app.Analytics;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import com.dratetia.libraries.clcommunity.utils.ImageDefaults;
import com.dratetia.libraries.clui.annotation.ResourceName;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

public class ForumProvider extends ItemProvider<ForumInfo, ForumProvider.ForumHolder> {
    @NonNull
    @Override
    protected ForumHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ForumHolder(inflater.inflate(R.layout.clcom_live_h_forum_layout, parent, false));
    }

    @Override
    protected void bindViewHolder(@NonNull ForumHolder holder, @NonNull final ForumInfo forumInfo) {
        // The picture request shows the default image as a placeholder and crops it to a circle.
        Context context = holder.itemView.getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(forumInfo.getPicture());
        builder.into(holder.icon);
        builder.placeholder(ImageDefaults.DEFAULT_IMAGE);
        builder.circleCrop();
        ImageRequest imageRequest = builder.build();
        ImageLoader.display(context, imageRequest);
        holder.name.setText(forumInfo.getName());
        // Set on every bind so a recycled cell opens the forum it now shows. The event label joins
        // the live id and the fid after its prefix, so live id 7 and fid 12 end as _7_12.
        holder.itemView.setOnClickListener(v -> {
            ForumMainAreaActivity.start(v.getContext(), forumInfo.getFid());
            Analytics.onEvent(v.getContext(), "cl_cz_car", "车型_" + forumInfo.getLiveId() + "_" + forumInfo.getFid());
        });
    }

    /**
     * Fields name the h_icon and h_name view resources.
     */
    static class ForumHolder extends BaseHolder {
        @ResourceName(value = "h_icon")
        public ImageView icon;
        @ResourceName(value = "h_name")
        public TextView name;

        ForumHolder(View itemView) {
            super(itemView);
        }
    }
}
