/*
 * A LinearLayout fixed to horizontal orientation that holds a typeface built from an asset font
 * file.
 */
package cn.branonex.dratetia.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout

class PersonalAttainmentView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // Read from assets on first access only, then kept by this instance.
    private val typeface by lazy { Typeface.createFromAsset(context.assets, "fonts/numbers_font.otf") }

    init {
        orientation = HORIZONTAL
    }

}
