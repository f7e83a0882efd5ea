/*
 * Draws a feature in the live card layout: a cover picture with a video badge, a title, the
 * author's avatar and name, a time, and a click that routes to the feature's link. Its private
 * bind repeats the cover, title and click steps of BigFeatureProvider. It differs by showing ctime
 * instead of a view count and by falling back to the source name when there is no avatar.
 * FeatureLiveAdapter registers it for FeatureItem rows.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider;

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
import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import cn.branonex.dratetia.app.Analytics;
import com.dratetia.libraries.clcommunity.ui.main.image.CoverImageLoader;
import com.dratetia.libraries.clcommunity.utils.ImageDefaults;
import com.dratetia.libraries.clui.annotation.ResourceName;
import com.dratetia.libraries.clui.image.AvatarImageLoader;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.libries.clvideolist.model.TopicVideo;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

public class LiveFeatureProvider extends ItemProvider<FeatureItem, LiveFeatureProvider.LiveFeatureHolder> {
    @NonNull
    @Override
    protected LiveFeatureHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new LiveFeatureHolder(inflater.inflate(R.layout.clcom_live_feature_item, parent, false));
    }

    @Override
    protected void bindViewHolder(@NonNull LiveFeatureHolder holder, @NonNull FeatureItem feature) {
        bind(holder, feature);

    }

    /**
     * The same view fields as the big holder, with a time text in place of the view count.
     */
    static class LiveFeatureHolder extends BaseHolder {
        @ResourceName(value = "clcom_feature_img")
        ImageView image;
        @ResourceName(value = "clcom_feature_video")
        View video;
        @ResourceName(value = "clcom_feature_title")
        TextView title;
        @ResourceName(value = "clcom_user_img")
        ImageView avatar;
        @ResourceName(value = "clcom_feature_user_name")
        TextView userName;
        @ResourceName(value = "clcom_feature_time")
        TextView time;

        LiveFeatureHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only the first video and first image are looked at; a video, when present, supplies the
     * cover instead of any image.
     */
    private static void bind(@NonNull LiveFeatureHolder holder, @NonNull final FeatureItem feature) {
        TopicVideo topicVideo = null;
        if (feature.video != null && !feature.video.isEmpty()){
            topicVideo = feature.video.get(0);
        }
        if (topicVideo == null) {
            holder.video.setVisibility(View.GONE);
            String url = "";
            if (feature.imgs != null && !feature.imgs.isEmpty()) {
                url = feature.imgs.get(0);
            }
            // The load is sized by the image view's layout params width.
            CoverImageLoader.loadImage(url, holder.image, holder.image.getLayoutParams().width);
        } else {
            holder.video.setVisibility(View.VISIBLE);
            // without a cover, derive one from the video url
            String videoCover = topicVideo.getCover();
            // replace swaps every .mp4 in the url, so clip.mp4 gives clip.jpg; a null url leaves
            // the cover as returned, even if it is empty.
            if (TextUtils.isEmpty(videoCover) && topicVideo.getUrl() != null) {
                videoCover = topicVideo.getUrl().replace(".mp4", ".jpg");
            }
            CoverImageLoader.loadImage(videoCover, holder.image, holder.image.getLayoutParams().width);
        }
        // An empty title falls back to the content cut to 50 chars: 120 chars give the first 50,
        // 20 chars show in full, and a null content passes null.
        holder.title.setText(TextUtils.isEmpty(feature.getTitle()) ? feature.getContent()!=null && feature.getContent().length()>50?feature.getContent().substring(0,50):feature.getContent() : feature.getTitle());

        // The name and avatar are chosen together. A user with an avatar url shows the
        // circle-cropped avatar and the nick. A missing user or an empty avatar hides the avatar
        // and shows src_name instead, even when the user has a nick.
        if (feature.user != null && !TextUtils.isEmpty(feature.user.avatar)){
            holder.avatar.setVisibility(View.VISIBLE);
            Context context = holder.image.getContext();
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            // The avatar url is sized to the avatar view's current width, with the default avatar
            // as fallback.
            builder.url(AvatarImageLoader.getSizedUrl(holder.image.getContext(), feature.user.avatar, holder.avatar.getWidth()));
            builder.into(holder.avatar);
            builder.fallback(ImageDefaults.DEFAULT_AVATAR);
            builder.circleCrop();
            ImageRequest imageRequest = builder.build();
            ImageLoader.display(context, imageRequest);
            holder.userName.setText(feature.user.nick);
        }else {
            holder.avatar.setVisibility(View.GONE);
            holder.userName.setText(feature.src_name);
        }

        // Reset on every bind so a recycled holder opens its current feature. On tap, it routes to
        // host main, path browser, with getFinalLink under news_url, then logs cl_cz_content with
        // the feature id.
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("news_url", feature.getFinalLink());
            CourierManager courierManager = CourierManager.getInstance();
            Context viewContext = v.getContext();
            CourierRequest.Builder requestBuilder = new CourierRequest.Builder();
            requestBuilder.host("main");
            requestBuilder.path("browser");
            requestBuilder.extras(bundle);
            courierManager.navigate(viewContext, requestBuilder.build());
            Analytics.onEvent(v.getContext(), "cl_cz_content", "内容点击_" + feature.featureId);
        });
        // The time text is set on every bind, so a recycled holder never keeps an earlier
        // feature's time.
        holder.time.setText(feature.ctime);
    }
}
