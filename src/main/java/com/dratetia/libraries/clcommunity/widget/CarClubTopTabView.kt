/*
 * Top filter bar for a car-club list with four tabs: my joined, car series, city and reset.
 * Tapping my joined flips its selected state inside a block passed to
 * ClHelperActionLauncher.launch and reports the new state through mSelectMineJoin. Car series and
 * city mark themselves selected and open the carType or cityList page through CourierManager.
 * Reset calls mResetListener, then restores the default labels and clears all three selections.
 */
package com.dratetia.libraries.clcommunity.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.CarTypeEvent
import com.dratetia.libraries.clcommunity.event.CityEvent
import com.dratetia.support.clchelunhelper.action.ClHelperActionLauncher
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

class CarClubTopTabView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val myJoinedView: TextView
    private val carSetView: TextView
    private val cityView: TextView
    private val resetView: TextView

    /**
     * Both callbacks are lateinit, so they must be assigned before the user taps my joined or
     * reset. Otherwise the click throws UninitializedPropertyAccessException.
     */
    lateinit var mSelectMineJoin: ((Boolean) -> Unit)
    lateinit var mResetListener: (() -> Unit)

    init {
        inflate(context, R.layout.layout_top_tab, this)

        myJoinedView = findViewById(R.id.tv_my_joined)
        carSetView = findViewById(R.id.tv_car_set)
        cityView = findViewById(R.id.tv_city)
        resetView = findViewById(R.id.tv_reset)

        myJoinedView.setOnClickListener {
            // The flip happens only if the launcher runs the block, and the callback gets the
            // state after the flip: an unselected tab passes true.
            ClHelperActionLauncher.launch(this@CarClubTopTabView.context) {
                myJoinedView.isSelected = !myJoinedView.isSelected
                mSelectMineJoin.invoke(myJoinedView.isSelected)
            }
        }
        cityView.setOnClickListener {
            // The selected state is set before navigating, and within this class only reset clears
            // it.
            cityView.isSelected = true
            CourierManager.getInstance().openUrl(
                context, CourierRequest.Builder().setPath("cityList").build()
            )
        }
        carSetView.setOnClickListener {
            carSetView.isSelected = true
            CourierManager.getInstance().openUrl(
                context, CourierRequest.Builder().setPath("carType").build()
            )
        }
        resetView.setOnClickListener {
            // The listener runs before the labels and selections are reset, so it still sees the
            // old tab state.
            mResetListener.invoke()
            carSetView.text = "车系"
            cityView.text = "城市"
            carSetView.isSelected = false
            cityView.isSelected = false
            myJoinedView.isSelected = false
        }
    }

    @SuppressLint("SetTextI18n")
    fun setCarType(carTypeEvent: CarTypeEvent) {
        carTypeEvent.getValue()
        // 始终抛出空指针异常
        throw NullPointerException()
    }

    fun setCity(cityEvent: CityEvent) {
        cityEvent.getValue()
        // 始终抛出空指针异常
        throw NullPointerException()
    }

}
