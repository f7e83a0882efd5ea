/*
 * Top-level helpers shared across the app: service creation through DataFactory, image loading,
 * holder context access, branching on empty collections, opening the browser screen and event
 * logging. Several helpers come in more than one call form. The extra forms either delegate to the
 * first or repeat its body, and @JvmName keeps their JVM names apart.
 */
package cn.branonex.dratetia.utils

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.app.EventTracker
import cn.branonex.dratetia.ui.CommonBrowserActivity
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

/**
 * Each call asks DataFactory for a CommunityApi, so whether the instance is reused depends on
 * DataFactory.
 */
fun getApi(): CommunityApi {
    return getService(CommunityApi::class.java)
}

fun <T> getService(service: Class<T>): T {
    return DataFactory.create(service)
}

/** getService under the name the repositories call. */
fun <T> request(service: Class<T>): T = getService(service)

/**
 * The caller's builder gets the url and this view as its target before build, so the request
 * carries both; a null url is handed to the builder unchanged.
 */
inline fun ImageView.showImage(url: String?, builder: ImageRequest.ImageRequestBuilder) {
    val ctx = context
    builder.url(url)
    builder.into(this)
    val request = builder.build()
    ImageLoader.load(ctx, request)
}


val RecyclerView.ViewHolder.itemContext: Context
    inline get() = itemView.context

/** The holder's context, in the two call forms the rows use. */
@JvmName("holderItemContext")
fun RecyclerView.ViewHolder.getItemContext(): Context = itemView.context

@JvmName("itemContextOf")
fun getItemContext(holder: RecyclerView.ViewHolder): Context = holder.itemView.context


/**
 * Passes an empty lambda as funNull, so a null or empty collection does nothing.
 */
fun <T : Collection<Any?>> ifNotEmpty(collection: T?, func: (T) -> Unit) {
    ifNotEmpty(collection, func) {}
}

/**
 * func runs only for a non-null, non-empty collection; null and empty both go to funNull, so
 * emptyList() calls funNull.
 */
fun <T : Collection<Any?>> ifNotEmpty(collection: T?, func: (T) -> Unit, funNull: () -> Unit) {
    if (collection != null && !collection.isEmpty()) {
        func.invoke(collection)
    } else {
        funNull.invoke()
    }
}

fun openBrowser(ctx: Context, url: String?) {
    CommonBrowserActivity.openNewsUrl(ctx, url)
}

@JvmName("openBrowserFrom")
fun Context.openBrowser(url: String?) = openBrowser(this, url)

/** The receiver forms of ifNotEmpty that the lists call. */
@JvmName("ifNotEmptyThen")
fun <T : Collection<*>> T?.ifNotEmpty(func: (T) -> Unit) {
    if (this != null && !isEmpty()) func.invoke(this)
}

@JvmName("ifNotEmptyThenOrElse")
fun <T : Collection<*>> T?.ifNotEmpty(func: (T) -> Unit, funNull: () -> Unit) {
    if (this != null && !isEmpty()) func.invoke(this) else funNull.invoke()
}

/**
 * Same behaviour as the two-lambda receiver form, under a name that cannot clash with it.
 */
fun <T : Collection<*>> T?.ifNotEmptyOrElse(func: (T) -> Unit, funNull: () -> Unit) = ifNotEmpty(func, funNull)

/** func gets the text only when it is neither null nor empty. */
fun ifNotEmpty(text: String?, func: (String) -> Unit) {
    if (!text.isNullOrEmpty()) func.invoke(text)
}

/**
 * An empty label logs only the event id; any other label is sent as the event's value.
 */
fun logEvent(ctx: Context, eventId: String, label: String) {
    if (label.isEmpty()) EventTracker.logEventDebug(ctx, eventId)
    else EventTracker.logEventWithValueDebug(ctx, eventId, label)
}
