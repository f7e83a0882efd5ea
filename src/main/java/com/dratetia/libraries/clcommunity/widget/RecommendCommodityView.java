/*
 * Renders one recommended product card. initViews sizes the image from the display width and finds
 * the child views. setViewData stores a ProductInfo and fills the card, and a click on the card
 * opens the product URL. bindData fills the card in a fixed order: image, title, subtitle, current
 * price with postage badge, original price, then coupon. The subtitle, postage badge and coupon
 * row are only ever switched to VISIBLE here, never back to hidden.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.statistics.Statistics;
import com.dratetia.libraries.clcommunity.model.commodity.ProductInfo;
import com.dratetia.libraries.clcommunity.utils.ImageSize;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.ActivityFragment;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RecommendCommodityView extends LinearLayout implements View.OnClickListener {

    /**
     * Created once per view from the Courier singleton; onClick still checks it for null before
     * use.
     */
    final AppCourierClient courierClient = Courier.getInstance().create(AppCourierClient.class);

    private ImageView imageView;
    private LinearLayout couponLayout;
    private TextView titleView, subTitleView, cpriceView, opriceView, postageView, couponView;
    private ProductInfo viewData;

    /**
     * Side length in px of the square product image, computed once in initViews.
     */
    private int imageSize;

    public RecommendCommodityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecommendCommodityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        int width = ActivityFragment.getDisplayWidth(getContext());
        // This is 30% of the display width minus 10 dp on each side. On a 1080 px display at
        // density 3 it is 324 − 30 × 2 = 264 px.
        imageSize = (int) (width * 0.3) - DensityUtils.dp2px(10f) * 2;

        // Makes the whole card clickable and sends the click to onClick below.
        setClickable(true);
        setOnClickListener(this);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("");
        inflater.inflate(R.layout.clcom_forum_topic_recommend_commodity_view, this, true);

        imageView = (ImageView) findViewById(R.id.iv_commodity_img);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        cpriceView = (TextView) findViewById(R.id.tv_cprice);
        opriceView = (TextView) findViewById(R.id.tv_oprice);
        postageView = (TextView) findViewById(R.id.tv_baoyou);
        couponView = (TextView) findViewById(R.id.tv_coupon);

    }

    /**
     * A null argument clears the stored product but leaves the views showing what was bound
     * before.
     */
    public void setViewData(ProductInfo data) {
        viewData = data;
        if (viewData != null) {
            bindData();
        }
    }

    private void bindData() {
        // imageSize is applied to both dimensions, so the image is square whatever size the XML
        // gives it.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        imageView.setLayoutParams(layoutParams);
        // Requests a 320 × 320 variant of the picture; the size on screen comes from the layout
        // params set above, not from this request.
        String imgUrl = ImageUrlUtils.getSizedUrl(new ImageSize(320, 320), viewData.getPicture(), 0);
        // The image is decoded as ARGB_8888, and the default goods icon shows until loading
        // finishes.
        ImageRequest imageRequest = new ImageRequest.Builder()
                .url(imgUrl)
                .into(imageView)
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                .placeholder(R.drawable.clcom_icon_goods_default)
                .build();
        ImageLoader.display(getContext(), imageRequest);
        setTitleAndToday(viewData.getName());

        // An empty title leaves the subtitle's visibility as it was, while the next line still
        // replaces its text.
        if (!TextUtils.isEmpty(viewData.getTitle())) {
            subTitleView.setVisibility(VISIBLE);
        }
        subTitleView.setText(viewData.getTitle());
        if (viewData.getCprice() != null && viewData.getCprice().contains("")) {
            setCpriceAndPostage(viewData.getCprice().substring(1, viewData.getCprice().length()));
        } else {
            setCpriceAndPostage(viewData.getCprice());
        }

        bindOriginalPrice();

        bindCoupon();
    }

    private void bindCoupon() {
        if (!TextUtils.isEmpty(viewData.getCoupon_price())) {
            couponLayout.setVisibility(VISIBLE);
            couponView.setText(String.format("", viewData.getCoupon_price()));
        }
    }

    /**
     * A null original price leaves opriceView untouched. A price equal to the current one hides
     * it. String.equals is used, so "9.9" and "9.90" count as different and both stay visible.
     */
    private void bindOriginalPrice() {
        if (viewData.getOprice() != null) {
            if (viewData.getOprice().equals(viewData.getCprice())) {
                opriceView.setVisibility(GONE);
            } else {
                opriceView.setVisibility(VISIBLE);
                // setFlags replaces every paint flag, so ANTI_ALIAS is ORed in to keep smooth text
                // alongside the strike-through.
                opriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                opriceView.setText(viewData.getOprice());
            }
        }
    }

    /**
     * A null or empty title keeps whatever text the view already shows.
     */
    public void setTitleAndToday(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Reads viewData, so this needs a non-null product set first. An empty price changes neither
     * the price nor the badge. ispost == 1 shows the postage badge; any other value leaves it as
     * it was.
     */
    public void setCpriceAndPostage(String priceText) {
        if (!TextUtils.isEmpty(priceText)) {
            if (viewData.getIspost() == 1) {
                postageView.setVisibility(VISIBLE);
            }
            cpriceView.setText(priceText);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a URL the click does nothing; otherwise the URL is opened through courierClient
        // and an event is recorded.
        if (!TextUtils.isEmpty(viewData.getUrl())) {
            if (courierClient != null) {
                courierClient.openUrl(getContext(), viewData.getUrl(), "");
            }
            Statistics.tracker.onEvent(v.getContext(), "", "");
        }
    }
}
