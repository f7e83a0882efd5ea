/*
 * Shows a strip of activity pictures whose width is taken from the screen width, with an optional
 * trailing "more" tile when moreUrl is non-empty. getItemCount and onBindViewHolder share items,
 * moreUrl and context. Every tile click goes through createClickListener, which logs an analytics
 * event and opens the link through courierClient, but only when that client is set.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.ActivityItem;
import cn.branonex.dratetia.app.Analytics;
import com.dratetia.libraries.clcommunity.utils.ImageDefaults;
import com.dratetia.libraries.clcommunity.utils.ImageSize;
import com.dratetia.libraries.clcommunity.utils.ImageUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.List;

public class FriendHuiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ActivityItem> items;
    private String moreUrl;
    private Context context;

    AppCourierClient courierClient;

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        // One extra slot is reserved for the more tile; a null list gives 0 even when moreUrl is
        // set.
        return items.size() + (TextUtils.isEmpty(moreUrl) ? 0 : 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView iv = (ImageView) ((ImageHolder) holder).itemView;

        ImageSize size = ImageUtils.getImageSize(items.get(0).pic);
        float widthPixels = context.getResources().getDisplayMetrics().widthPixels * 0.8f;
        // Every tile uses the first item's picture aspect ratio. On a screen 1080px wide the width
        // is 864, so a 600x300 picture gives a height of 432.
        int height = (int) (widthPixels / size.width * size.height);

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) iv.getLayoutParams();
        // Views from onCreateViewHolder start with no layout params, so the first bind builds them
        // with the 80% width and 10dp side margins. Recycled views only have their height updated.
        if (lp != null) {
            lp.height = height;
        } else {
            int marginDp = DensityUtils.dp2px(10f);
            lp = new RecyclerView.LayoutParams((int) widthPixels, height);
            lp.setMargins(marginDp, 0, marginDp, 0);
        }
        iv.setLayoutParams(lp);

        // The more tile is the last position, and only when moreUrl is set; it passes an empty
        // title to both the analytics event and the link.
        if (!TextUtils.isEmpty(moreUrl) && position == getItemCount() - 1) {
            iv.setOnClickListener(createClickListener(moreUrl, ""));
            iv.setBackgroundResource(R.drawable.clcom_main_offline_activity_more_bg);
            iv.setImageResource(R.drawable.clcom_main_offline_activity_more);
            iv.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            Context context = this.context;

            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();

            builder.url(items.get(position).pic);
            builder.into(iv);
            builder.placeholder(ImageDefaults.DEFAULT_IMAGE);
            ImageLoader.load(context, builder.build());

            // The scale type is set on both branches because a recycled holder may previously have
            // shown the other kind of tile.
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(createClickListener(items.get(position).link, items.get(position).title));
        }
    }

    private View.OnClickListener createClickListener(final String link, final String title) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no courierClient a click does nothing, not even the analytics event.
                if (courierClient != null) {
                    Analytics.INSTANCE.onEvent(v.getContext(), context.getResources().getString(R.string.clcom_stat_shequ), title);
                    courierClient.openUrl(context, link, title);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(iv);
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {

        ImageHolder(View itemView) {
            super(itemView);
        }

    }
}
