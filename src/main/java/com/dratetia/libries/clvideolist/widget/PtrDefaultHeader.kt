/*
 * Acts as the refresh header by inflating a loading view into itself. As a PtrUIHandler it starts
 * that loading animation when a refresh is prepared and stops it when the refresh completes,
 * leaving the other callbacks empty.
 */
package com.dratetia.libries.clvideolist.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.dratetia.libraries.clui.tips.CLPageLoadingView
import com.dratetia.libries.clvideolist.R

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrUIHandler
import `in`.srain.cube.views.ptr.indicator.PtrIndicator

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that Java callers and
 * layout inflation look for.
 */
class PtrDefaultHeader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), PtrUIHandler {

    private val viewHeader: View
    private val loadingView: CLPageLoadingView

    override fun onUIReset(ptrFrameLayout: PtrFrameLayout) {

    }

    override fun onUIRefreshPrepare(ptrFrameLayout: PtrFrameLayout) {
        loadingView.startLoading()
    }

    override fun onUIRefreshBegin(ptrFrameLayout: PtrFrameLayout) {

    }

    override fun onUIRefreshComplete(ptrFrameLayout: PtrFrameLayout) {
        loadingView.stopLoading()
    }

    override fun onUIPositionChange(ptrFrameLayout: PtrFrameLayout, isUnderTouch: Boolean, status: Byte, ptrIndicator: PtrIndicator) {

    }

    init {
        // With this as root, the layout is attached and the root is returned, so viewHeader is
        // this frame itself and the loading view is found inside it.
        viewHeader = LayoutInflater.from(context).inflate(R.layout.cl_video_refresh_head, this)
        loadingView = viewHeader.findViewById(R.id.xlistview_header_arrow)
    }
}
