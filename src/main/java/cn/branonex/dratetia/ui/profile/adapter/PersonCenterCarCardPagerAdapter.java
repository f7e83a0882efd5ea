/*
 * Feeds a ViewPager with full-size, center-cropped images, one per MainHeadViewCommonModel, each
 * loaded from its pic field through the shared ImageLoader. setItems copies the caller's list into
 * the adapter's own list and asks the pager to rebuild. Tapping a page logs an analytics event and
 * opens CommonBrowserActivity on that item's link. The two a methods implement interface c.
 */
package cn.branonex.dratetia.ui.profile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.model.main.MainHeadViewCommonModel;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterCarCardPagerAdapter extends PagerAdapter implements com.viewpagerindicator.c{

    /**
     * Owned by the adapter and never reassigned; setItems refills it in place, so later changes to
     * the caller's list do not reach the pager.
     */
    private List<MainHeadViewCommonModel> items = new ArrayList<MainHeadViewCommonModel>();
    private Activity activity;

    public PersonCenterCarCardPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null argument simply empties the pager.
     */
    public void setItems(List<MainHeadViewCommonModel> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page builds its ImageView from the activity, so without one no page view is made.
        if (activity == null) {
            return null;
        }
        final MainHeadViewCommonModel item = items.get(position);
        ImageView img = new ImageView(activity);
        img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(item.pic, img, ImageOptions.getDefaultOptions());

        container.addView(img);
        // The tap is tagged "banner", so the logged label reads banner_ followed by the link.
        img.setOnClickListener(createClickListener("banner", item.link));
        return img;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged destroy and recreate every live page, so
        // new items show even at positions that already had a page.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            // Removes the same ImageView that instantiateItem added, which works because
            // isViewFromObject treats the page view itself as the key.
            container.removeView((View) object);
        }
    }

    @Override
    public int a(int position) {
        // Every position gets the same drawable.
        return R.drawable.selector_information_indicator;
    }

    @Override
    public int a() {
        // Returns 0 unless there are at least two items, e.g. 3 items give 3 but 1 item gives 0.
        return items.size() > 1 ? items.size() : 0;
    }
    private View.OnClickListener createClickListener(String postFix, final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event label is postFix, an underscore, then the url; the same url is handed
                // to the browser as the news_url extra.
                Analytics.onEvent(activity, "300_shouye_click_1", postFix + "_" + url);

                Intent intent = new Intent(activity, CommonBrowserActivity.class);
                intent.putExtra("news_url", url);
                activity.startActivity(intent);
            }
        };
    }
}
