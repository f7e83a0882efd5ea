/*
 * Draws a filled circle that pulses while active and grows with the microphone volume. Two
 * animators write fields that onDraw reads: radiusAnimator cycles the base radius between
 * MIN_RADIUS and MAX_RADIUS, and scaleAnimator eases the volume offset. setStatus starts or stops
 * the pulse, and onDraw redraws itself every 20 ms only while active is true.
 */
package com.dratetia.support.clchelunhelper.reply

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 语音波形展示控件
 */

private var MIN_RADIUS = DensityUtils.dp2pxFloat(60f)
/**
 * Both radii are converted from dp to pixels once, when these top-level values are initialised.
 */
private var MAX_RADIUS = DensityUtils.dp2pxFloat(75f)

class VoiceWaveView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private var width = 0
    private var height = 0

    private var radius = MAX_RADIUS
    private var scale = 1f


    private var active = false

    private val paint = Paint()
    private var radiusAnimator: ValueAnimator

    private var scaleAnimator: ValueAnimator

    init {
        // Runs from min to max and back over 2000 ms and repeats forever, so each loop ends where
        // it starts and the pulse has no jump.
        radiusAnimator = ValueAnimator.ofFloat(MIN_RADIUS, MAX_RADIUS, MIN_RADIUS)
        radiusAnimator.duration = 2000
        radiusAnimator.repeatCount = ValueAnimator.INFINITE
        radiusAnimator.addUpdateListener { animation -> radius = (animation.animatedValue as Float) }

        // setVolume replaces these values before every start, so the initial ones are never
        // animated.
        scaleAnimator = ValueAnimator.ofFloat(1f, 1f, 1f)
        scaleAnimator.duration = 100
        scaleAnimator.addUpdateListener { animation: ValueAnimator -> scale = (animation.animatedValue as Float) }

        paint.color = Color.parseColor("#33FFD500")
        paint.style = Paint.Style.FILL
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        radiusAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!active) {
            return
        }
        // The drawn radius is the base radius plus the volume offset in pixels; e.g. volume 10
        // adds about 10 dp to the 60 to 75 dp pulse.
        canvas.drawCircle(width / 2f, height / 2f, radius + scale, paint)
        println(scale)
        // Schedules the next frame. Once active turns false, the early return above ends this
        // redraw loop.
        postInvalidateDelayed(20)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
    }

    // Deactivating only cancels the pulse; the next onDraw returns early and stops redrawing.
    fun setStatus(status: Boolean) {
        active = status

        if (active) {
            radiusAnimator.start()
            postInvalidate()
        } else {
            radiusAnimator.cancel()
        }
    }

    fun setVolume(volume: Int) {

        scaleAnimator.cancel()
        // Animates over 100 ms from the current offset to the new volume taken as dp. Starting
        // from the current scale means a cancelled animation continues from where it stopped
        // instead of jumping.
        scaleAnimator.setFloatValues(scale, DensityUtils.dp2pxFloat(volume.toFloat()))
        scaleAnimator.start()
    }
}
