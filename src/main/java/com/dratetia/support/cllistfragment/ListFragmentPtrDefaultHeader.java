/*
 * Header view for the pull-to-refresh frame; ListFragmentPtrRefresh creates one and forwards the
 * frame's callbacks to it through its handler list. Each constructor runs the same initView, so
 * every way of creating it gets the loading view.
 */
package com.dratetia.support.cllistfragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dratetia.libraries.clui.tips.CLPageLoadingView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Default pull-to-refresh header; only onUIRefreshPrepare and onUIRefreshComplete act, starting
 * and stopping the loading animation.
 */
public class ListFragmentPtrDefaultHeader extends FrameLayout implements PtrUIHandler {

    private View headerView;
    /**
     * Set in initView, which every constructor runs before any callback can reach this view.
     */
    private CLPageLoadingView loadingView;

    public ListFragmentPtrDefaultHeader(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout to this FrameLayout and returns this
        // same view, so the lookup searches the inflated children.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.cllistfragment_widget_list_pull_refresh_headview, this);
        loadingView = headerView.findViewById(R.id.xlistview_header_arrow);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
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

    public ListFragmentPtrDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListFragmentPtrDefaultHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
