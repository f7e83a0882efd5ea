/*
 * Shows one category's pictures full size in a ViewPager whose pages are built directly from the
 * pictures list, so that list is the state shared by the adapter, the counter and the event
 * handler. The launch extras supply the loaded pictures and the start index. onCreate copies them
 * in, reads the expected total and registers on the default EventBus. From then on the counter
 * decides when to ask for more. Each batch that arrives is appended to the list, clears the asked
 * flag and refreshes the pager, which only ever grows its page count.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarPicModel;
import cn.branonex.baojia.params.CarPicList;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The full-size pager over one category's pictures, opened from the category grid at the tapped
 * picture. The counter reads against the category's count; near the end of what is loaded it asks
 * the grid for its next page (a CarPicList with total 1) and takes the pictures the grid posts.
 * A tap closes it.
 */
public class CarShowPhotoActivity extends BaseActionBarActivity {

    /**
     * Holds every picture shown; pages index straight into it by position, and it only grows.
     */
    private final ArrayList<CarPicModel> pictures = new ArrayList<>();
    private ViewPager viewPager;
    private TextView countView;
    /**
     * Zero-based page on screen, kept in step by the page listener.
     */
    private int currentIndex;
    /**
     * Total pictures the category holds, which can be larger than what is loaded so far.
     */
    private int pictureCount;
    /**
     * True from the request for more until pictures arrive, so paging near the end posts one
     * request rather than one per page.
     */
    private boolean asked;

    /**
     * The picture count is passed as a string and parsed in onCreate.
     */
    public static void launch(Context context, ArrayList<CarPicModel> pictures, int index, String carId,
                              String pictureCount, int from, String askCarId, String bottomButtonJson,
                              String guidePrice) {
        Intent intent = new Intent(context, CarShowPhotoActivity.class);
        intent.putExtra("extra_pictures", pictures);
        intent.putExtra("extra_index", index);
        intent.putExtra("extra_car_id", carId);
        intent.putExtra("extra_picture_count", pictureCount);
        intent.putExtra("extra_from", from);
        intent.putExtra("extra_ask_price_car_id", askCarId);
        intent.putExtra("extra_bottom_button", bottomButtonJson);
        intent.putExtra("extra_guide_price", guidePrice);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_show_photo_new);
        findViewById(R.id.bj_loading_view).setVisibility(View.GONE);
        findViewById(R.id.bs_view).setVisibility(View.GONE);
        countView = findViewById(R.id.text_count);
        ArrayList<CarPicModel> given = (ArrayList<CarPicModel>) getIntent().getSerializableExtra("extra_pictures");
        if (given != null) {
            pictures.addAll(given);
        }
        // A missing or non-numeric count makes parseInt throw, so the count falls back to the
        // number of pictures given, and then no more are ever asked for.
        try {
            pictureCount = Integer.parseInt(getIntent().getStringExtra("extra_picture_count"));
        } catch (Exception e) {
            pictureCount = pictures.size();
        }
        currentIndex = getIntent().getIntExtra("extra_index", 0);
        viewPager = findViewById(R.id.photo_view_pager);
        viewPager.setAdapter(new PictureAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateCounter();
            }
        });
        viewPager.setCurrentItem(currentIndex);
        EventBus.getDefault().register(this);
        // Sets the first counter text and, if the start page is already near the end of what is
        // loaded, asks for more right away.
        updateCounter();
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus holds no reference to a closed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The total shown is the larger of the expected count and the loaded count, so it never reads
     * less than the pages that exist. More are asked for once fewer than five loaded pictures lie
     * beyond the current one: with 20 loaded of 60 and index 16, 20 - 16 - 1 = 3, so a CarPicList
     * with total 1 is posted while the text reads "17/60".
     */
    private void updateCounter() {
        countView.setText((currentIndex + 1) + "/" + Math.max(pictureCount, pictures.size()));
        if (!asked && pictures.size() < pictureCount && pictures.size() - currentIndex - 1 < 5) {
            asked = true;
            CarPicList more = new CarPicList();
            more.total = 1;
            EventBus.getDefault().post(more);
        }
    }

    /**
     * An event whose pics is null changes nothing and leaves the asked flag as it was. Otherwise
     * the pictures are appended, the flag cleared and the counter rechecked, which can ask again
     * at once.
     */
    @Subscribe
    public void onEventCarPhote(CarPicList list) {
        if (list.pics != null) {
            pictures.addAll(list.pics);
            asked = false;
            // By default PagerAdapter keeps existing pages on notify, so this only extends the
            // page count.
            viewPager.getAdapter().notifyDataSetChanged();
            updateCounter();
        }
    }

    /**
     * Each page is a bare ImageView showing the picture's big image; the view itself is the page
     * key, so isViewFromObject compares identity.
     */
    private class PictureAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            // Tapping any picture closes the screen.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.displayImage(CarShowPhotoActivity.this,
                    new ImageRequest.ImageRequestBuilder().url(pictures.get(position).getBigPic()).into(image).build());
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the page's view when the pager moves it out of its kept range.
            container.removeView((View) object);
        }
    }
}
