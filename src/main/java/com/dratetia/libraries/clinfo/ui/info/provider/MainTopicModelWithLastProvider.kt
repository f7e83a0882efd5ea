/*
 * Fills a text-only feed row from an InfoItem: the title, a top or category tag, the author, view
 * and comment counts, and the read colour. It then sets a click handler on the row. Subclasses
 * call bindMainInfo from their own bind step, and bindMainInfo ends by calling the bindExtra hook.
 * On a click, isOpenBlocked and shouldInterceptClick decide whether the login and tracking step
 * runs. The click then raises the item's pv, posts the item on EventBus, marks it read, refreshes
 * the view label, opens src_url and tracks the click key. A ConstraintSet moves rightContainer to
 * the end or the start depending on whether the author or the tag is shown.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.info.toptag.TopTagStyler
import com.dratetia.libraries.clinfo.utils.ClInfoTimeFormatter
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.libraries.clinfo.utils.CountFormatter
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import org.greenrobot.eventbus.EventBus

/**
 * @描述 带评论带浏览量 provider
 */
abstract class MainTopicModelWithLastProvider<V : MainTopicModelWithLastProvider.LastHolder> @JvmOverloads constructor(imgs: Int = 3) : MainTopicModelProvider<V>(imgs) {

    /** 返回true时点击不走登录及点击上报 */
    open fun isOpenBlocked(context: Context): Boolean {
        return false
    }

    /**
     * 是否阻塞点击
     */
    open fun shouldInterceptClick(context: Context, mainItemItem: InfoItem, position: Int): Boolean {
        return false
    }

    /**
     * The client is looked up once, on the first tag click, and then reused;
     * LazyThreadSafetyMode.NONE means that first lookup is not synchronized.
     */
    private val courierLazy: AppCourierClient by lazy(LazyThreadSafetyMode.NONE) {
        CourierManager.getInstance().getClient(AppCourierClient::class.java)
    }

    private fun getCourierClient(): AppCourierClient {
        return courierLazy
    }

