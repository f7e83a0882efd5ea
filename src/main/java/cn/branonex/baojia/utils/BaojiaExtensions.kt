package cn.branonex.baojia.utils

import android.content.Context
import cn.branonex.baojia.model.CarSeriesModel

/**
 * Hands a non-empty entrance list to [block]; a null or empty one is skipped.
 */
fun List<CarSeriesModel.EntranceBean?>?.bindEntrances(block: (List<CarSeriesModel.EntranceBean?>) -> Unit) {
    if (!this.isNullOrEmpty()) {
        block(this)
    }
}

/**
 * Runs [block] when a user is logged in; otherwise asks the host app to log one in and runs
 * nothing (the user repeats the action afterwards).
 */
fun Context.confirmThen(block: () -> Unit) {
    if (LoginGuard.check(this, true)) {
        block()
    }
}
