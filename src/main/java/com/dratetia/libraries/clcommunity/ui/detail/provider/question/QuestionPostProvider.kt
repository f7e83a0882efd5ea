/*
 * Draws one answer row on a question page. It shows the user header, the text, a deleted style,
 * the good, public and official tags, a highlight for the user's own quote, and an optional first
 * image sized by ImageScaler. A row tap passes a login check. It then shows a toast for a deleted
 * answer, or opens the reply dialog unless the blocked dialog appears first. An image tap opens a
 * photo viewer through the courier client and passes it the full image list as JSON.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider.question

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.FloorHeaderItem
import com.dratetia.libraries.clcommunity.utils.ImageScaler
import com.dratetia.libraries.clcommunity.utils.ImageUtils
import com.dratetia.libraries.clcommunity.utils.reply.ReplyUserHeadView
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.tips.TipToast
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson

class QuestionPostProvider : ItemProvider<FloorHeaderItem, QuestionPostProvider.Holder>() {

    /**
     * Looked up once per provider and may be null, in which case an image tap does nothing.
     */
    val courierClient: AppCourierClient? = CourierManager.getInstance().getClient(AppCourierClient::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_question_post, parent, false)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, model: FloorHeaderItem) {
        val user = model.user
        // Without a user, the header is hidden so a recycled row does not show the previous
        // author.
        if (user != null) {
            holder.userHead.visibility = View.VISIBLE
            holder.userHead.bindUser(user, model.model, model.isAuth)
        } else {
            holder.userHead.visibility = View.GONE
        }

        // Empty content falls back to a fixed placeholder text, so the row is never blank.
        holder.content.text = if (TextUtils.isEmpty(model.model.content)) "不支持的展示类型" else model.model.content
        // The selected state lets the layout style deleted answers; the click handler below checks
        // the same type value.
        holder.content.isSelected = model.model.type == "1" // 已经被删除
        // The listener is replaced on every bind, so a recycled row always acts on its current
        // model.
        holder.itemView.setOnClickListener {
            LoginChecker.checkLogin(it.context) {
                if (model.model.type == "1") {
                    TipToast.show(it.context, "此评论已被删除")
                } else {
                    val context = it.context
                    // The cast needs the view to sit in a FragmentActivity, whose fragment manager
                    // the blocked dialog uses and which starts the reply dialog.
                    val activity = it.context as FragmentActivity
                    // When the blocked dialog is shown, the handler returns early and no reply
                    // dialog opens.
                    if (CommunityBlockedDialog.showIfAllowed(context, activity.supportFragmentManager)) {
                        return@checkLogin
                    }
                    val tid = model.model.tid
                    val pid = model.model.pid
                    // The reply targets this answer's pid within topic tid, and the answerer's
                    // nickname is used in the prefixed hint.
                    SendTopicDialogActivity.show(activity, tid, null, null, pid, "回复" + model.user?.nick, 0, 2)
                }
            }
        }
        // The color is set on every bind in both cases, so a highlight never carries over to a
        // recycled row.
        holder.itemView.setBackgroundColor(
            holder.itemView.context.resources.getColor(
                if (model.isMyQuote) {
                    R.color.clcom_quote_bg
                } else {
                    R.color.clcom_white
                }
            )
        )

        val answerItem = model.model
        // Each tag is set to visible or gone on every bind, so flags from a recycled row never
        // linger.
        if (answerItem.good_answer == 1) {
            holder.tagGood.visibility = View.VISIBLE
        } else {
            holder.tagGood.visibility = View.GONE
        }
        if (answerItem.public_answer == 1) {
            holder.tagPublic.visibility = View.VISIBLE
        } else {
            holder.tagPublic.visibility = View.GONE
        }
        if (answerItem.official_answer == 1) {
            holder.tagRecommend.visibility = View.VISIBLE
        } else {
            holder.tagRecommend.visibility = View.GONE
        }

        // Only the first image's URL is passed, which is null when the list is empty or missing.
        // The first lambda receives a path to display and the second one hides the image view.
        LoginHelper.loadImage(answerItem.img?.firstOrNull()?.url, { path ->
            val size = ImageUtils.parseImageSize(path)
            // The parsed pixel size is scaled by fitSize, and the results are cut to Int for the
            // layout params.
            val (width, height) = ImageScaler.fitSize(size.width, size.height)
            holder.contentImage.apply {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.width = width.toInt()
                    this.height = height.toInt()
                }
                holder.contentImage.setImageURI(path)
                visibility = View.VISIBLE
                setOnClickListener {
                    // The viewer gets the whole image list serialized by Gson and opens at index
                    // 0.
                    courierClient?.enterForumShowPhotoActivity(it.context, Gson().toJson(answerItem.img), 0)
                }
            }
        }, {
            holder.contentImage.visibility = View.GONE
        })
    }

    /**
     * Looks up each child view once when the row is inflated.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tagGood: ImageView = itemView.findViewById(R.id.ivTagGood)
        val tagPublic: ImageView = itemView.findViewById(R.id.ivTagPublic)
        val tagRecommend: ImageView = itemView.findViewById(R.id.ivTagRecommend)
        val content: RichTextView = itemView.findViewById(R.id.content)
        val contentImage: SimpleDraweeView = itemView.findViewById(R.id.ivContent)
        val userHead: ReplyUserHeadView = itemView.findViewById(R.id.replyUserHead)
    }
}