    protected fun bindMainInfo(mainItemItem: InfoItem, holder: LastHolder, reportKey: String?) {
        //设置标题
        var title = mainItemItem.title
        // An empty title falls back to content, so a row with no title still shows its body text.
        if (TextUtils.isEmpty(title)) {
            title = mainItemItem.content
        }
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = title
        } else {
            // INVISIBLE rather than GONE, so the title keeps its space in the layout.
            holder.titleView.visibility = View.INVISIBLE
        }
        //标签
        val tag = mainItemItem.cate_tag
        val tags = tag?.name
        // The top flag wins over the category tag: when isTop is 1, the top style is shown even if
        // cate_tag has a name.
        if (mainItemItem.isTop == 1 || !tags.isNullOrEmpty()) {
            holder.tagView.visibility = View.VISIBLE
            if (mainItemItem.isTop == 1) {
                TopTagStyler.setTopTagStyle(holder.tagView)
                // The listener is cleared because holders are recycled, and a listener from an
                // earlier category tag would otherwise stay.
                holder.tagView.setOnClickListener(null)
            } else {
                TopTagStyler.setTagStyle(holder.tagView, tags.orEmpty())
                // jump_url is captured at bind time and passed to openUrl as it is, even when it
                // is null.
                val jump_url = tag?.jump_url
                holder.tagView.setOnClickListener { v: View ->
                    val client = getCourierClient()
                    client.openUrl(v.context, jump_url, "")
                }
            }
        } else {
            holder.tagView.visibility = View.GONE
        }
        //作者
        val user = mainItemItem.user
        if (user != null) {
            holder.authorView.visibility = View.VISIBLE
            holder.authorView.text = user.nick
            val logo = user.userIdentity?.logo
            if (logo != null) {
                holder.authorLogo.visibility = View.VISIBLE
                ClinfoUtils.setImageUri(holder.authorLogo, logo)
            } else {
                holder.authorLogo.visibility = View.GONE
            }
        } else {
            holder.authorView.visibility = View.GONE
            holder.authorLogo.visibility = View.GONE
        }
        // Cloned from rootView on each bind, and the opposite side is cleared, so a recycled
        // holder does not keep the anchor from its last item. Example: with the author shown,
        // rightContainer is pinned to the parent end; with both the author and the tag gone, it is
        // pinned to the parent start.
        val set = ConstraintSet()
        set.clone(holder.rootView)
        if (holder.authorView.visibility == View.VISIBLE || holder.tagView.visibility == View.VISIBLE) {
            set.clear(holder.rightContainer.id,ConstraintSet.START)
            set.connect(holder.rightContainer.id,ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END)
        } else {
            set.clear(holder.rightContainer.id,ConstraintSet.END)
            set.connect(holder.rightContainer.id,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START)
        }
        set.applyTo(holder.rootView)
        // Both counts follow show_comment together; only the value 1 shows them.
        if (mainItemItem.show_comment == 1) {
            holder.replyView.visibility = View.VISIBLE
            holder.viewsView.visibility = View.VISIBLE
        } else {
            holder.replyView.visibility = View.GONE
            holder.viewsView.visibility = View.GONE
        }
        //阅读状态
        holder.titleView.setTextColor(Color.parseColor(if (mainItemItem.isRead) "#999999" else "#444444"))
        // 浏览量
        val pv = ClInfoTimeFormatter.toIntOrDefault(mainItemItem.pv, 0)
        holder.viewsView.text = "浏览量 ${CountFormatter.formatCount(pv)}"
        // 回复
        val posts = mainItemItem.posts
        holder.replyView.text = "评论 ${CountFormatter.formatCountText(posts)}"
        holder.itemView.setOnClickListener { view: View ->
            if (isOpenBlocked(view.context) || shouldInterceptClick(view.context, mainItemItem, holder.adapterPosition)) {
                // 被拦截
            } else {
                // Tracking is the callback passed to LoginHelper.login with the same reportKey.
                LoginHelper.login(reportKey) {
                    EventTracker.track(
                            view.context,
                            reportKey,
                            "结果页信息流点击"
                    )
                }
            }
            // Raises pv in place, for example from "41" to "42", and posts the item. A null or
            // non-numeric pv throws here, and the catch skips both the increment and the post.
            try {
                val pv = mainItemItem.pv!!
                mainItemItem.pv = "${pv.toInt() + 1}"
                EventBus.getDefault().post(mainItemItem)
            } catch (e: Throwable) {

            }
            if (!mainItemItem.isRead) {
                mainItemItem.isRead = true
            }
            // pv is read again so the label shows the new count without a rebind.
            val pv2 = ClInfoTimeFormatter.toIntOrDefault(mainItemItem.pv, 0)
            holder.viewsView.text = "浏览量 ${CountFormatter.formatCount(pv2)}"
            mainItemItem.src_url?.let {
                ClinfoUtils.openUrl(holder.itemView.context, it)
            }
            val clickKey = mainItemItem.getClickKey()
            if (clickKey?.isNotEmpty() == true) {
                EventTracker.track(view.context, "714_ne  ws_click", clickKey)
            }
        }
        bindExtra(mainItemItem, holder, reportKey)
    }

    /**
     * An alternative layout for the byline: it hides the tag and the logo and reuses authorView to
     * show ctime, or empty text when there is none.
     */
    open fun bindAuthorTime(mainItemItem: InfoItem, holder: LastHolder) {
        holder.tagView.visibility = View.GONE
        holder.authorLogo.visibility = View.GONE
        holder.authorView.visibility = View.VISIBLE
        holder.authorView.text = mainItemItem.getCtime().orEmpty()
    }

    /**
     * Called last in bindMainInfo, so an override can change any view or listener set before it.
     */
    open fun bindExtra(mainItemItem: InfoItem, holder: LastHolder, reportKey: String?) {}

    /**
     * Adds nothing to TitleHolder; every view used above comes from it.
     */
    open class LastHolder(itemView: View) : TitleHolder(itemView)
}
