package com.dratetia.libraries.login.util

import android.os.CountDownTimer

/**
 * A countdown that can be started again with another length: start() drops the running one.
 * onTick comes every interval milliseconds with the time left, onFinish at the end.
 */
abstract class CountdownTimer(private val interval: Long) {

    private var timer: CountDownTimer? = null

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start(millisInFuture: Int) {
        cancel()
        timer = object : CountDownTimer(millisInFuture.toLong(), interval) {
            override fun onTick(millisUntilFinished: Long) {
                this@CountdownTimer.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                timer = null
                this@CountdownTimer.onFinish()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
