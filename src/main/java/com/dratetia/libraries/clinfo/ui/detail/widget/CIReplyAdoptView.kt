/*
 * Builds a vertical, horizontally centered LinearLayout by inflating clinfo_reply_adopt_layout
 * into itself and keeping references to two of its TextViews. Both constructors do the same setup.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dratetia.libraries.clinfo.R as ClinfoResources

class CIReplyAdoptView : LinearLayout {

    /**
     * Assigned right after inflation, so the layout must contain both tvAdoptValue and tvAdoptNum.
     */
    private val adoptValueView: TextView
    private val adoptNumView: TextView
    private var enabled = true

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Passing this as the root attaches the inflated views as children, which the findViewById
        // calls below depend on.
        View.inflate(getContext(), ClinfoResources.layout.clinfo_reply_adopt_layout, this)

        adoptValueView = findViewById(ClinfoResources.id.tvAdoptValue)
        adoptNumView = findViewById(ClinfoResources.id.tvAdoptNum)

        // Set after the superclass has read attrs, so these values replace any orientation or
        // gravity given in XML.
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), ClinfoResources.layout.clinfo_reply_adopt_layout, this)

        adoptValueView = findViewById(ClinfoResources.id.tvAdoptValue)
        adoptNumView = findViewById(ClinfoResources.id.tvAdoptNum)

        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }
}
