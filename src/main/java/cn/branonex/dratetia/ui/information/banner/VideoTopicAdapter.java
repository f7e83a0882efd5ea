/*
 * Fills video topic cells. The text comes from the title, or from the content when the title is
 * empty. The cover comes from the first short video, else the first long video, else the first
 * image, and the cell's cover area hides when there is none. Video covers also get a duration
 * label. itemWidth is computed in createViewHolder and then read by loadCover for both view size
 * and image URL width. A tap logs events and opens either an information detail or a forum topic.
 */
package cn.branonex.dratetia.ui.information.banner;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import com.dratetia.libraries.clcommunity.utils.TimeFormatter;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.ViewTouchAreaUtils;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.utils.InformationUtils;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libries.clvideolist.model.TopicVideo;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clutils.utils.CollectionUtils;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.List;

public class VideoTopicAdapter extends ItemProvider<ForumTopicModel, VideoTopicAdapter.VideoTopicViewHolder> {
    /**
     * Set to (screen width - dp2px(46)) / 3 on each createViewHolder and read by loadCover. For
     * example 1080px with 138px of margin gives 942 / 3 = 314.
     */
    private float itemWidth;
    /**
     * Optional. When non-empty, a tap also logs an event with tagName followed by "详情点击".
     */
    private String tagName;

    @NonNull
    @Override
    protected VideoTopicViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_video_topic, parent, false);
        itemWidth = (ViewTouchAreaUtils.getScreenWidth(parent.getContext()) - DensityUtils.dp2px(46)) / 3.0f;
        return new VideoTopicViewHolder(itemView);
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    protected void bindViewHolder(@NonNull VideoTopicViewHolder holder, @NonNull ForumTopicModel model) {
        // An empty title falls back to the content. Text is cut to its first 40 chars, and empty
        // text clears the title view.
        String text = model.getTitle();
        if (TextUtils.isEmpty(text)) {
            text = model.getContent();
        }
        if (text.length() > 40) {
            text = text.substring(0, 40);
        }
        if (!TextUtils.isEmpty(text)) {
            holder.titleView.setText(text);
        } else {
            holder.titleView.setText("");
        }
        List<ImageModel> images = model.img;
        List<TopicVideo> shortVideos = model.short_video;
        List<TopicVideo> longVideos = model.long_video;

        // Short video wins over long video, and both win over images.
        if (CollectionUtils.isNotEmpty(shortVideos)) {
            holder.videoContainer.setVisibility(View.VISIBLE);
            // The video cover URL is the video URL with ".mp4" replaced by ".jpg".
            loadCover(shortVideos.get(0).getUrl().replace(".mp4", ".jpg"), holder.coverView);

            holder.durationView.setVisibility(View.VISIBLE);
            try {
                // The duration parsed from the URL is multiplied by 1000 before formatting; e.g.
                // 75 becomes 75000 for TimeFormatter. If parsing throws NumberFormatException,
                // the duration view is hidden and the cover still loads.
                int duration = ImageUrlUtils.parseVideoDuration(shortVideos.get(0).getUrl());
                holder.durationView.setText(TimeFormatter.format(duration * 1000));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.durationView.setVisibility(View.GONE);
            }
        } else if (CollectionUtils.isNotEmpty(longVideos)) {
            holder.videoContainer.setVisibility(View.VISIBLE);
            loadCover(longVideos.get(0).getUrl().replace(".mp4", ".jpg"), holder.coverView);

            holder.durationView.setVisibility(View.VISIBLE);
            try {
                int duration = ImageUrlUtils.parseVideoDuration(longVideos.get(0).getUrl());
                holder.durationView.setText(TimeFormatter.format(duration * 1000));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.durationView.setVisibility(View.GONE);
            }
        } else if (images != null && !images.isEmpty()) {
            holder.durationView.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.VISIBLE);
            loadCover(images.get(0).getUrl(), holder.coverView);
        } else {
            holder.durationView.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
        }
        holder.seasonView.setText(model.getSeason());
        // Every tap logs "329_set". isInforType then chooses between the information detail and
        // the forum topic.
        holder.itemView.setOnClickListener(view -> {
            EventTracker.logEventWithValueDebug(view.getContext(), "329_set", "话题点击");
            if(!TextUtils.isEmpty(tagName)){

                EventTracker.logEventWithValueDebug(
                        view.getContext(),
                        "340_remenhuati_detail",
                        tagName + "详情点击"
                );

            }
            if (model.isInforType()) {
                InformationUtils.openInformationDetail(view.getContext(), null, model.getTid());
            } else {
                CommunityCourier.openSingleForum(view.getContext(), model.getTid());
            }
        });
    }

    /**
     * Height is two thirds of itemWidth, so 314 gives 209.33, truncated to 209. Both sizes are set
     * on the view each time, and the URL is suffixed with the integer width before loading.
     */
    private void loadCover(String url, CustomGifImageView imageView) {
        final float itemHeight = itemWidth * 0.6666667f;

        url = ImageUrlUtils.getSuffixedUrl(imageView.getContext(), url, (int) itemWidth);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) itemWidth;
        params.height = (int) itemHeight;
        imageView.setLayoutParams(params);

        // The GIF flag is checked on the suffixed URL and set in both branches, so a recycled view
        // never keeps the previous flag.
        if (ForumImageHelper.isGifUrl(url)) {
            imageView.setShowGif(true);
        } else {
            imageView.setShowGif(false);
        }

        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(url);
        builder.into(imageView);
        builder.placeholder(Placeholders.grayDrawable);
        builder.centerCrop();
        ImageLoader.display(imageView.getContext(), builder.build());
    }

    /**
     * Holds the cell views, looked up once.
     */
    static class VideoTopicViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout videoContainer;
        public CustomGifImageView coverView;
        public RichTextView titleView;
        private final TextView seasonView;
        private final TextView durationView;

        VideoTopicViewHolder(View view) {
            super(view);
            videoContainer = view.findViewById(R.id.video_cover_container);
            coverView = view.findViewById(R.id.video_cover);
            titleView = view.findViewById(R.id.video_title);
            seasonView = view.findViewById(R.id.video_season);
            durationView = view.findViewById(R.id.duration_tv);
        }
    }
}
