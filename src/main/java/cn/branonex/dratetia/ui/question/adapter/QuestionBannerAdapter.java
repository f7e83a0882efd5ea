/*
 * Feeds a ViewPager with an endless loop of pages built from one list. The first entry of that
 * list carries only an online-user count, and the remaining entries are picture banners.
 * setBannerData rebuilds the list and calls notifyDataSetChanged. instantiateItem maps each pager
 * position onto the list by modulo: index 0 gets the inflated count header, and every other index
 * gets a clickable, cropped ImageView. A click hands the banner's jump URL to the courier client,
 * which is looked up once when the adapter is created.
 */
package cn.branonex.dratetia.ui.question.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.question.QuestionBannerModel;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.viewpagerindicator.c;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuestionBannerAdapter extends PagerAdapter implements c {

    /**
     * May be null; the click handler checks it before use.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    private List<QuestionBannerModel.DataBean.BannerBean> banners = new ArrayList<>();

    /**
     * Formats with Chinese locale grouping, e.g. 12345 gives "12,345". An int has no fraction, so
     * the one-digit limit and HALF_UP rounding leave the digits as they are. If formatting throws,
     * the plain String.valueOf text is kept.
     */
    private String formatCount(int count) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.CHINA);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        numberFormat.setMaximumFractionDigits(1);
        String s = String.valueOf(count);
        try {
            s = numberFormat.format(count);
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Returns the list size capped at 5 when there is more than one entry, otherwise 0. For
     * example, 7 entries give 5, and a list holding only the count entry gives 0.
     */
    @Override
    public int a() {
        if (banners.size() > 1) {
            return Math.min(banners.size(), 5);
        }
        return 0;
    }

    /**
     * Returns the same drawable resource for every index.
     */
    @Override
    public int a(int i) {
        return R.drawable.selector_banner_indicator;
    }

    /**
     * With more than one entry, the pager reports Integer.MAX_VALUE pages so the user can keep
     * swiping, and instantiateItem folds each position back with modulo. One entry, or none, gives
     * a single page.
     */
    @Override
    public int getCount() {
        if (banners.size() > 1) {
            return Integer.MAX_VALUE;
        }

        return 1;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        QuestionBannerModel.DataBean.BannerBean bannerBean = null;

        // Example with 3 entries: position 7 maps to index 1, a picture banner, and position 6
        // maps to index 0, the count header. An empty list leaves bannerBean null.
        if (!banners.isEmpty()) {
            bannerBean = banners.get(position % banners.size());
        }

        View item;
        // the first page shows the online count, the others show banner pictures
        if (!banners.isEmpty() && position % banners.size() != 0) {

            item = new ImageView(container.getContext());

            ((ImageView) item).setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final QuestionBannerModel.DataBean.BannerBean finalBannerBean = bannerBean;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCourierClient client = courierClient;
                    if (client != null) {
                        client.enterCommonBrowserActivity(container.getContext(), finalBannerBean.getJumpurl());
                    }
                }
            });

            Context context = container.getContext();
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.url(bannerBean.getPicture());
            builder.into((ImageView) item);
            ImageLoader.load(context, builder.build());
        } else {
            // Reached for index 0 and for an empty list. With no entry at all, the third picture
            // is shown in place of the count.
            item = View.inflate(container.getContext(), R.layout.vw_question_banner_template_head, null);
            ImageView thirdPic = (ImageView) item.findViewById(R.id.question_header_third_pic);
            RelativeLayout countView = (RelativeLayout) item.findViewById(R.id.question_header_count_view);


            if (bannerBean == null) {
                thirdPic.setVisibility(View.VISIBLE);
                countView.setVisibility(View.GONE);
            } else {
                thirdPic.setVisibility(View.GONE);
                countView.setVisibility(View.VISIBLE);
                TextView userNumber = (TextView) item.findViewById(R.id.question_header_user_number);

                // A non-numeric count is only logged, so the text view keeps whatever the layout
                // gave it.
                if (!TextUtils.isEmpty(bannerBean.getOnlineNum())) {
                    try {
                        userNumber.setText(formatCount(Integer.parseInt(bannerBean.getOnlineNum())));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The pager's key object is the view itself; isViewFromObject compares it by identity and
        // destroyItem removes it.
        container.addView(item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so new
     * banner data also replaces pages already on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Null data keeps the current list. Otherwise the list is cleared and a new count entry goes
     * first, so after this call index 0 is always the count page and banners start at index 1.
     */
    public void setBannerData(QuestionBannerModel.DataBean dataBean) {
        if (dataBean != null) {
            banners.clear();
            QuestionBannerModel.DataBean.BannerBean countBanne = new QuestionBannerModel.DataBean.BannerBean();
            countBanne.setOnlineNum(dataBean.getOnline_num());
            banners.add(countBanne);

            if (dataBean.getBanner() != null && !dataBean.getBanner().isEmpty()) {
                banners.addAll(dataBean.getBanner());
            }
            notifyDataSetChanged();
        }
    }
}
