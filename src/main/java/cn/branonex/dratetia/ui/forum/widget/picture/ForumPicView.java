/*
 * Fills this layout with one image view per ImageModel, each followed by its description text when
 * there is one, and hides itself when given no images. Each image's size is scaled by
 * ImageUrlUtils against the screen width minus 20dp and a 900px height cap. A thumbnail URL built
 * from that scaled size is then loaded and written back into the model. Tapping any image opens
 * ForumShowPhotoActivity with the whole list and that image's index.
 */
package cn.branonex.dratetia.ui.forum.widget.picture;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.branonex.dratetia.R;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.ImageUrlUtils;

import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.image.ImageConfig;
import com.dratetia.support.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ForumPicView extends LinearLayout {

    /**
     * Height cap in pixels, passed as the bound for size scaling.
     */
    private int maxImageHeight = 900;

    public ForumPicView(Context context) {
        super(context);
        init();
    }

    public ForumPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ForumPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ForumPicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

    }

    public void setImages(List<ImageModel> images) {
        if (images != null && images.size() > 0) {
            // This copy is the list handed to the photo viewer on tap; it holds the same model
            // objects, so the size and thumbnail changes made below appear in it too.
            final ArrayList<ImageModel> modelList = new ArrayList<ImageModel>();
            for (int i = 0; i < images.size(); i++) {
                ImageModel i_model = images.get(i);
                modelList.add(i_model);
            }
            // Each call rebuilds the list from scratch, so repeated calls do not stack views.
            if (getChildCount() > 0) {
                removeAllViews();
            }
            setVisibility(View.VISIBLE);

            // 设置图片
            int maxWidth = getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(getContext() , 20);

            for (int i = 0; i < modelList.size(); i++) {
                final ImageModel model = modelList.get(i);
                // A model missing its width or height gets the full width and a 4:3 height, e.g.
                // 1060 wide gives 795 high; this changes the caller's model.
                if (model.getWidth() == null || model.getHeight() == null) {
                    model.setWidth(String.valueOf(maxWidth));
                    model.setHeight(String.valueOf(maxWidth * 3 / 4));
                }
                int width = NumberUtils.parseInt(model.getWidth());
                int height = NumberUtils.parseInt(model.getHeight());
                MSize size = ImageUrlUtils.getScaledSize(getContext(), new MSize(maxWidth, maxImageHeight), new MSize(width, height));

                CustomGifImageView imageView = new CustomGifImageView(getContext());
                // Every image view is the full max width, and its height keeps the scaled aspect
                // ratio. Example: scaled 600x450 at a max width of 1060 gives 450*1060/600 = 795,
                // truncated by integer division.
                int height1 = size.height * maxWidth / size.width;
                LayoutParams params = new LayoutParams(maxWidth, height1);
                // A 10dp gap goes above every image except the first.
                if (i != 0) {
                    params.topMargin = DensityUtils.dp2px(getContext(), 10);
                }
                imageView.setLayoutParams(params);

                // The sized thumbnail URL is stored on the model, so the photo viewer receives it
                // too.
                String thumbnailUrl = ImageUrlUtils.buildSizedUrl(size, model.getUrl(), 1);
                model.setThumb(thumbnailUrl);

                // GIF playback is decided from the original URL, not from the thumbnail.
                if (AvatarLoader.isGif(model.getUrl())) {
                    imageView.setShowGif(true);
                } else {
                    imageView.setShowGif(false);
                }

                addView(imageView);
                // A light grey placeholder shows until the thumbnail loads.
                ImageLoader.displayImage(getContext(), new ImageConfig.Builder().url(thumbnailUrl).into(imageView).placeholder(new ColorDrawable(0xffe9e9e9)).build());
                // A final copy of the loop index, for the click listener to capture.
                final int position = i;
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent showImage = new Intent(v.getContext(), ForumShowPhotoActivity.class);
                        showImage.putParcelableArrayListExtra("tag_need_photo_model_list", modelList);
                        showImage.putExtra("tag_need_photo_current_index", position);
                        showImage.putExtra("tag_enter_from_type", 1);
                        v.getContext().startActivity(showImage);
                    }
                });

                // A non-empty description is added right after its image, full width, in large
                // black text with a 10dp top gap.
                if (!TextUtils.isEmpty(model.getDescribe())) {
                    RichTextView contentView = new RichTextView(getContext());
                    contentView.setLinkUrlStyle(2);
                    contentView.setTextColor(getResources().getColor(R.color.black));
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.g_text_size_large));
                    contentView.setText(model.getDescribe());
                    LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.topMargin = DensityUtils.dp2px(getContext(), 10);
                    addView(contentView, params1);
                }
            }

        } else {
            // A null or empty list only hides the view; children from an earlier call are not
            // removed.
            setVisibility(View.GONE);
        }
    }
}
