/*
 * Hot-list variant of the activity list fragment: it supplies a HotActivityViewModel and is built
 * with its forum id stored in arguments.
 */
package com.dratetia.libraries.clcommunity.ui.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.ui.activity.vm.ActivityListViewModel
import com.dratetia.libraries.clcommunity.ui.activity.vm.HotActivityViewModel

class FragmentActivityHot : FragmentActivityBase() {

    override fun getViewModel(): ActivityListViewModel {
        // Scoped to this fragment, so the same model instance is returned across view recreation.
        return ViewModelProviders.of(this).get(HotActivityViewModel::class.java)
    }

    companion object {
        fun newInstance(fid: String): FragmentActivityHot {
            val bundle = Bundle()
            // The base class reads this "fid" key in onCreateView.
            bundle.putString("fid", fid)
            val hot = FragmentActivityHot()
            hot.arguments = bundle
            return hot
        }
    }
}
