/*
 * Each page is a bare ImageView built in code. The page position, kept in the fragment arguments,
 * picks the image.
 */
package guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;

/**
 * The pages of the "on the road" welcome guide: the way to work, then the way home.
 */
public class GuideFragments extends Fragment {

    private static final String ARG_POSITION = "position";
    /**
     * Indexed by position: 0 is the way to work and 1 is the way home.
     */
    private static final int[] IMAGES = {R.drawable.main_on_the_road_am, R.drawable.main_on_the_road_pm};

    public static GuideFragments newInstance(int position) {
        GuideFragments fragment = new GuideFragments();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, the first page is shown.
        int position = getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION);
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The position is clamped to the array: 5 shows index 1 and -1 shows index 0, so an
        // out-of-range page never throws.
        imageView.setImageResource(IMAGES[Math.max(0, Math.min(IMAGES.length - 1, position))]);
        return imageView;
    }
}
