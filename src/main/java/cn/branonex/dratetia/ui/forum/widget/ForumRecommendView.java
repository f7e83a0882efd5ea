/*
 * Builds a vertical block with a heading, one recommended-topic row and, optionally, an ad view,
 * separated by thin divider lines. The constructor inflates the heading layout and fixes the
 * thumbnail width at screen width / 3.5. bindModel puts the heading back at index 0, adds a
 * divider and appends an inflated row. addAdView then appends the ad below it, sized with the same
 * thumbnail width. Clearing the children, then calling bindModel, then addAdView keeps the steps
 * working, because both the divider offset and the heading visibility look up row views that were
 * already added.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.RecommendModel;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import com.dratetia.libraries.clinfo.utils.CountFormatter;
import com.dratetia.support.clutils.utils.ScreenUtils;

import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.clad.view.AdInfoView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class ForumRecommendView extends LinearLayout {

    /**
     * Heading view from the inflated layout, kept as a field so it can be attached again after the
     * container's children are removed.
     */
    private TextView titleView;
    private float imageWidth;

    public ForumRecommendView(Context context) {
        this(context, null);
    }

    public ForumRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.topic_recommend_layout, this);
        initViews();
        // Thumbnail width in pixels, shared by the recommend row and the ad; a 1080 px wide screen
        // gives 1080 / 3.5 ≈ 308.6.
        imageWidth = ScreenUtils.getScreenWidth(context) / 3.5f;
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.main_head_title);
    }

    public void bindModel(final RecommendModel model) {
        // Removing all children also detaches the heading, so it is put back at the top before
        // anything else is appended.
        moveTitleToTop();
        // Runs before the new row is added, so on a freshly cleared container no recommend image
        // is found and the divider gets the plain 10 dp left margin.
        addDivider();

        // Inflated without a parent, so the root layout attributes in the XML are not applied; the
        // row is attached by addView at the end of this method.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.topic_recommend_layout_item, null);
        CustomGifImageView image = (CustomGifImageView) view.findViewById(R.id.recommend_topic_img);
        TextView title = (TextView) view.findViewById(R.id.recommend_topic_title);
        TextView comment = (TextView) view.findViewById(R.id.recommend_topic_post);
        TextView heat = (TextView) view.findViewById(R.id.recommend_topic_pv);

        titleView.setText(model.top_title);

        // Height is two thirds of the width: 308.6 gives 205.7, stored as 205 px, and the width
        // becomes 308 px.
        float imageHeight = imageWidth * (2f / 3);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = (int) imageWidth;
        params.height = (int) imageHeight;
        image.setLayoutParams(params);

        if (AvatarLoader.isGif(model.pic)) {
            image.setShowGif(true);
        } else {
            image.setShowGif(false);
        }
        ImageLoader.getInstance().displayImage(model.pic, image, ImageOptions.getPicOptions());

        title.setText(model.title);

        // A null count becomes 0; otherwise parseInt is given 0 as its fallback. The label is
        // shown only when the count is above 0.
        int postString;
        if (model.posts == null) {
            postString = 0;
        } else {
            postString = NumberUtils.parseInt(model.posts, 0);
        }
        comment.setText(String.format(Locale.getDefault(), "评论:%s", CountFormatter.formatCount(postString)));
        comment.setVisibility(postString > 0 ? VISIBLE : GONE);

        // Same rule for the heat count: null maps to 0, and a value of 0 or less hides the label.
        int heatString;
        if (model.pv == null) {
            heatString = 0;
        } else {
            heatString = NumberUtils.parseInt(model.pv, 0);
        }
        heat.setText(String.format(Locale.getDefault(), "热度:%s", CountFormatter.formatCount(heatString)));
        heat.setVisibility(heatString > 0 ? VISIBLE :GONE);

        // The whole block, not only the row, opens the model's link in the in-app browser under
        // the extra key news_url.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommonBrowserActivity.class);
                intent.putExtra("news_url", model.link);
                getContext().startActivity(intent);
            }
        });

        addView(view);
    }

    /**
     * Three cases: no parent, so add it at index 0; a different parent, so detach it and add it at
     * 0; already a child here, so leave its position unchanged.
     */
    private void moveTitleToTop() {
        if (titleView.getParent() == null) {
            addView(titleView, 0);
        } else {
            if (titleView.getParent() != this) {
                ((ViewGroup) titleView.getParent()).removeView(titleView);
                addView(titleView, 0);
            }
        }
    }

    /**
     * With force false it returns at once; TopicHeadView.setData passes false, so that call adds
     * nothing.
     */
    public void addAdView(AdInfoView infoView, boolean force) {
        if (!force) {
            return;
        }

        // A view can have only one parent, so the ad is detached from any earlier container before
        // it is added here.
        if (infoView.getParent() != null) {
            ((ViewGroup) infoView.getParent()).removeView(infoView);
        }

        // The comment-count view exists only after a recommend row was added. Without a row, the
        // heading is hidden and the ad follows directly; with a row, a divider separates the row
        // from the ad.
        if(findViewById(R.id.recommend_topic_post) == null){
            titleView.setVisibility(GONE);
        }else{
            titleView.setVisibility(VISIBLE);
            addDivider();
        }

        float imageHeight = imageWidth * (2f / 3);
        infoView.setIds("1096");
        // The ad image gets the same size as the recommend thumbnail.
        infoView.setImageSize((int) imageWidth, (int) imageHeight);
        int padding = DensityUtils.dip2px(10.0F);
        infoView.setPadding(padding, padding, padding, padding);
        addView(infoView);
    }

    // Divider line, indented past the recommend image when one is present
    private void addDivider() {
        View image = findViewById(R.id.recommend_topic_img);
        int x = DensityUtils.dip2px(10.0F);
        if (image != null) {
            // The cast assumes the image sits inside a RelativeLayout. Example: width 308,
            // leftMargin 0 and 10 dp = 30 px give x = 338, so the line starts to the right of the
            // thumbnail.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            if (params != null) {
                x = params.width + params.leftMargin + DensityUtils.dip2px(10.0F);
            } else {
                // Without layout params, the image's laid-out width and left edge are used
                // instead.
                x = image.getWidth() + image.getLeft() + DensityUtils.dip2px(10.0F);
            }
        }
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#dddddd"));
        // A 1 px tall, full-width line, inset on both sides by margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(x, 0, DensityUtils.dip2px(10.0F), 0);
        divider.setLayoutParams(params);
        addView(divider);
    }
}
