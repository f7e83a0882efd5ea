/*
 * Previews a list of photo paths in a swipeable pager with a strip of thumbnails below, and lets
 * the user drop photos from a working selection or add them back; the selection starts as a copy
 * of the whole list. loadIntentData reads the list, start index and delete flag, and initViews
 * builds the thumbnails before setupPager so the pager can highlight the current one. The page
 * listener keeps the toolbar select item, the thumbnail highlight and the strip scroll in step
 * with currentIndex. finish always returns the selection, with code 102 after the confirm button
 * and 101 otherwise.
 */
package cn.branonex.dratetia.ui.forum.mutil_photo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.ViewUtils;

import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.github.chrisbanes.photoview.PhotoView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 图片预览界面 已选图片预览，可删除
 */
public class PhotoReViewActivity extends BaseActivity {

    private android.widget.TextView countView;
    private android.widget.LinearLayout thumbnailContainer;
    private android.widget.HorizontalScrollView thumbnailScroll;
    private android.widget.Button confirmButton;
    private ViewPager pager;
    private ArrayList<String> photoList;
    /**
     * Index of the page now shown; onPageSelected reads it as the old page before overwriting it.
     */
    private int currentIndex;
    /**
     * Set only by the confirm button; it decides which result code finish sends.
     */
    private boolean confirmed;
    /**
     * When true, the select item can no longer remove a photo, so the selection can only grow back
     * toward the full list.
     */
    private boolean deleteMode;
    private ArrayList<String> selectedList;

