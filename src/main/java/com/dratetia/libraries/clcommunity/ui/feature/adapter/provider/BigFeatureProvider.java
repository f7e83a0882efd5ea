/*
 * Draws a feature in the big card layout: a cover picture with a video badge, a title, the
 * author's avatar and nick, a view count, and a click that routes to the feature's link. The
 * binding lives in the package-level static bind so ReplyFeatureProvider, whose holder extends
 * BigFeatureHolder, can reuse it before it fills its extra reply line. Every bind either sets or
 * hides each view, since holders are recycled between features.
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
import com.dratetia.libraries.clcommunity.utils.NumberFormatter2;
import com.dratetia.libraries.clui.annotation.ResourceName;
import com.dratetia.libraries.clui.image.AvatarImageLoader;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.libries.clvideolist.model.TopicVideo;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

public class BigFeatureProvider extends ItemProvider<FeatureItem, BigFeatureProvider.BigFeatureHolder> {
    @NonNull
    @Override
    protected BigFeatureHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BigFeatureHolder(inflater.inflate(R.layout.clcom_big_feature_item, parent, false));
    }

    @Override
    protected void bindViewHolder(@NonNull BigFeatureHolder holder, @NonNull FeatureItem feature) {
        bind(holder, feature);
    }

    /**
     * Only the first video and the first image are used; when a video exists, its cover is shown
     * instead of any image.
     */
    static void bind(@NonNull BigFeatureHolder holder, @NonNull final FeatureItem feature) {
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
            // The load is sized by the image view's layout params width, not its measured size.
            CoverImageLoader.loadImage(url, holder.image, holder.image.getLayoutParams().width);
        } else {
            holder.video.setVisibility(View.VISIBLE);
            // without a cover, derive one from the video url
            String videoCover = topicVideo.getCover();
            // replace swaps every .mp4 in the url, so clip.mp4 becomes clip.jpg; a null url leaves
            // the cover as returned.
            if (TextUtils.isEmpty(videoCover) && topicVideo.getUrl() != null) {
                videoCover = topicVideo.getUrl().replace(".mp4", ".jpg");
            }
            CoverImageLoader.loadImage(videoCover, holder.image, holder.image.getLayoutParams().width);
        }
        // An empty title falls back to the content cut to 50 chars: an 80-char content shows its
        // first 50, a 30-char content shows in full, and a null content passes null.
        holder.title.setText(TextUtils.isEmpty(feature.getTitle()) ? feature.getContent()!=null && feature.getContent().length()>50?feature.getContent().substring(0,50):feature.getContent() : feature.getTitle());
        // The avatar appears only when there is a user with a non-empty avatar url; the url is
        // sized to the avatar view's current width and drawn circle-cropped, with the default
        // avatar as fallback.
        if (feature.user != null && !TextUtils.isEmpty(feature.user.avatar)){
            holder.avatar.setVisibility(View.VISIBLE);
            Context context = holder.image.getContext();
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.url(AvatarImageLoader.getSizedUrl(holder.image.getContext(), feature.user.avatar, holder.avatar.getWidth()));
            builder.into(holder.avatar);
            builder.fallback(ImageDefaults.DEFAULT_AVATAR);
            builder.circleCrop();
            ImageRequest imageRequest = builder.build();
            ImageLoader.display(context, imageRequest);
        }else {
            holder.avatar.setVisibility(View.GONE);
        }

        // The nick shows whenever a user exists, even when the avatar is hidden.
        holder.userName.setText(feature.user != null ? feature.user.nick : "");
        holder.viewCount.setText(NumberFormatter2.format(feature.views));
        // The listener is reset on each bind so a recycled holder opens the feature it now shows.
        // On tap, it routes to host main, path browser, with getFinalLink under news_url. It then
        // logs a cl_cz_content event whose label ends with the feature id.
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
    }


    /**
     * Views shared by the big and reply layouts; each field carries its view's resource name in
     * ResourceName, and ReplyFeatureHolder adds one more.
     */
    static class BigFeatureHolder extends BaseHolder {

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
        @ResourceName(value = "clcom_feature_view")
        TextView viewCount;

        public BigFeatureHolder(View itemView) {
            super(itemView);
        }
    }
}
