/*
 * A LinearLayout that inflates a recommendation list layout holding an item container and a "more"
 * button. It also hands out layout params for divider rows. getDividerLayoutParams creates them on
 * first call and returns the same instance after that.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RecommendationListView extends LinearLayout {

    private LinearLayout listLayout;
    private TextView moreButton;
    private LayoutParams dividerLayoutParams;

    AppCourierClient courierClient = Courier.getInstance().create(AppCourierClient.class);

    public RecommendationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecommendationListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children become children of this view and the
        // lookups below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_forum_topic_recommendation_list, this, true);
        listLayout = (LinearLayout) findViewById(R.id.forum_recommend_list_layout);
        moreButton = (TextView) findViewById(R.id.forum_recommend_more_button);
    }

    public LayoutParams getDividerLayoutParams() {
        if (dividerLayoutParams == null) {
            // The params are full width and 0.7 dp tall, converted to px by DensityUtils.
            dividerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(0.7f));
        }
        // Every caller gets the same object, so all dividers added with it share one LayoutParams,
        // and changing its fields changes all of them.
        return dividerLayoutParams;
    }
}
