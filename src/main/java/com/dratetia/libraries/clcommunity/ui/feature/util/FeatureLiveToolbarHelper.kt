/*
 * Builds a vertical header holding the feature name and a LiveCommentLayout, and keeps that header
 * and the toolbar title in step with the activity-scoped FeatureLiveViewModel. Both observers are
 * attached with observeForever in init, so they ignore lifecycle and stay until release() removes
 * them. release() must be called when the page is done.
 */
package com.dratetia.libraries.clcommunity.ui.feature.util

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.feature.FeatureDetail
import com.dratetia.libraries.clcommunity.model.live.FeatureSource
import com.dratetia.libraries.clcommunity.ui.feature.view.LiveCommentLayout
import com.dratetia.libraries.clcommunity.ui.feature.vm.FeatureLiveViewModel

/**
 * The live feature page's title and its list header: the feature's name, and the live room's
 * comments as they arrive. [release] stops following the page's view model.
 */
class FeatureLiveToolbarHelper(activity: FragmentActivity, private val toolbar: ClToolbar?) {

    /**
     * Scoped to the activity, so this helper shares the instance that the page's other parts get
     * from the same activity.
     */
    private val viewModel = ViewModelProviders.of(activity).get(FeatureLiveViewModel::class.java)
    private val nameView = TextView(activity)
    private val commentLayout = LiveCommentLayout(activity, null)

    val headerView: ViewGroup = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        addView(nameView)
        addView(commentLayout)
    }

    /**
     * Ignores a null detail; otherwise the same name goes to the toolbar's middle title and to the
     * header.
     */
    private val detailObserver = Observer<FeatureDetail> { detail ->
        if (detail != null) {
            toolbar?.setMiddleTitle(detail.name)
            nameView.text = detail.name
        }
    }

    /**
     * Each emission's items are passed to showComment one by one; null data shows nothing.
     */
    private val commentObserver = Observer<Resource2<List<FeatureSource>>> { comments ->
        comments?.data?.forEach { commentLayout.showComment(it) }
    }

    init {
        viewModel.featureInfo.observeForever(detailObserver)
        viewModel.forums.observeForever(commentObserver)
    }

    fun release() {
        viewModel.featureInfo.removeObserver(detailObserver)
        viewModel.forums.removeObserver(commentObserver)
    }
}
