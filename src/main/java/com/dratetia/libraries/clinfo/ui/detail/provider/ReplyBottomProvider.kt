/*
 * Shows a reply item's content together with a link to its full comment list. onBindViewHolder
 * fills the content through ReplyContentBinder, or a fixed notice when the content is empty, and
 * shows the count label only when num is positive. Tapping the label opens CIReplyListActivity for
 * the reply's ppid and tid. Partial updates through payloads refresh only the count or only the
 * content.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem
import com.dratetia.libraries.clinfo.ui.detail.CIReplyListActivity
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoViewModel
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager

class ReplyBottomProvider : ItemProvider<ReplyItem, ReplyBottomProvider.ReplyHolder> {

    constructor(fragment: Fragment) {
        val client = CourierManager.getInstance().getClient(AppCourierClient::class.java)
        val viewModel = ViewModelProviders.of(fragment).get(CIInfoViewModel::class.java)
    }

    constructor(fragment: FragmentActivity) {
        val client = CourierManager.getInstance().getClient(AppCourierClient::class.java)
        val viewModel = ViewModelProviders.of(fragment).get(CIInfoViewModel::class.java)
    }


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ReplyHolder {
        return ReplyHolder(
                inflater.inflate(R.layout.clinfo_topic_reply_layout_2, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ReplyHolder, c: ReplyItem) {
        // Empty or null content gets the fixed "unsupported display type" text instead of going
        // through ReplyContentBinder.
        if (TextUtils.isEmpty(c.model.content)) {
            holder.content.setText("不支持的展示类型")
        } else {
            ReplyContentBinder.bindContent(holder, holder.content, c)
        }

        // A num of 0 hides the label, although the text is still formatted; a num of 5 shows it
        // and inserts 5.
        holder.count.visibility = if (c.num > 0) View.VISIBLE else View.GONE

        holder.count.setText("查看%d条评论".format(c.num))

        holder.count.setOnClickListener {
            CIReplyListActivity.start(it.context, c.model.ppid, c.model.tid)
        }

    }

    /**
     * At least one payload is expected, and only the first is read. "num" refreshes the count
     * label, "del" rebinds the content, and any other value changes nothing.
     */
    override fun bindViewHolder(holder: ReplyHolder, c: ReplyItem, payloads: MutableList<Any>) {
        val payload = payloads[0]

        if (payload == "num") {
            holder.count.visibility = if (c.num > 0) View.VISIBLE else View.GONE
            holder.count.setText("查看%d条评论".format(c.num))
        }

        if (payload == "del") {
            ReplyContentBinder.bindContent(holder, holder.content, c)
        }

    }

    /**
     * The fields are lateinit, filled by BaseHolder using the ResourceName view ids, and must be
     * set before any bind reads them.
     */
    inner class ReplyHolder(itemView: View?) : BaseHolder(itemView) {

        @ResourceName("content")
        lateinit var content: RichTextView

        @ResourceName("count")
        lateinit var count: TextView

    }


}
