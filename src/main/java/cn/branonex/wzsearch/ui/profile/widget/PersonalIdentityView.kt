/*
 * An empty LinearLayout subclass; @JvmOverloads generates the one-, two- and three-argument
 * constructors that XML inflation and code calls need.
 */
package cn.branonex.wzsearch.ui.profile.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class PersonalIdentityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
