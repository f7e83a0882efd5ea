@file:JvmName("LikeAnimations")

package com.dratetia.libraries.clui

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

/** The like burst (LikeAnimation) over the view, as callers import it. */
fun playLikeAnimation(activity: Activity, view: View) = LikeAnimation.playLikeAnimation(activity, view)

/** The like burst at the screen point x, y. */
fun playLikeAnimation(activity: Activity, x: Int, y: Int) = LikeAnimation.playLikeAnimation(activity, x, y)

/** The like burst drawn inside the given view group, from viewc. */
fun playLikeAnimation(view: ViewGroup, res: Resources, viewc: View) = LikeAnimation.playLikeAnimation(view, res, viewc)

/** The like burst over the view, on this screen. */
@JvmName("playLikeAnimationOn")
fun Activity.playLikeAnimation(view: View) = LikeAnimation.playLikeAnimation(this, view)
