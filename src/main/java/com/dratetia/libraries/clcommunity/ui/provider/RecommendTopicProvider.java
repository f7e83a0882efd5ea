/*
 * Binds a BaseMainModel into a recommended-topic card made of a cover image, a title and a click
 * target. The cover comes from the first video when the video list is non-empty, with videoView
 * shown. Otherwise it comes from the first image, with videoView hidden. The title falls back to
 * at most 50 characters of the content when the title is empty. A tap opens the item's final link
 * in the main module's browser activity through CourierManager. Each bind also reports the
 * 394_ContentDetail analytics event.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.R;
import cn.branonex.dratetia.app.Analytics;
import com.dratetia.libraries.clcommunity.model.forum.BaseMainModel;
import com.dratetia.libraries.clcommunity.utils.ImageDefaults;
import com.dratetia.libraries.clui.annotation.ResourceName;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.libries.clvideolist.model.TopicVideo;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.List;

public class RecommendTopicProvider extends ItemProvider<BaseMainModel, RecommendTopicProvider.RecommendTopicHolder> {

    @NonNull
    @Override
    protected RecommendTopicHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.clcom_topic_recommend_item_layout, parent, false);
        return new RecommendTopicHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecommendTopicHolder holder, @NonNull BaseMainModel item) {
        List<TopicVideo> topicVideoList = item.video;
        if (topicVideoList != null && !topicVideoList.isEmpty()) {
            holder.videoView.setVisibility(View.VISIBLE);
            // The first video's cover is preferred. When the cover is empty, a value derived from
            // the video url is used if the url is non-null, and otherwise the empty cover itself.
            String videoUrl = TextUtils.isEmpty(topicVideoList.get(0).getCover()) ? topicVideoList.get(0).getUrl() != null ? topicVideoList.get(0).getUrl().replace("", ".jpg") : topicVideoList.get(0).getCover() : topicVideoList.get(0).getCover();
            Context context = holder.itemView.getContext();
            // The same centre crop, placeholder and cache strategy as in the image branch below,
            // so both sources load into coverView alike.
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setImageView(holder.coverView);
            builder.setUrl(videoUrl);
            builder.setPlaceholder(ImageDefaults.DEFAULT_PLACEHOLDER);
            builder.centerCrop();
            builder.setCacheStrategy(2);
            ImageLoader.display(context, builder.build());
        } else {
            holder.videoView.setVisibility(View.GONE);
            List<String> imgs = item.imgs;
            // With neither videos nor images, no image load starts, so a reused holder can keep
            // the previous item's cover in coverView.
            if (imgs != null && !imgs.isEmpty()) {
                Context context = holder.itemView.getContext();
                ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                builder.setImageView(holder.coverView);
                builder.setUrl(imgs.get(0));
                builder.setPlaceholder(ImageDefaults.DEFAULT_PLACEHOLDER);
                builder.centerCrop();
                builder.setCacheStrategy(2);
                ImageLoader.display(context, builder.build());
            }
        }
        // Example: an empty title with 80 characters of content shows content characters 0 to 49.
        // Content of 50 characters or fewer, or null content, is passed through unchanged.
        holder.titleText.setText(TextUtils.isEmpty(item.getTitle()) ? item.getContent() != null && item.getContent().length() > 50 ? item.getContent().substring(0, 50) : item.getContent() : item.getTitle());
        // getFinalLink() is read when the row is tapped, put into the bundle as news_url, and
        // routed by CourierManager to module main, activity browser.
        holder.itemView.setOnClickListener((View.OnClickListener) view -> {
            Bundle bundle = new Bundle();
            bundle.putString("news_url", item.getFinalLink());
            CourierManager courierManager = CourierManager.getInstance();
            Context viewContext = view.getContext();
            CourierRequest.Builder requestBuilder = new CourierRequest.Builder();
            requestBuilder.setModule("main");
            requestBuilder.setActivity("browser");
            requestBuilder.setBundle(bundle);
            courierManager.handleScheme2(viewContext, requestBuilder.build());
        });
        // Sent on every bind, including rebinds while scrolling, not only on the card's first
        // display.
        Analytics.onEvent(holder.itemView.getContext(), "394_ContentDetail", "");
    }


    static class RecommendTopicHolder extends BaseHolder {

        @ResourceName("clcom_recommend_text")
        TextView titleText;

        @ResourceName("clcom_recommend_video")
        ImageView videoView;

        @ResourceName("clcom_recommend_img")
        ImageView coverView;

        RecommendTopicHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
