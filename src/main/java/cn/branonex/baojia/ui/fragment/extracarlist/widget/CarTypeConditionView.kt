/*
 * A LinearLayout holding a RadioGroup of car-type choices. Both constructors inflate the layout
 * and install a checked-change listener. On each change, the listener picks an analytics event by
 * comparing rankType, logs it, and then passes a string to checkedCallback. setCheckedCallBack
 * must run before the user can change the selection, because calling the lateinit checkedCallback
 * before it is set throws UninitializedPropertyAccessException. setRankType is optional: a null
 * rankType never matches in TextUtils.equals, so it always falls through to each last else branch.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker

class CarTypeConditionView : LinearLayout {

    private lateinit var radioGroup: RadioGroup
    private lateinit var mainView: View

    /**
     * This is lateinit with no default, so any check change that happens before setCheckedCallBack
     * crashes.
     */
    private lateinit var checkedCallback: (String) -> Unit
    /**
     * The value is read each time the check changes, so calling setRankType later affects only the
     * events logged after that call.
     */
    private var rankType: String? = null

    fun setCheckedCallBack(onCheck: (String) -> Unit) {
        this.checkedCallback = onCheck
    }

    fun setRankType(rankType: String) {
        this.rankType = rankType
    }

    private fun initView() {
        // With attachToRoot true, inflate returns this view as the root, and the layout's contents
        // become its children.
        mainView = LayoutInflater.from(context).inflate(R.layout.bj_widget_condition_car_type, this, true)
        radioGroup = mainView.findViewById(R.id.rg_main)
        // Each of the five known buttons follows the same order: the event is logged first, then
        // checkedCallback runs.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_all) {
                if (TextUtils.equals(rankType, "")) {
                    EventTracker.logEventValue(context, "", "")
                } else if (TextUtils.equals(rankType, "")) {
                    EventTracker.logEventValue(context, "", "")
                } else {
                    EventTracker.logEventValue(context, "", "")
                }
                checkedCallback("")
            } else if (checkedId == R.id.rb_normal) {
                if (TextUtils.equals(rankType, "")) {
                    EventTracker.logEventValue(context, "", "")
                } else if (TextUtils.equals(rankType, "")) {
                    EventTracker.logEventValue(context, "", "")
                } else {
                    EventTracker.logEventValue(context, "", "")
                }
                checkedCallback("")
            } else if (checkedId == R.id.rb_suv) {
                if (TextUtils.equals(rankType, "")) {
                    EventTracker.logEventValue(context, "", "")
                } else if (TextUtils.equals(rankType, "")) {
                    EventTracker.logEventValue(context, "", "")
                } else {
                    EventTracker.logEventValue(context, "", "")
                }
                checkedCallback("")
            } else if (checkedId == R.id.rb_ev) {
                if (TextUtils.equals(rankType, "")) {
                    EventTracker.logEventValue(context, "", "")
                } else if (TextUtils.equals(rankType, "")) {
                    EventTracker.logEventValue(context, "", "")
                } else {
                    EventTracker.logEventValue(context, "", "")
                }
                checkedCallback("")
            } else if (checkedId == R.id.rb_mpv) {
                if (TextUtils.equals(rankType, "")) {
                    EventTracker.logEventValue(context, "", "")
                } else if (TextUtils.equals(rankType, "")) {
                    EventTracker.logEventValue(context, "", "")
                } else {
                    EventTracker.logEventValue(context, "", "")
                }
                checkedCallback("")
            } else {
                // Any other id ends up here without logging, including -1, which RadioGroup sends
                // when its check is cleared.
                checkedCallback("")
            }
        }
    }

    /**
     * There is no single-argument constructor, so this view can only be built with an
     * AttributeSet, as happens during XML inflation.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }
}
