package cn.branonex.dratetia.ui.profile.utils

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Follows an AppBarLayout's offset and tells when it becomes fully expanded, fully collapsed or
 * sits in between (IDLE); each state is told once when it is entered.
 */
abstract class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }

    open fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
    }
}
