package com.dratetia.libraries.clinfo.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.ReplyBottomView
import com.dratetia.support.clchelunhelper.model.forum.TopicModel

/**
 * The bar under an information's detail: the reply box (a tap opens the reply dialog after the
 * login check), the reply count (tvComment; the page scrolls to the replies with it) and the
 * favourite button, which adds or removes the information from the reader's favourites.
 */
class SendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val replyBox = ReplyBottomView(context)
    val tvComment: TextView = label()
    private val favoriteView: TextView = label()
    private var topic: TopicModel? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(replyBox, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tvComment)
        addView(favoriteView)
    }

    private fun label(): TextView {
        val view = TextView(context)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val padding = (12 * resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        return view
    }

    fun bindTopic(topic: TopicModel) {
        this.topic = topic
        topic.tid?.let { replyBox.bindTid(it) }
        tvComment.text = "评论 ${topic.posts ?: "0"}"
        showFavorite()
    }

    private fun showFavorite() {
        val favorited = topic?.is_favorited == 1
        favoriteView.text = if (favorited) "已收藏" else "收藏"
        favoriteView.isSelected = favorited
    }

    /** Ties the favourite button to the page's view model: a tap asks, a success flips the state. */
    fun setViewModel(activity: FragmentActivity) {
        val viewModel = ViewModelProviders.of(activity).get(CIInfoViewModel::class.java)
        favoriteView.setOnClickListener {
            val topic = topic ?: return@setOnClickListener
            val tid = topic.tid ?: return@setOnClickListener
            viewModel.setLikeTrigger(tid to topic.is_favorited)
        }
        viewModel.getLikeResult().observe(activity, Observer { result ->
            val topic = topic ?: return@Observer
            if (result != null && result.code == 1) {
                topic.is_favorited = 1 - topic.is_favorited
                showFavorite()
            }
        })
    }
}
