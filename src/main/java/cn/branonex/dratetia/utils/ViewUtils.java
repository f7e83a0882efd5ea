package cn.branonex.dratetia.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import pl.droidsonroids.gif.GifDrawable;

public class ViewUtils {

    /**
     * Walks the tree depth first. BitmapDrawable bitmaps are recycled, so these views must not be
     * drawn with them again. Other drawable types are left untouched.
     */
    public static void recycleViewImages(View view) {
        if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            if (d instanceof GifDrawable) {
                ((GifDrawable) d).recycle();
            } else if (d instanceof BitmapDrawable) {
                ((BitmapDrawable) d).getBitmap().recycle();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleViewImages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Lets a pager go when its screen ends: its page listeners are dropped and its pages destroyed
     * (the adapter is taken off), so nothing keeps the pages' views and images.
     */
    public static void release(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(null);
    }
}
