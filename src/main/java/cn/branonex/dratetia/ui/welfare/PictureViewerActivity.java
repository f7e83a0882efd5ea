/*
 * Shows a swipeable gallery of image URIs passed in the launching intent, starting at a given
 * page. onCreate builds a ViewPager whose page listener keeps currentPage and the "n/total" label
 * in step. Tapping any image returns currentPage to the caller as the "index" result and closes
 * the screen.
 */
package cn.branonex.dratetia.ui.welfare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.AppUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PictureViewerActivity extends cn.branonex.dratetia.ui.BaseActivity {

    /**
     * Zero-based index of the page on screen. It is set in onCreate, updated by the page listener
     * and read when an image is tapped.
     */
    private int currentPage;

    private int pageCount;

    private TextView indexView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "data" extra holds the image URIs in page order, and pageCount is fixed from its
        // size here.
        final java.util.List<String> images = getIntent().getStringArrayListExtra("data");
        pageCount = images.size();
        currentPage = getIntent().getIntExtra("index", 0);
        setContentView(R.layout.activity_picture_viewer);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImagePagerAdapter(images));
        viewPager.setOnPageChangeListener(new PageChangeListener());
        indexView = (TextView) findViewById(R.id.pageIndexView);
        // The label is one-based: opening at index 2 with 5 images shows "3/5".
        indexView.setText((currentPage + 1) + "/" + pageCount);
        viewPager.setCurrentItem(currentPage);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<String> images;

        private ImagePagerAdapter(List<String> images) {
            // A null list becomes an empty one, so getCount returns 0 for it.
            this.images = images == null ? new ArrayList<String>() : images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // The view itself is the key for this page, which is why isViewFromObject compares by
            // identity. It is added to the container before it is returned, as PagerAdapter
            // expects.
            ImageLoader.getInstance().displayImage(images.get(position), imageView, AppUtils.getImageOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Return the page being viewed to the caller
                    Intent data = new Intent().putExtra("index", currentPage);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key returned by instantiateItem is the ImageView, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // Uses the same one-based format as the first label, so position 0 of 4 gives "1/4".
            indexView.setText(String.format("%d/%d", currentPage+1, pageCount));
        }
    }

    @Override
    public void onClick(View v) {

    }
}
