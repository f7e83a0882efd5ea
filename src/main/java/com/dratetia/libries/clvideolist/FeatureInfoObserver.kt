/*
 * Forwards each FeatureInfo change from an observed LiveData to the default EventBus, wrapped in a
 * FeatureInfoHolder whose info may be null.
 */
package com.dratetia.libries.clvideolist

import androidx.lifecycle.Observer
import com.dratetia.libries.clvideolist.model.FeatureInfo
import org.greenrobot.eventbus.EventBus

object FeatureInfoObserver : Observer<FeatureInfo> {

    override fun onChanged(t: FeatureInfo?) {
        EventBus.getDefault().post(StaggerVideoListFragment.FeatureInfoHolder().apply {
            info = t
        })
    }
}
