/*
 * Supplies the default pull-to-refresh header, which inflates its layout into itself and reacts to
 * the frame's refresh callbacks. The loading animation runs from onUIRefreshPrepare until
 * onUIRefreshComplete, and onUIRefreshBegin plays a sound.
 */
package cn.branonex.dratetia.ui.extra.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.branonex.dratetia.R;

import com.dratetia.libraries.clui.tips.CLPageLoadingView;
import com.dratetia.support.clchelunhelper.voice.VoiceManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Header that starts and stops a loading view and plays a refresh sound. The onUIReset and
 * onUIPositionChange overrides ignore their calls.
 */
public class PtrDefaultHeader extends FrameLayout implements PtrUIHandler {

    private View rootView;
    /**
     * The same view is started in onUIRefreshPrepare and stopped in onUIRefreshComplete.
     */
    private CLPageLoadingView loadingView;

    public PtrDefaultHeader(Context context) {
        super(context);
        initView(context);
    }

    public PtrDefaultHeader(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public PtrDefaultHeader(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout to the header and returns the
        // header, so rootView is this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.dratetia_ptr_default_header_view, this);
        // onUIRefreshPrepare and onUIRefreshComplete both depend on this view being found in the layout.
        loadingView = (CLPageLoadingView) rootView.findViewById(R.id.ptr_loading_view);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Paired with stopLoading in onUIRefreshComplete; a prepare with no later complete leaves
        // the animation running.
        loadingView.startLoading();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The sound manager is looked up from the header's context on each call rather than held
        // in a field.
        VoiceManager.getInstance(getContext()).playRefreshSound();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Ends the animation that onUIRefreshPrepare started.
        loadingView.stopLoading();
    }
}
