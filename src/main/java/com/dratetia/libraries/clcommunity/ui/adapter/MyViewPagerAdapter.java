/*
 * Shows banner images in a ViewPager that loops when there is more than one banner, and supplies
 * an indicator icon through IconPagerAdapter. Each page is a new ImageView loaded from the banner
 * picture. A tap opens the banner link through courierClient when it is set, then calls
 * onBannerClick, an empty public method that subclasses can override.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.banner.BannerItem;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

    AppCourierClient courierClient;
    private List<BannerItem> banners = new ArrayList<>();
    private Context context;

    @Override
    public int getIconResId(int position) {
        // Every indicator position uses the same selector drawable.
        return R.drawable.clcom_selector_information_indicator;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The remainder maps the endless position onto a real banner; with 3 banners, position 7
        // shows banner 1. getCount returns 0 for an empty list, so the pager does not reach this
        // line then.
        BannerItem b = banners.get(position % banners.size());

        ImageView iv = new ImageView(container.getContext());
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        {
            Context context = container.getContext();

            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();

            builder.url(b.pic);

            builder.into(iv);

            // A flat grey colour shows until the picture finishes loading.
            builder.placeholder(new ColorDrawable(0xffe9e9e9));

            ImageLoader.load(context, builder.build());
        }
        container.addView(iv);

        iv.setOnClickListener(createBannerClickListener("banner", b.link));
        return iv;
    }

    private View.OnClickListener createBannerClickListener(final String title, final String link) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courierClient != null) {
                    courierClient.openUrl(v.getContext(), link, "");
                }

                // This runs even when courierClient is null, and always with the title "banner".
                onBannerClick(v.getContext(), title, link);
            }
        };
    }

    /**
     * 当banner被点击后调用
     */
    public void onBannerClick(Context ctx, String title, String link) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!(object instanceof View)) {
            return;
        }
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    // 指示器使用的真实 banner 数量，只有一张时不显示
    public int a() {
        // Returns 0 for one banner or none, which matches getCount only looping when there are two
        // or more banners.
        if (banners.size() > 1) {
            return banners.size();
        }
        return 0;
    }

    @Override
    public int getCount() {
        // Two or more banners loop endlessly, one banner gives a single fixed page, and none gives
        // no pages.
        if (banners.size() > 1) {
            return Integer.MAX_VALUE;
        } else if (banners.size() == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE forces all pages to be recreated on notifyDataSetChanged, so a new banner
        // list shows at once.
        return POSITION_NONE;
    }
}
