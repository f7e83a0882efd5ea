/*
 * A vertical LinearLayout that inflates the recommendation layout into itself and appends ad views
 * sized from the screen width. The constructor stores itemWidth as the screen width divided by
 * 3.5. addAdView reuses that width to size, pad and add each ad.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.clad.view.AdInfoView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ForumRecommendView extends LinearLayout {

    AppCourierClient courierClient = Courier.getInstance().create(AppCourierClient.class);

    private float itemWidth;

    public ForumRecommendView(Context context) {
        this(context, null);
    }

    public ForumRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.clcom_topic_recommend_layout, this);
        // On a 1080 px wide screen this gives 1080 / 3.5 ≈ 308.57 px.
        itemWidth = ScreenUtils.getScreenWidth(context) / 3.5f;
    }

    public void addAdView(AdInfoView ad, boolean left) {
        // Only left == true adds the ad; with false the call changes nothing.
        if (left) {
            // A view may have only one parent, so the ad is detached from any previous container;
            // without this addView throws IllegalStateException.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            // Height is two thirds of the width: 308.57 × 0.6667 ≈ 205.7, so the cast yields a 308
            // × 205 image.
            float imgHeight = 0.66666667f * itemWidth;
            ad.setImageSize(((int) itemWidth), ((int) imgHeight));
            final int padding = DensityUtils.dp2px(10f);
            ad.setPadding(padding, padding, padding, padding);
            addView(ad);
        }
    }

}
