/*
 * Gathers the community module's shared helpers in one object: contexts, strings and colours,
 * opening links, images and downloads through the app's courier client, analytics events, image
 * loading, decoding server text, error tips, API services, and running callbacks only when values
 * are present. The methods keep no state of their own; each reads what it needs from its arguments
 * or from the CourierManager singleton at call time. Many public names are aliases that forward to
 * one implementation, so a change in behaviour belongs in the target method, not in the alias.
 */
package com.dratetia.libraries.clcommunity.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.app.Analytics
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.extra.ActionState
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

/**
 * 社区模块的公用方法：上下文、打开链接、统计、图片、接口，以及空值判断的简写
 */
object CommunityUtils {

    // ---- 上下文 ----

    @JvmStatic
    fun getContext(holder: RecyclerView.ViewHolder): Context = holder.itemView.context

    /**
     * Gives the same result as getContext; both read the context of the holder's item view.
     */
    @JvmStatic
    fun contextOf(holder: RecyclerView.ViewHolder): Context = holder.itemView.context

    /** 列表项所在的 Activity */
    @JvmStatic
    fun getAppCompatActivity(holder: RecyclerView.ViewHolder): AppCompatActivity =
        ActivityHelper.findActivity(holder.itemView.context) as AppCompatActivity

    /** 应用的上下文 */
    @JvmStatic
    fun appContext(): Context = CourierManager.getInstance().config.context

    /**
     * Resolves the colour through ContextCompat, which returns it as an ARGB int.
     */
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so call this
     * only while it is attached.
     */
    @JvmStatic
    fun getColor(fragment: Fragment, colorRes: Int): Int = ContextCompat.getColor(fragment.requireContext(), colorRes)

    /**
     * Reads the string from the application context held by CourierManager, so it needs no caller
     * context.
     */
    @JvmStatic
    fun getString(resId: Int): String = appContext().getString(resId)

    @JvmStatic
    fun getString(context: Context, resId: Int): String = context.getString(resId)

    @JvmStatic
    fun getString(fragment: Fragment, resId: Int): String = fragment.getString(resId)

    /**
     * Gives the same result as getString(fragment, resId).
     */
    @JvmStatic
    fun getStringByFragment(fragment: Fragment, resId: Int): String = fragment.getString(resId)

    /**
     * dp here and dp2px below are the same conversion: the value goes to DensityUtils.dip2px as a
     * float, and the pixel count comes back as an Int.
     */
    @JvmStatic
    fun dp(value: Int): Int = DensityUtils.dip2px(value.toFloat())

    @JvmStatic
    fun dp2px(value: Int): Int = DensityUtils.dip2px(value.toFloat())

