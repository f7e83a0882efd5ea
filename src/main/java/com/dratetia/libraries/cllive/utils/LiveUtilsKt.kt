/*
 * Top-level helpers and receiver-style shortcuts for the live module. They inflate views, read
 * EditText text, run callbacks only for non-empty strings or collections, load images, check the
 * stored user id, gate work behind login and send tracking events. The plain functions hold the
 * logic, and each receiver-style version at the end delegates to one of them. @JvmName gives those
 * versions distinct JVM names so they don't clash with the plain functions that have the same
 * parameter list.
 */
package com.dratetia.libraries.cllive.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.cllive.api.ElectrocarApi
import com.dratetia.libraries.cllive.api.LiveApi
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.clutils.utils.Logger
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import account.core.data.user.session.UserSession
import cn.branonex.stats.PageTracker

/**
 * The inflated view is attached to this group only when attachToRoot is true; by default the group
 * only supplies layout params.
 */
fun ViewGroup.inflate3(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
    
/**
 * Integer division truncates, so 1999 ms gives 1 second.
 */
fun currentTimeSeconds() = System.currentTimeMillis() / 1000

fun showToast(ctx: Context, msg: String) {
    TipToast.show(ctx, msg)
}

/**
 * A null Editable yields an empty string, so isTextEmpty treats it as empty.
 */
fun EditText.getTextString() = this.text?.toString() ?: ""
fun EditText.isTextEmpty() = getTextString().isEmpty()

fun RecyclerView.ViewHolder.getViewHolderContext(): Context = itemView.context

/**
 * Runs block only when both values are non-null, and otherwise returns null. Callers cannot tell
 * that null apart from block itself returning null.
 */
fun <T1, T2, R> ifBothNonNull(o1: T1?, o2: T2?, block: (T1, T2) -> R): R? =
    if (o1 != null && o2 != null) block(o1, o2) else null

fun <T> getService(service: Class<T>): T = DataFactory.create(service)

fun getLiveService() = getService(ElectrocarApi::class.java)

fun getCommonService() = getService(LiveApi::class.java)

/** The text form for callers that have nothing to do when it is empty. */
fun ifNotEmpty(s: String?, func: (s: String) -> Unit) = ifNotEmpty(s, func, {})

/**
 * Null and the empty string both take the funNull branch; after the check, s is smart-cast to
 * non-null for func.
 */
fun <T : String> ifNotEmpty(s: T?, func: (s: T) -> Unit, funNull: () -> Unit) {
    if (s.isNullOrEmpty()) {
        funNull()
    } else {
        func(s)
    }
}

/**
 * A null or zero-size collection runs funNull, so func only sees collections with at least one
 * element.
 */
fun <T : Collection<*>> ifNotEmpty(coll: T?, func: (coll: T) -> Unit, funNull: () -> Unit) {
    if (coll.isNullOrEmpty()) {
        funNull()
    } else {
        func(coll)
    }
}

fun <T : Collection<*>> ifNotEmpty(coll: T?, func: (coll: T) -> Unit) {
    ifNotEmpty(coll, func) {}
}

/**
 * Uses a fresh builder with only the url and target set; the overload below lets callers preset
 * other options on their own builder before the url and target are filled in.
 */
fun ImageView.loadImage(url: String) {
    val builder = ImageRequest.ImageRequestBuilder()
    builder.url(url)
    builder.into(this)
    ImageLoader.load(this.context, builder.build())
}

fun ImageView.loadImage(url: String, builder: ImageRequest.ImageRequestBuilder) {
    builder.url(url)
    builder.into(this)
    ImageLoader.load(this.context, builder.build())
}

/**
 * Returns false for a null context, an empty stored uid or the uid "-1"; any other string counts
 * as valid.
 */
fun hasValidUid(ctx: Context?): Boolean {
    if (ctx == null) return false
    val uid = UserSession.getUid(ctx)
    return !TextUtils.isEmpty(uid) && uid != "-1"
}

fun getDeviceHeight(ctx: Context) = ScreenUtils.getScreenHeight(ctx)

/**
 * Sends the label as a one-entry map with value 1.0, so label "share" becomes {share=1.0}. The
 * console log appears only when Logger reports debug mode.
 */
fun trackEvent(ctx: Context, eventId: String, label: String) {
    if (Logger.isDebug()) {
        Log.i("事件", "$eventId - $label")
    }
    val map = HashMap<String, Double>()
    map[label] = 1.0
    PageTracker.onEvent(ctx, eventId, map)
}

/**
 * The pattern is built as "%.<point>f", so formatNumber(3.14159, 1, "x", "%") gives "x3.1%".
 * Formatting uses the default locale, so the decimal separator can differ by device.
 */
fun formatNumber(double: Double, point: Int = 2, prefix: String = "", suffix: String = ""): String {
    return prefix + "%.${point}f".format(double) + suffix
}

/**
 * With a null context nothing runs. If checkLogin returns true, loginSuccess runs at once;
 * otherwise the listener calls it later from onLoginSuccess.
 */
fun requireLogin(context: Context?, loginSuccess: () -> Unit) {
    if (context != null && LoginUtils.getInstance().checkLogin(context, object : LoginUtils.LoginListener() {
            override fun onLoginSuccess() {
                loginSuccess()
            }
        })) {
        loginSuccess()
    }
}

/**
 * Builds a courier request with host "login" and path "main" and starts it with the given context.
 */
fun openLoginPage(context: Context) {
    val builder = CourierRequest.Builder()
    builder.host("login")
    builder.path("main")
    CourierManager.getInstance().start(context, builder.build())
}

// The receiver forms the callers use of the helpers above.
@get:JvmName("viewHolderContextOf")
val RecyclerView.ViewHolder.viewHolderContext: Context
    get() = itemView.context

fun RecyclerView.ViewHolder.obtainContext(): Context = itemView.context

@JvmName("trackEventOn")
fun Context.trackEvent(eventId: String, label: String) = trackEvent(this, eventId, label)

@JvmName("requireLoginOn")
fun Context.requireLogin(loginSuccess: () -> Unit) = requireLogin(this, loginSuccess)

@JvmName("hasValidUidOn")
fun Context.hasValidUid(): Boolean = hasValidUid(this)

@JvmName("ifTextNotEmpty")
fun <T : String> T?.ifNotEmpty(func: (s: T) -> Unit, funNull: () -> Unit) = ifNotEmpty(this, func, funNull)

@JvmName("ifCollectionNotEmpty")
fun <T : Collection<*>> T?.ifNotEmpty(func: (coll: T) -> Unit) = ifNotEmpty(this, func)

@JvmName("ifCollectionNotEmptyElse")
fun <T : Collection<*>> T?.ifNotEmpty(func: (coll: T) -> Unit, funNull: () -> Unit) = ifNotEmpty(this, func, funNull)

@JvmName("formatNumberOf")
fun Double.formatNumber(point: Int = 2, prefix: String? = "", suffix: String = ""): String =
    formatNumber(this, point, prefix ?: "", suffix)
