/*
 * Shows a picture topic's images in a ViewPager that fills this frame, with one ImageView per page
 * built by the inner adapter from the list given to bind. Page changes, taps and long presses go
 * to the bound presenter. Until bind is called the list is empty, the pager has no adapter and any
 * event is dropped.
 */
package com.dratetia.libraries.clforum.information.widget.Altas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clforum.information.mvp.presenter.InformationAtlasPresenter;
import com.dratetia.libraries.clforum.model.information.AtlasDetailModel;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a picture topic, one page each: swiping tells the presenter which is shown, a tap
 * shows or hides the overlay and a long press shares the picture.
 */
public class ImageAtlasView extends FrameLayout {

    private final ViewPager pager;
    /**
     * Null until bind; every callback checks it first.
     */
    private InformationAtlasPresenter presenter;
    private List<AtlasDetailModel.Image> images = new ArrayList<>();

    public ImageAtlasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (presenter != null) {
                    presenter.onPageSelected(position);
                }
            }
        });
    }

    public void bind(InformationAtlasPresenter presenter, AtlasDetailModel.Data data) {
        this.presenter = presenter;
        // A null data, topic or image list gives an empty pager rather than an exception.
        List<AtlasDetailModel.Image> list = data != null && data.getTopic() != null ? data.getTopic().getImg() : null;
        images = list != null ? list : new ArrayList<AtlasDetailModel.Image>();
        // A new adapter on each bind makes the pager drop the pages it built from the old list.
        pager.setAdapter(new ImagePagerAdapter());
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its ImageView, as instantiateItem returns it.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            AtlasDetailModel.Image image = images.get(position);
            // A missing image or url leaves the page blank, but it still takes taps and long
            // presses.
            if (image != null && image.getUrl() != null) {
                ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                builder.url(image.getUrl());
                builder.into(imageView);
                ImageLoader.displayImage(container.getContext(), builder.build());
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.onImageClick();
                    }
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (presenter != null) {
                        // position is fixed when the page is built, so it always names this page's
                        // picture, whatever page is selected later.
                        presenter.onImageLongClick(position);
                    }
                    // Returning true consumes the long press, so no tap follows it.
                    return true;
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // A page that leaves the pager's offscreen range is removed here; swiping back
            // rebuilds it and loads its image again.
            container.removeView((View) object);
        }
    }
}
