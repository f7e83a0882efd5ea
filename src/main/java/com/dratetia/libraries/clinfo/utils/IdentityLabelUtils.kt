package com.dratetia.libraries.clinfo.utils

import android.view.View
import com.dratetia.libraries.clinfo.widget.PersonalIdentityView
import com.dratetia.support.clchelunhelper.model.identity.IdentityModel

/** Binds a user's identity labels to the badge row next to their name. */
object IdentityLabelUtils {

    /** Shows the labels, or hides the row when the user has none. */
    @JvmStatic
    fun bind(labels: List<IdentityModel.IdentityItem>?, view: PersonalIdentityView) {
        if (labels.isNullOrEmpty()) {
            view.removeAllViews()
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.showItems(labels)
        }
    }
}
