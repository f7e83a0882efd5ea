/*
 * Shows a full-screen, zoomable pager of photos passed in the intent, with a position counter and
 * a bottom service bar. onCreate builds the pager and then loads the photo list, the service items
 * and the start index from the intent. Tapping a photo closes the screen. A long press downloads
 * the current photo's high-size image through Glide, copies it into the image save directory and
 * registers it with the media store. The saving flag allows only one save per visited page. A page
 * change or a failed copy clears it.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.params.CarPicList;
import cn.branonex.baojia.model.PicCommonModel;
import cn.branonex.baojia.model.PicModel;
import cn.branonex.baojia.ui.pic.widget.BottomServiceView;
import cn.branonex.baojia.utils.ViewPagerUtils;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.FileUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CarShowNewPhotoActivity extends BaseActionBarActivity implements View.OnClickListener {

    private ArrayList<PicModel> photoModels = new ArrayList<>();

    private ArrayList<PicCommonModel> serviceItems = new ArrayList<>();


    private ViewPager viewPager;

    private RequestManager requestManager;

    private View loadingView;

    private TextView countView;

    private BottomServiceView serviceView;


    /**
     * The service object created here is not stored in any field.
     */
    public CarShowNewPhotoActivity() {
        DataFactory.create(BaojiaService.class);
    }

    /**
     * Target directory for saved photos, as chosen by FileUtils for this context.
     */
    private File getPhotoDir() {
        return FileUtils.getImageSaveDir(this);
    }

    private void initViews() {
        countView = findViewById(R.id.text_count);
        loadingView = findViewById(R.id.bj_loading_view);
        serviceView = findViewById(R.id.bs_view);
        viewPager = (ViewPager) findViewById(R.id.photo_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving to another page clears the saving flag, so the new page can be saved
                // once.
                currentIndex = position;
                saving = false;
                updateCounter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new PhotoViewAdapter());
        loadingDialog.setCancelable(false);
    }


    /**
     * Shows a one-based position. For example, index 4 of 20 photos is shown as "5/20".
     */
    private void updateCounter() {
        countView.setText((currentIndex + 1) + "/" + photoModels.size());
        if (photoModels.size() < photoModels.size()
                && photoModels.size() - currentIndex - 1 < 30) { // 可刷新
            CarPicList list = new CarPicList();
            list.total = 1;
            EventBus.getDefault().post(list);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_show_photo_new);
        requestManager = Glide.with(this);
        initViews();
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        // Hides the loading view and releases the pager before the base class tears the activity
        // down.
        loadingView.setVisibility(View.GONE);
        ViewPagerUtils.release(viewPager);
        super.onDestroy();
    }

    private int currentIndex;

    /**
     * Replaces the empty starting lists with the intent's lists. Either one may be null when its
     * extra is missing, and getCount treats a null list as empty.
     */
    public void loadIntentData() {
        photoModels = getIntent().getParcelableArrayListExtra("extra_need_photo_model_list");
        serviceItems = getIntent().getParcelableArrayListExtra("extra_botton_service");
        currentIndex = getIntent().getIntExtra("extra_need_photo_current_index", 0);

        // The adapter is notified before setCurrentItem so the pager knows the page count when it
        // jumps to the start index.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex);

        updateCounter();
        serviceView.setDataToView(serviceItems);

    }

    /**
     * Packs the photo list, the service items and the start index under the keys that
     * loadIntentData reads, then starts the viewer.
     */
    public static void launch(Context context,
                              ArrayList<PicModel> models,
                              int index, ArrayList<PicCommonModel> items) {
        Intent intent = new Intent(context, CarShowNewPhotoActivity.class);
        intent.putParcelableArrayListExtra("extra_need_photo_model_list", models);
        intent.putParcelableArrayListExtra("extra_botton_service", items);
        intent.putExtra("extra_need_photo_current_index", index);
        context.startActivity(intent);
    }

    /**
     * Adds the saved file to the media store and then broadcasts a scan request for it. If
     * insertImage cannot find the file, the trace is printed and no broadcast is sent.
     */
    private void scanFile(File file) { // 插入数据库
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            // 最后通知图库更新
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scannerIntent.setData(Uri.fromFile(file));
            sendBroadcast(scannerIntent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by a long press to block repeated saves. It is cleared on a page change or a failed
     * copy, but not after a successful save, so a second long press on the same page is ignored.
     */
    private boolean saving;

    /**
     * Copies the file in 1024-byte chunks until read reports the end. try-with-resources closes
     * both streams even when a read or write throws.
     */
    public void copyFile(File oldFile, File targetFile) throws IOException {
        try (InputStream inBuff = new FileInputStream(oldFile);
             OutputStream outBuff = new FileOutputStream(targetFile)) {
            byte[] b = new byte[1024];
            int len;
            while ((len = inBuff.read(b)) > 0) {
                outBuff.write(b, 0, len);
            }
        }
    }

    public class PhotoViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Handles a missing or empty photo list by reporting no pages.
            if (photoModels == null || photoModels.size() == 0) return 0;
            return photoModels.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView allowing up to 10x zoom, and a tap on it closes the
            // activity.
            final PhotoView photoView = new PhotoView(container.getContext());

            photoView.setMaximumScale(10);
            photoView.setOnPhotoTapListener((view, x, y) -> finish());

            ViewGroup.LayoutParams sv_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            photoView.setLayoutParams(sv_params);

            // Requests the high-size variant of the page's URL through formatUrl. SOURCE disk
            // caching keeps the downloaded source data on disk.
            DrawableTypeRequest<String> request =
                    requestManager.load(formatUrl(photoModels.get(position).getUrl(), photoModels.get(position).getHigh_size()));
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);

            // The shared loading view is shown when a page's load starts and hidden when its
            // drawable is ready.
            request.into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onStart() {
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    loadingView.setVisibility(View.GONE);
                    photoView.setImageDrawable(resource);
                }
            });

            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed both when a save is already
                    // in progress and after starting one.
                    if (saving) {
                        return false;
                    }
                    saving = true;
                    // Saves the photo currently shown by the pager, which is not necessarily the
                    // page this view was created for.
                    PicModel picModel = photoModels.get(viewPager.getCurrentItem());
                    requestManager.load(formatUrl(picModel.getUrl(), picModel.getHigh_size())).downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                            File file = getPhotoDir();
                            try {
                                // The file is named with the current millisecond time plus ".jpg",
                                // so successive saves do not overwrite each other.
                                File targetFile = new File(file, System.currentTimeMillis() + ".jpg");
                                copyFile(resource, targetFile);
                                scanFile(targetFile);
                                Toast.makeText(CarShowNewPhotoActivity.this, "图片已成功保存至:" + targetFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                saving = false;
                                Toast.makeText(CarShowNewPhotoActivity.this, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    return false;
                }
            });

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Fills the "{0}" placeholder in a photo URL with the high-size value. For example,
     * "img_{0}.jpg" with "800" becomes "img_800.jpg". The URL is returned unchanged when it is
     * null, has no placeholder, or the size is null or empty.
     */
    private String formatUrl(String url, String highSize) {
        if (url == null || !url.contains("{0}") || highSize == null || TextUtils.isEmpty(highSize)) {
            return url;
        } else {
            return url.replace("{0}", highSize);
        }
    }

    @Override
    public void onClick(View view) {
    }

}
