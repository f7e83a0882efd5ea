/*
 * Turns a list of car pictures into ViewPager pages: each page is a new ImageView loaded by the
 * shared image loader, added to the pager when it is instantiated and removed when it is
 * destroyed.
 */
package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.module.cartype.model.detail.CarImageModel;

/** A car's pictures, one page each. */
public class CarImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<CarImageModel> images = new ArrayList<>();

    /** type tells the screens apart that show the pictures (2: a car type's detail). */
    public CarImagePagerAdapter(Context context, int type) {
        this.context = context;
    }

    /**
     * Copies the given list into its own, so later changes to the caller's list show only after
     * the next call; the list must not be null.
     */
    public void setImages(List<CarImageModel> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is its own view, as returned by instantiateItem, so only that view
        // matches it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        // Centre-crop fills the whole page and cuts off what overflows.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(images.get(position).getUrl(), view);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
