/*
 * Top-level Kotlin extensions and functions that forward to platform and CommunityUtils helpers,
 * so list and view code can call them without naming the helper class. Many are aliases with the
 * same body.
 */
package com.dratetia.libraries.clcommunity.utils

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.image.ImageRequest

/*
 * 列表项、视图与空值判断的简写
 */

/** 列表项所在的 Activity */
val RecyclerView.ViewHolder.act: Activity
    get() = ActivityHelper.findActivity(itemView.context)!!

/**
 * context, context(), contextOf() and itemContext() all return itemView.context.
 */
val RecyclerView.ViewHolder.context: Context
    get() = itemView.context

fun RecyclerView.ViewHolder.context(): Context = itemView.context

fun RecyclerView.ViewHolder.contextOf(): Context = itemView.context

fun RecyclerView.ViewHolder.itemContext(): Context = itemView.context

/**
 * Passes this as the parent for layout params but does not attach, so the caller adds the view; a
 * RecyclerView adds item views itself.
 */
fun ViewGroup.inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)

fun ViewGroup.inflateLayout(layoutId: Int): View = inflate(layoutId)

fun Context.getCompatColor(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun Context.sendStat(eventId: String?, label: String?) = CommunityUtils.trackEvent(this, eventId, label)

fun dpToPx(dp: Int): Int = DensityUtils.dip2px(dp.toFloat())

fun formatTopicText(text: String): String = CommunityUtils.formatText(text)

fun trackEvent(context: Context?, eventId: String?, label: String?) = CommunityUtils.trackEvent(context, eventId, label)

/**
 * Same call as trackEvent and Context.sendStat.
 */
fun onEvent(context: Context?, eventId: String?, label: String?) = CommunityUtils.trackEvent(context, eventId, label)

fun openLink(context: Context?, url: String?) = CommunityUtils.openLink(context, url)

fun loadImage(view: ImageView, url: String?, builder: ImageRequest.ImageRequestBuilder) =
    CommunityUtils.loadImage(view, url, builder)

/** 文字不为空时调用 show，否则调用 hide */
fun bindOptionalText(text: String?, show: (String) -> Unit, hide: () -> Unit) = CommunityUtils.ifNotEmpty(text, show, hide)

/**
 * otherwise defaults to doing nothing, so only the non-empty branch need be given; ifListNotEmpty
 * works the same for lists.
 */
fun ifTextNotEmpty(text: String?, block: (String) -> Unit, otherwise: () -> Unit = {}) = CommunityUtils.ifNotEmpty(text, block, otherwise)

fun <T> ifListNotEmpty(list: List<T>?, block: (List<T>) -> Unit, otherwise: () -> Unit = {}) = CommunityUtils.ifNotEmpty(list, block, otherwise)

fun showImageOrHide(url: String?, show: (String) -> Unit, hide: () -> Unit) = CommunityUtils.ifNotEmpty(url, show, hide)

/**
 * Receiver form of bindOptionalText; both branches are required.
 */
fun String?.consIfNotEmpty(block: (String) -> Unit, otherwise: () -> Unit) = CommunityUtils.ifNotEmpty(this, block, otherwise)
