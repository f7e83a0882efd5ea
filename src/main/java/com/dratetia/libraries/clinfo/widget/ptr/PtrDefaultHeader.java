/*
 * Provides the pull-to-refresh header: a layout inflated into this frame whose loading indicator
 * runs between the prepare and complete refresh callbacks. Only onUIRefreshPrepare and
 * onUIRefreshComplete act; reset, begin and position changes leave the view as it is.
 */
package com.dratetia.libraries.clinfo.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clui.tips.CLPageLoadingView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PtrDefaultHeader extends FrameLayout implements PtrUIHandler {

    public PtrDefaultHeader(Context context) {
        super(context);
        initView(context);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private View headerView;
    private CLPageLoadingView loadingView;

    /**
     * Called from every constructor; the layout is attached to this frame, so the returned view is
     * the frame itself and the indicator is looked up inside it.
     */
    protected void initView(Context context) {
        headerView = LayoutInflater.from(context).inflate(R.layout.clinfo_widget_list_pull_refresh_headview, this);
        loadingView = (CLPageLoadingView) headerView.findViewById(R.id.xlistview_header_arrow);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Started when a refresh is about to run and stopped in onUIRefreshComplete, so the
        // indicator animates only during that span.
        loadingView.startLoading();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        loadingView.stopLoading();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

}
