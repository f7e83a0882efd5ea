/*
 * Full-screen pager of car pictures, opened with a list and a start index in its intent. initViews
 * calls finish when the list is null or empty. Otherwise it builds a ViewPager whose adapter makes
 * one zoomable PhotoView per picture and loads each URL through Universal Image Loader with disk
 * caching. A text view shows the 1-based position against the list size, and PageChangeListener
 * receives later page changes.
 */
package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarPictureModel;
import cn.branonex.dratetia.ui.BaseActivity;

import com.dodola.rocoo.Hack;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class DisplaySingleCarPictureActivity extends BaseActivity {

    View loadingView;
    TextView indexText;
    private ViewPager picturePager;
    private PictureAdapter pictureAdapter;
    private DisplayImageOptions displayOptions;
    private int initialIndex;
    /**
     * Pictures from the "pictureList" extra; the adapter's page count and image URLs come from
     * here.
     */
    ArrayList<CarPictureModel> pictures;

    static {
        // References the hot-fix Hack class; never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The list travels as a Serializable extra, so CarPictureModel must be serializable; the index
     * is the 0-based page to open.
     */
    public static void start(Context context, ArrayList<CarPictureModel> pictures, int initialIndex) {
        Intent intent = new Intent(context, DisplaySingleCarPictureActivity.class);
        intent.putExtra("pictureList", pictures);
        intent.putExtra("index", initialIndex);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_activity_display_single_car_picture;
    }

    @Override
    protected void initViews() {
        pictures = (ArrayList<CarPictureModel>) getIntent().getSerializableExtra("pictureList");
        if (pictures == null || pictures.size() == 0) {
            finish();
        }
        initialIndex = getIntent().getIntExtra("index", 0);
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();
        loadingView = findViewById(R.id.loadingView);
        indexText = (TextView) findViewById(R.id.textview_index);
        picturePager = (ViewPager) findViewById(R.id.viewpager_picture);
        // Keeps two pages on each side of the current one alive, so neighbours are already loaded
        // when the user swipes to them.
        picturePager.setOffscreenPageLimit(2);
        picturePager.addOnPageChangeListener(new PageChangeListener(this));
        pictureAdapter = new PictureAdapter();
        picturePager.setAdapter(pictureAdapter);
        // Jumps to the requested page. The label adds 1, so index 0 in a list of 12 passes 1 and
        // 12 to the format string.
        picturePager.setCurrentItem(initialIndex);
        indexText.setText(getString(R.string.m_ct_single_picture_index, initialIndex + 1, pictures.size()));
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Each page's key object is the view itself, which is why isViewFromObject compares by
     * identity and destroyItem removes that view.
     */
    class PictureAdapter extends PagerAdapter {

        private PictureAdapter() {
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageView = createPictureView(container, position);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Builds one page: a PhotoView that zooms up to 10x, added to the pager and filled
         * asynchronously by ImageLoader from the picture's URL.
         */
        public View createPictureView(ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(container.getContext());
            imageView.setMaximumScale(10);
            imageView.setOnViewTapListener(new ViewTapListener(this));
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageLoader.getInstance().displayImage(pictures.get(position).getUrl(), imageView, displayOptions, new ImageLoadListener(this));
            container.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return imageView;
        }
    }
}
