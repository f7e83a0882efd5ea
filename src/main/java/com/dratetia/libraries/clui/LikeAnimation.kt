/*
 * Plays a burst of like-icon particles with the Leonids ParticleSystem. All three overloads
 * configure the system identically: up to 100 particles drawn from eight like drawables, each
 * living 800 ms. The particles launch at speeds 0.3 to 0.9 toward angles 180 to 360, are pulled
 * slightly toward 90 degrees, and fade over their last 200 ms. The overloads differ only in where
 * the system draws and how it emits.
 */
package com.dratetia.libraries.clui

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.plattysoft.leonids.ParticleSystem

object LikeAnimation {

    @JvmStatic
    fun playLikeAnimation(activity: Activity, view: View) {
        val pic = intArrayOf(
            R.drawable.like1, R.drawable.like2, R.drawable.like3, R.drawable.like4,
            R.drawable.like5, R.drawable.like6, R.drawable.like7, R.drawable.like8
        )
        val particleSystem = ParticleSystem(activity, 100, pic, 800)
        particleSystem.b(1f, 1.3f)
        particleSystem.setSpeedModuleAndAngleRange(0.3f, 0.9f, 180, 360)
        particleSystem.setAcceleration(0.0001f, 90)
        particleSystem.a(90f, 180f)
        particleSystem.setFadeOut(200, AccelerateInterpolator())
        // Emits 10 particles once from the view, with their motion eased by the decelerate
        // interpolator.
        particleSystem.oneShot(view, 10, DecelerateInterpolator())
    }

    @JvmStatic
    fun playLikeAnimation(activity: Activity, x: Int, y: Int) {
        val pic = intArrayOf(
            R.drawable.like1, R.drawable.like2, R.drawable.like3, R.drawable.like4,
            R.drawable.like5, R.drawable.like6, R.drawable.like7, R.drawable.like8
        )
        val particleSystem = ParticleSystem(activity, 100, pic, 800)
        particleSystem.b(1f, 1.3f)
        particleSystem.setSpeedModuleAndAngleRange(0.3f, 0.9f, 180, 360)
        particleSystem.setAcceleration(0.0001f, 90)
        particleSystem.a(90f, 180f)
        particleSystem.setFadeOut(200, AccelerateInterpolator())
        // Emits at the given point at 10 particles per second for 500 ms, about 5 particles in
        // total.
        particleSystem.emit(x, y, 10, 500)
    }

    @JvmStatic
    fun playLikeAnimation(view: ViewGroup, res: Resources, viewc: View) {
        val pic = intArrayOf(
            R.drawable.like1, R.drawable.like2, R.drawable.like3, R.drawable.like4,
            R.drawable.like5, R.drawable.like6, R.drawable.like7, R.drawable.like8
        )
        // Draws into the given group and resolves the drawables through res instead of taking an
        // activity.
        val particleSystem = ParticleSystem(view, res, 100, pic, 800)
        particleSystem.b(1f, 1.3f)
        particleSystem.setSpeedModuleAndAngleRange(0.3f, 0.9f, 180, 360)
        particleSystem.setAcceleration(0.0001f, 90)
        particleSystem.a(90f, 180f)
        particleSystem.setFadeOut(200, AccelerateInterpolator())
        particleSystem.oneShot(viewc, 10, DecelerateInterpolator())
    }
}
