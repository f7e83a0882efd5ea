/*
 * A LinearLayout whose two constructors both call the empty setUp, so it behaves as a plain
 * LinearLayout that is built from a Context and attributes.
 */
package cn.branonex.baojia.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class PrivacyView : LinearLayout {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setUp()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setUp()
    }

    private fun setUp(){
    }
}