    @Override
    public void finish() {
        // Both branches put the same extra, so the caller tells them apart by code: 102 means
        // confirmed, and 101 means the screen was left another way, including back navigation and
        // taps on a page.
        if (confirmed) {
            Intent intent = new Intent();
            intent.putExtra("tag_need_photo_model_list", selectedList);
            setResult(102, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("tag_need_photo_model_list", selectedList);
            setResult(101, intent);
        }
        super.finish();

    }

    @Override
    protected void onDestroy() {
        // Releases images held by the pager's pages before the activity is torn down.
        ViewUtils.recycleViewImages(pager);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        if (!loadIntentData()) {
            finish();
            return;
        }
        Glide.get(this).clearMemory();
        setBackNavigation();
        getToolbar2().setTitle("图片预览");
        getToolbar2().loadMenu(R.menu.photo_review);
        // The toolbar select item toggles the current page's photo. If the item is selected, a tap
        // clears the mark and removes the photo from selectedList, unless deleteMode is set. If it
        // is not selected, a tap marks it and adds the photo without duplicates. The count shows
        // selectedList's size after each change, and returning false leaves the event unconsumed.
        getToolbar2().setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_select) {
                View menuItem = getToolbar2().findViewById(item.getItemId());
                if (menuItem.isSelected()) {// 删除
                    if (!deleteMode) {
                        menuItem.setSelected(false);
                        if (selectedList != null) {
                            String model = photoList.get(currentIndex);
                            selectedList.remove(model);
                            countView.setText(String.format(Locale.getDefault(), "%d", selectedList.size()));
                        }
                    }
                } else {// 选中
                    menuItem.setSelected(true);
                    String model = photoList.get(currentIndex);
                    if (!selectedList.contains(model)) {
                        selectedList.add(model);
                    }
                    countView.setText(String.format(Locale.getDefault(), "%d", selectedList.size()));
                }
            }
            return false;
        });


        countView = (TextView) findViewById(R.id.tv_selected_count);
        // The initial count is the full list size, which matches selectedList because it starts as
        // a copy of the list.
        countView.setText(String.format(Locale.getDefault(), "%d", photoList.size()));
        thumbnailContainer = (LinearLayout) findViewById(R.id.selection_thumbnail_container);
        thumbnailScroll = (HorizontalScrollView) findViewById(R.id.selection_thumbnail_scroll);
        confirmButton = ((Button) findViewById(R.id.bt_ok));
        // Thumbnail i is built for photo i, so thumbnail child indices match pager positions;
        // setupPager relies on this to highlight and scroll.
        for (int i = 0; i < photoList.size(); i++) {
            addThumbnail(photoList.get(i), i);
        }
        setupPager();
        tips.setCancelable(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                finish();
            }
        });
        // 默认选中当前图片
        getToolbar2().findViewById(R.id.menu_select).setSelected(true);
    }

    /**
     * An index past the end is clamped, e.g. index 5 with three photos becomes 2. A null or empty
     * list shows a toast and returns false, so initViews finishes the activity without building
     * views.
     */
    public boolean loadIntentData() {
        photoList = getIntent().getStringArrayListExtra("tag_need_photo_model_list");
        currentIndex = getIntent().getIntExtra("tag_need_photo_current_index", 0);
        deleteMode = getIntent().getBooleanExtra("tag_need_photo_current_delete", false);
        if (photoList != null && currentIndex > photoList.size() - 1) {
            currentIndex = photoList.size() - 1;
        }
        if (photoList == null || photoList.size() == 0) {
            ToastUtils.showShortToast(this, "预览图片失败");
            return false;
        }
        selectedList = new ArrayList<>(photoList);
        return true;
    }

    public void setupPager() {
        if (photoList == null || photoList.size() == 0) {
            return;
        }
        pager = (ViewPager) findViewById(R.id.pager_root);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Order matters: the highlight is removed from the thumbnail at the old currentIndex
            // before currentIndex is overwritten at the end.
            @Override
            public void onPageSelected(int position) {
                if (selectedList.contains(photoList.get(position))) {
                    getToolbar2().findViewById(R.id.menu_select).setSelected(true);
                } else {
                    getToolbar2().findViewById(R.id.menu_select).setSelected(false);
                }
                if (thumbnailContainer != null) {
                    if (!(currentIndex < 0 || currentIndex > thumbnailContainer.getChildCount() - 1)) {
                        thumbnailContainer.getChildAt(currentIndex).setSelected(false);
                    }
                    if (position >= 0 && position <= thumbnailContainer.getChildCount() - 1) {
                        if (position >= currentIndex) {
                            // Moving forward scrolls right just enough to bring the thumbnail's
                            // right edge into view: right 600, scrollX 100 and width 400 give 100,
                            // while a thumbnail already in view gives a negative value that is
                            // clamped to 0.
                            int right = Math.max(0, thumbnailContainer.getChildAt(position).getRight() - thumbnailScroll.getScrollX() - thumbnailScroll.getWidth());
                            thumbnailScroll.smoothScrollBy(right, 0);
                        } else {
                            // Moving back scrolls left by the distance the thumbnail's left edge
                            // sits before scrollX: left 50 and scrollX 120 give -70, while a
                            // thumbnail already past that edge gives 0.
                            int left = Math.min(thumbnailContainer.getChildAt(position).getLeft() - thumbnailScroll.getScrollX(), 0);
                            thumbnailScroll.smoothScrollBy(left, 0);
                        }
                        thumbnailContainer.getChildAt(position).setSelected(true);
                    }
                }
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
        PhotoPagerAdapter adapter = new PhotoPagerAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentIndex);
        // The start thumbnail is highlighted here because the thumbnails were built before the
        // pager existed.
        if (currentIndex >= 0 && currentIndex <= thumbnailContainer.getChildCount() - 1) {
            thumbnailContainer.getChildAt(currentIndex).setSelected(true);
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only GIF pages hold a GifDrawable, which is recycled to free its memory once the
            // page leaves the pager; PhotoView pages are only removed.
            container.removeView((View) object);
            if (object instanceof GifImageView && ((GifImageView) object).getDrawable() instanceof GifDrawable) {
                ((GifDrawable) ((GifImageView) object).getDrawable()).recycle();
            }
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            String path = photoList.get(position);
            // GIF paths are decoded from a local file into a GifDrawable so they animate. If
            // reading fails, the exception is logged and the page stays blank. Tapping the page
            // finishes the activity, as a tap on a still photo does.
            if (ForumImageHelper.isGifUrl(path)) {
                GifImageView imageView = new GifImageView(container.getContext());
                File f = new File(path);
                try {
                    imageView.setImageDrawable(new GifDrawable(f));
                } catch (IOException e) {
                    Logger.logException(e);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoReViewActivity.this.finish();

                    }
                });
                // -2 is WRAP_CONTENT for both width and height.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        -2, -2));
                container.addView(imageView, -2, -2);
                return imageView;
            }
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setMaximumScale(10);
            photoView.setOnPhotoTapListener((view, x, y) -> finish());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(
                    -2, -2));
            String realPath = path;
            if (!path.startsWith("http:") && !path.startsWith("https:")) {
                realPath = "file://" + path;
            }
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.url(realPath);
            builder.into(photoView);
            ImageLoader.displayImage(PhotoReViewActivity.this, builder.build());
            container.addView(photoView, -2, -2);

            return photoView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view itself, since instantiateItem returns the view it adds.
            return arg0 == arg1;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_review;
    }

    /**
     * Builds a 50 by 50 dp center-cropped thumbnail with a 10 dp right margin, tagged with its
     * path. The index is fixed at creation, so a tap jumps the pager to that photo's page.
     */
    private ImageView addThumbnail(final String path, final int index) {
        CustomGifImageView thumbnailImage = (CustomGifImageView) getLayoutInflater().inflate(R.layout.item_photo_thumbnail, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(50),
                DensityUtils.dp2px(50));
        params.rightMargin = DensityUtils.dp2px(10);
        thumbnailImage.setLayoutParams(params);
        thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailImage.setTag(path);
        thumbnailImage.setBackgroundResource(R.drawable.bt);
        thumbnailContainer.addView(thumbnailImage);

        thumbnailImage.setOnClickListener(view -> pager.setCurrentItem(index));
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(path);
        builder.into(thumbnailImage);
        ImageLoader.displayImage(PhotoReViewActivity.this, builder.build());
        return thumbnailImage;
    }
}