    /**
     * Passing parent with attachToRoot false lets the inflater apply the parent's layout params
     * without adding the view, which RecyclerView needs because it attaches item views itself.
     */
    @JvmStatic
    fun inflate(parent: ViewGroup, layoutId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

    // ---- 打开链接与页面 ----

    private fun appClient(): AppCourierClient? =
        CourierManager.getInstance().getClient(AppCourierClient::class.java)

    /**
     * 打开链接：app 的链接打开方式（应用内 scheme 由对应页面处理，网页在浏览器页打开）；空链接不处理
     */
    @JvmStatic
    fun openLink(context: Context?, url: String?) {
        // A null context, or a null, empty or whitespace-only url, returns early; for example "  "
        // opens nothing.
        if (context == null || url.isNullOrBlank()) return
        // When no AppCourierClient is registered, appClient() yields null and the safe call skips
        // the open without any error; the third argument is always null.
        appClient()?.openUrl(context, url, null)
    }

    /**
     * openUrl here and jump below both forward to openLink, so they share its null and blank
     * checks.
     */
    @JvmStatic
    fun openUrl(context: Context?, url: String?) = openLink(context, url)

    @JvmStatic
    fun jump(context: Context?, url: String?) = openLink(context, url)

    /** url 不为空时交给 open，否则执行 otherwise */
    @JvmStatic
    fun handleUrl(url: String?, open: (String) -> Unit, otherwise: () -> Unit) {
        // isNullOrEmpty smart-casts url to String for open; unlike openLink, a whitespace-only url
        // counts as present here.
        if (!url.isNullOrEmpty()) open(url) else otherwise()
    }

    /** 查看一张图片（如头像） */
    @JvmStatic
    fun openImage(context: Context?, url: String?) {
        // Only a null or empty url is rejected here; a blank string still goes on to the viewer.
        if (context == null || url.isNullOrEmpty()) return
        // Wraps the single url as a one-element JSON array of objects with a url key, for example
        // [{"url":"a.jpg"}], which is the string handed to the photo viewer.
        val images = com.google.gson.Gson().toJson(listOf(mapOf("url" to url)))
        // Index 0 selects that only image; when there is no AppCourierClient nothing opens.
        appClient()?.enterForumShowPhotoActivity(context, images, 0)
    }

    @JvmStatic
    fun openImagePreview(context: Context?, url: String?) = openImage(context, url)

    /** 参数都不为空时调用 starter 打开页面 */
    @JvmStatic
    fun <M> open(context: Context?, pid: String?, tid: String?, model: M?, starter: (Context, String, String, M) -> Unit) {
        // starter runs only when all four values are non-null, and these checks smart-cast them to
        // non-null types; otherwise the call does nothing.
        if (context != null && pid != null && tid != null && model != null) {
            starter(context, pid, tid, model)
        }
    }

    /** 话题 id 不为空时调用 block */
    @JvmStatic
    fun showTopicMenu(context: Context, tid: String?, type: Int?, block: (Context, String, Int) -> Unit) {
        // A null type becomes 0 before block is called, while a null tid skips block entirely.
        if (tid != null) block(context, tid, type ?: 0)
    }

    /** 用系统下载管理下载文件 */
    @JvmStatic
    fun startDownload(context: Context, url: String?, description: String?) {
        // A null or empty url returns before any request is built.
        if (url.isNullOrEmpty()) return
        // DownloadManager.Request throws IllegalArgumentException for a uri whose scheme is not
        // http or https, so other links fail at this point.
        val request = DownloadManager.Request(Uri.parse(url))
        request.setDescription(description)
        // The notification stays visible while the file downloads and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // No destination is set, so the system picks where the file is stored; the download id
        // returned by enqueue is discarded.
        manager.enqueue(request)
    }

    // ---- 统计 ----

    @JvmStatic
    fun trackEvent(context: Context?, eventId: String?, label: String?) {
        // Passes all three values straight to Analytics.onEvent, nulls included; trackClick and
        // both reportEvent overloads end here too.
        Analytics.onEvent(context, eventId, label)
    }

    @JvmStatic
    fun trackClick(context: Context?, eventId: String?, label: String?) = trackEvent(context, eventId, label)

    @JvmStatic
    fun reportEvent(context: Context?, eventId: String?, label: String?) = trackEvent(context, eventId, label)

    /**
     * fragment.context is null once the fragment is detached, and that null is passed on.
     */
    @JvmStatic
    fun reportEvent(fragment: Fragment, eventId: String?, label: String?) = trackEvent(fragment.context, eventId, label)

    // ---- 图片 ----

    @JvmStatic
    @JvmOverloads
    fun loadImage(view: ImageView, url: String?, builder: ImageRequest.ImageRequestBuilder = ImageRequest.ImageRequestBuilder()) {
        // The builder is given the url and the target view before build; with the default
        // argument, a fresh ImageRequestBuilder is made on each call.
        ImageLoader.displayImage(view.context, builder.url(url).targetView(view).build())
    }

    @JvmStatic
    fun loadIcon(view: ImageView, url: String?) = loadImage(view, url)

    /** 有图片地址时交给 sizer，然后调用 after */
    @JvmStatic
    fun loadImage(url: String?, sizer: (String) -> Unit, after: () -> Unit) {
        // sizer runs only for a non-empty url, but after runs in both cases, so work that must
        // always happen belongs in after.
        if (!url.isNullOrEmpty()) sizer(url)
        after()
    }

    // ---- 文字 ----

    /** 去掉服务器文字中的 html 转义与回车 */
    @JvmStatic
    fun formatText(text: String): String =
        text.replace("\r\n", "\n")
            .replace("&nbsp;", " ")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .replace("&amp;", "&")

    /**
     * A null text stays null, and any other text goes through formatText, which decodes &amp;
     * last, so "&amp;lt;" ends as "&lt;" rather than "<".
     */
    @JvmStatic
    fun decodeText(text: String?): String? = text?.let { formatText(it) }

    /**
     * Has the same null pass-through as decodeText.
     */
    @JvmStatic
    fun formatContent(text: String?): String? = text?.let { formatText(it) }

    // ---- 提示 ----

    /** 操作失败的提示：服务器的提示，或者 "操作失败，原因" */
    @JvmStatic
    fun showError(dialog: TipDialog, state: ActionState, action: String) {
        // The failure text comes from errorText, which gives one message for each ActionState
        // case.
        dialog.showFailure(errorText(state, action))
    }

    /**
     * Shows the failure tip exactly as showError does.
     */
    @JvmStatic
    fun resetTipDialog(dialog: TipDialog, state: ActionState, action: String) = showError(dialog, state, action)

    /**
     * A server error shows the server's message on its own when that message is non-empty, and
     * otherwise just the action text; for action "删除" with a null msg the result is "删除".
     */
    @JvmStatic
    fun errorText(state: ActionState, action: String): String = when (state) {
        is ActionState.ServerError -> state.msg?.takeIf { it.isNotEmpty() } ?: action
        // A network failure appends a fixed suffix, so "删除" becomes "删除，网络错误".
        ActionState.NetworkError -> "$action，网络错误"
        // An empty response appends the server-error suffix instead.
        ActionState.EmptyResponse -> "$action，服务器异常"
    }

    // ---- 接口 ----

    @JvmStatic
    fun <T> create(service: Class<T>): T = DataFactory.create(service)

    /**
     * create and createApi both hand the class to DataFactory.create and return whatever it
     * builds.
     */
    @JvmStatic
    fun <T> createApi(service: Class<T>): T = DataFactory.create(service)

    /**
     * forumApi and api both ask DataFactory for a ForumApi on each call; whether an instance is
     * reused is left to DataFactory.
     */
    @JvmStatic
    fun forumApi(): ForumApi = DataFactory.create(ForumApi::class.java)

    @JvmStatic
    fun api(): ForumApi = DataFactory.create(ForumApi::class.java)

    // ---- 空值判断 ----

    @JvmStatic
    fun <A : Any, B : Any, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
        if (a != null && b != null) block(a, b) else null

    /**
     * The result of safeLet is dropped, so block runs only when both strings are non-null; empty
     * strings still pass. safeLet returns null when either value is null, and also when block
     * itself returns null.
     */
    @JvmStatic
    fun checkQuoteUid(uid: String?, quoteUid: String?, block: (String, String) -> Unit) {
        safeLet(uid, quoteUid, block)
    }

    /**
     * Applies the same null-only check as checkQuoteUid, here to id and name.
     */
    @JvmStatic
    fun queryCategory(id: String?, name: String?, block: (String, String) -> Unit) {
        safeLet(id, name, block)
    }

    /**
     * Applies the same check to tid and fid; neither is tested for emptiness.
     */
    @JvmStatic
    fun moveTopic(tid: String?, fid: String?, block: (String, String) -> Unit) {
        safeLet(tid, fid, block)
    }

    @JvmStatic
    fun <T : Any> ifPresent(value: T?, block: (T) -> Unit) {
        // Runs block only for a non-null value and does nothing otherwise.
        if (value != null) block(value)
    }

    @JvmStatic
    fun <T : Any> ifPresentOrElse(value: T?, block: (T) -> Unit, otherwise: () -> Unit) {
        if (value != null) block(value) else otherwise()
    }

    /**
     * Returns whichever branch ran, so both lambdas must produce the same type R.
     */
    @JvmStatic
    fun <T : Any, R> letOrElse(value: T?, block: (T) -> R, otherwise: () -> R): R =
        if (value != null) block(value) else otherwise()

    /**
     * An empty string takes the otherwise branch just as null does, and text is smart-cast to
     * String for block.
     */
    @JvmStatic
    fun ifNotEmpty(text: String?, block: (String) -> Unit, otherwise: () -> Unit) {
        if (!text.isNullOrEmpty()) block(text) else otherwise()
    }

    /** A trailing lambda is the block here, run only for a non-empty text. */
    @JvmStatic
    fun ifNotEmpty(text: String?, block: (String) -> Unit) = ifNotEmpty(text, block, {})

    /**
     * Lists follow the same rule: null or zero elements call otherwise.
     */
    @JvmStatic
    fun <T> ifNotEmpty(list: List<T>?, block: (List<T>) -> Unit, otherwise: () -> Unit) {
        if (!list.isNullOrEmpty()) block(list) else otherwise()
    }

    /** A trailing lambda is the block here, run only for a non-empty list. */
    @JvmStatic
    fun <T> ifNotEmpty(list: List<T>?, block: (List<T>) -> Unit) = ifNotEmpty(list, block, {})

    /**
     * ifNotEmptyOrElse, withReportKey, withVideos and withImages are aliases of the three-argument
     * ifNotEmpty overloads.
     */
    @JvmStatic
    fun ifNotEmptyOrElse(text: String?, block: (String) -> Unit, otherwise: () -> Unit) = ifNotEmpty(text, block, otherwise)

    @JvmStatic
    fun <T> ifNotEmptyOrElse(list: List<T>?, block: (List<T>) -> Unit, otherwise: () -> Unit) = ifNotEmpty(list, block, otherwise)

    /**
     * runIfNotEmpty, withText, notEmpty and parseMessage all forward to the two-argument
     * ifNotEmpty and run block only for non-empty text.
     */
    @JvmStatic
    fun runIfNotEmpty(text: String?, block: (String) -> Unit) = ifNotEmpty(text, block)

    @JvmStatic
    fun withText(text: String?, block: (String) -> Unit) = ifNotEmpty(text, block)

    @JvmStatic
    fun notEmpty(text: String?, block: (String) -> Unit) = ifNotEmpty(text, block)

    @JvmStatic
    fun parseMessage(text: String?, block: (String) -> Unit) = ifNotEmpty(text, block)

    @JvmStatic
    fun withReportKey(key: String?, block: (String) -> Unit, otherwise: () -> Unit) = ifNotEmpty(key, block, otherwise)

    @JvmStatic
    fun <T> withVideos(list: List<T>?, block: (List<T>) -> Unit, otherwise: () -> Unit) = ifNotEmpty(list, block, otherwise)

    @JvmStatic
    fun <T> withImages(list: List<T>?, block: (List<T>) -> Unit, otherwise: () -> Unit) = ifNotEmpty(list, block, otherwise)

    /**
     * getBarInfos and loadForums load nothing themselves; they run block for a non-empty list and
     * do nothing otherwise.
     */
    @JvmStatic
    fun <T> getBarInfos(list: List<T>?, block: (List<T>) -> Unit) = ifNotEmpty(list, block)

    @JvmStatic
    fun <T> loadForums(list: List<T>?, block: (List<T>) -> Unit) = ifNotEmpty(list, block)

    /** 计数大于 0 时调用 show，否则调用 hide */
    @JvmStatic
    fun showCount(count: String?, show: () -> Unit, hide: () -> Unit) {
        // The count is trimmed and parsed as an Int, and null, non-numeric, zero and negative
        // values all hide: " 3 " shows, while "1.5" and "abc" hide.
        if ((count?.trim()?.toIntOrNull() ?: 0) > 0) show() else hide()
    }

    @JvmStatic
    fun showCount(count: Int?, show: () -> Unit, hide: () -> Unit) {
        // A null count is treated as 0 and hides.
        if ((count ?: 0) > 0) show() else hide()
    }
}
