/*
 * Shows a one-time hint: start bounces the swipe-up view and shows the double-tap view for three
 * seconds, but only while a shared-preferences flag still reads true, and it clears that flag at
 * once. The animator is built once with this class as its listener, so any run that ends or is
 * cancelled hides the swipe-up view in onAnimationEnd. stop and hideDoubleClickView let the host
 * end the hints early.
 */
package com.dratetia.libries.clvideolist

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator

import com.dratetia.support.clutils.utils.DensityUtils

class VideoUpGuide(private val doubleClickView: View, private val upguide: View, private val context: Context) : Animator.AnimatorListener {

    /**
     * Moves the hint between its resting place and 12 dp lower; duration and repeats are set only
     * in start.
     */
    private val animator = ObjectAnimator.ofFloat(upguide, "translationY", 0F, DensityUtils.dip2pxF(12f))

    init {
        animator.addListener(this)
    }

    private fun shouldShowGuide():Boolean {
        return context.getSharedPreferences("video_common_pre", Context.MODE_PRIVATE).getBoolean("guide_show_new", true)
    }

    private fun markGuideShown() {
        context.getSharedPreferences("video_common_pre", Context.MODE_PRIVATE).edit().putBoolean("guide_show_new", false).apply()
    }

    /**
     * Handler() binds to the calling thread's looper, so this must be called on a thread that has
     * one.
     */
    private fun showDoubleClickViewTimed() {
        doubleClickView.visibility = View.VISIBLE
        Handler().postDelayed(object : Runnable {
            override fun run() {
                doubleClickView.visibility = View.GONE
            }
        }, 3000)
    }

    fun hideDoubleClickView() {
        doubleClickView.visibility = View.GONE
    }

    /** Another guide is showing: the double-tap hint gives way. */
    fun onGuideEvent() = hideDoubleClickView()

    /** The reader swiped to another video, so the swipe-up hint has done its job. */
    fun onPageSelected() = stop()

    fun start() {
        if (shouldShowGuide()) {
            // The flag is cleared before anything is shown, so a stop right after start still
            // counts the hint as seen.
            markGuideShown()
            upguide.visibility = View.VISIBLE
            animator.duration = 500
            animator.interpolator = AccelerateInterpolator()
            // Six repeats in reverse make seven 500 ms passes, 3500 ms in all, ending 12 dp down;
            // the double-tap view hides earlier, at 3000 ms.
            animator.repeatCount = 6
            animator.repeatMode = ObjectAnimator.REVERSE
            animator.start()
            showDoubleClickViewTimed()
        }
    }

    override fun onAnimationEnd(animation: Animator?) {
        upguide.visibility = View.GONE
    }

    fun stop() {
        // Cancelling also triggers onAnimationEnd, which hides the swipe-up view as well.
        animator.cancel()
        upguide.visibility = View.GONE
        doubleClickView.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }

    companion object {}
}
