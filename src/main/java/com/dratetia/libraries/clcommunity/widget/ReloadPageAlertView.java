/*
 * A RelativeLayout that inflates a loading and tip layout and starts in the loading state. The
 * page alert view is hidden right after inflation, and the loading view keeps the visibility its
 * layout gives it.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clcommunity.R;
import cn.branonex.dratetia.widget.PageAlertView;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ReloadPageAlertView extends RelativeLayout {

    private PageAlertView alertView;
    private View loadingView;

    public ReloadPageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.clcom_widget_loading_data_tip, this);
        alertView = (PageAlertView) findViewById(R.id.alert_layout);
        loadingView = findViewById(R.id.dratetia_loading_view);
        // Hidden at start so only the loading view shows until the alert is made visible
        // elsewhere.
        alertView.setVisibility(View.GONE);
        // The container itself is made non-clickable, so taps on it are not taken as clicks by
        // this view.
        setClickable(false);
    }

}
