/*
 * Shows a post's images either as one picture or as a three-column grid of up to nine cells, and
 * opens ForumShowPhotoActivity when one is tapped. Both child views are created once, stacked in
 * this FrameLayout and reused on every bind. ForumImageHelper.bindImages fills them from the
 * trimmed list, while setSingleImage shows only the single view for one URL or resource. The click
 * handlers installed here send the full image list under "tag_need_photo_model_list", and a grid
 * tap also sends the tapped position.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.utils.ImageUrlUtils;

import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowGridImgView extends FrameLayout {
    private AvoidConflictGridView gridView;
    private CustomGifImageView singleImageView;

    public ShowGridImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The single view is added before the grid, so the grid draws on top of it wherever both are
     * visible in this FrameLayout.
     */
    private void initViews() {
        singleImageView = createSingleImageView();
        gridView = createGridView();
        addView(singleImageView);
        addView(gridView);
    }

    /** The grid cell at position, null when the grid has no such cell. */
    public View getItemView(int position) {
        return gridView.getChildAt(position);
    }

    /**
     * Installs the grid's no-item listener before binding, then binds with showVideo off.
     */
    public void setImagesWithListener(final List<ImageModel> images, int totalCount, AvoidConflictGridView.OnNoItemClickListener listener) {
        gridView.setOnNoItemClickListener(listener);
        setImages(images, totalCount, false);
    }

    public void setImages(final List<ImageModel> images, int totalCount, boolean showVideo) {
        // A null or empty list hides the whole widget and returns before any listener is replaced,
        // so listeners from an earlier bind stay attached to the hidden views.
        if (images == null || images.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // Caps binding at nine images, so a list of 12 binds entries 0 to 8. subList is a view on
        // images, not a copy, so images must not change size while modelList is in use.
        int imageSize = Math.min(images.size(), 9);
        List<ImageModel> modelList = images.subList(0, imageSize);

        // totalCount goes to the helper unchanged and does not depend on the capped list size.
        ForumImageHelper.bindImages(singleImageView, gridView, modelList, totalCount, showVideo);

        //当只有图片的时候设置监听
        singleImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ForumShowPhotoActivity.class);
                // The viewer gets a copy of the full list rather than the capped one, so it can
                // show images past the ninth.
                intent.putParcelableArrayListExtra("tag_need_photo_model_list", new ArrayList<ImageModel>(images));
                v.getContext().startActivity(intent);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(view.getContext(), ForumShowPhotoActivity.class);
                intent.putParcelableArrayListExtra("tag_need_photo_model_list", new ArrayList<ImageModel>(images));
                // The cell position is also the index into the full list, because modelList is a
                // prefix of images.
                intent.putExtra("tag_need_photo_current_index", position);
                view.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Shows one image from a URL, or from a local resource when the URL is empty, and always hides
     * the grid.
     */
    public void setSingleImage(final String originUrl, int originResId) {
        setVisibility(View.VISIBLE);
        singleImageView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);

        // Starts from an 80dp square and lets ImageUrlUtils.getAvatarSize produce the final size,
        // which becomes the view's exact width and height.
        int imgSize = DensityUtils.dp2px(80.f);
        MSize mSize = ImageUrlUtils.getAvatarSize(getContext(), new MSize(imgSize, imgSize));

        // Resizes, in place, the params that createSingleImageView set up.
        ViewGroup.LayoutParams lps = singleImageView.getLayoutParams();
        lps.width = mSize.width;
        lps.height = mSize.height;
        singleImageView.setLayoutParams(lps);

        // With no URL the resource is shown and the click listener is cleared, so tapping it opens
        // nothing.
        if (TextUtils.isEmpty(originUrl)) {
            singleImageView.setImageResource(originResId);
            singleImageView.setOnClickListener(null);
            return;
        }

        // The loader fetches a sized thumbnail URL built from mSize, while the tap handler keeps
        // originUrl, so the viewer receives both.
        final String thumbUrl = ImageUrlUtils.buildSizedUrl(mSize, originUrl, 1);
        Context context = singleImageView.getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(thumbUrl);
        builder.into(singleImageView);
        builder.placeholder(Placeholders.grayDrawable);
        ImageLoader.displayImage(context, builder.build());

        singleImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(originUrl)) {
                    ArrayList<ImageModel> models = new ArrayList<>();
                    ImageModel model = new ImageModel();
                    model.setUrl(originUrl);
                    model.setThumb(thumbUrl);
                    models.add(model);
                    Intent intent = new Intent(v.getContext(), ForumShowPhotoActivity.class);
                    intent.putParcelableArrayListExtra("tag_need_photo_model_list", models);
                    // Unlike the list-based handlers, this one sends a freshly built one-item list
                    // and adds tag_need_handle_type 2.
                    intent.putExtra("tag_need_handle_type", 2);
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Created with wrap-content params and a 5dp right margin; setSingleImage later overwrites the
     * width and height in these same params.
     */
    private CustomGifImageView createSingleImageView() {
        CustomGifImageView imageView = new CustomGifImageView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = DensityUtils.dp2px(5f);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }

    private AvoidConflictGridView createGridView() {
        AvoidConflictGridView gridView = new AvoidConflictGridView(getContext());
        gridView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A zero-colour selector leaves pressed cells without a highlight; cells sit three to a
        // row with 5dp gaps in both directions.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(DensityUtils.dp2px(5f));
        gridView.setHorizontalSpacing(DensityUtils.dp2px(5f));
        return gridView;
    }
}
