/*
 * Shows a live room's header: a broadcast status badge, the online count and a subscribe button.
 * bind paints the badge from data.status, then wires the button to a LiveViewModel taken from the
 * activity, so the request and its result go through one view-model instance. A local subscribed
 * flag is captured by both the click listener and the result observer. The click sends the inverse
 * of that flag, and each non-null replyResult flips the flag and repaints the button, while errors
 * from the same view model appear as toasts.
 */
package com.dratetia.libraries.cllive.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.model2.LiveRoomStatusModel
import com.dratetia.libraries.cllive.state.LoadState
import com.dratetia.libraries.cllive.ui.vm.LiveViewModel
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.cllive.utils.requireLogin
import com.dratetia.libraries.clui.tips.TipToast

class LiveHeadView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with this as the root makes the layout's views children of this view, so the
        // findViewById calls below find them; the vals declared without initializers get their
        // values here.
        View.inflate(context, R.layout.live_head, this)
        statusText = findViewById(R.id.tvStatus)
        onlineNumText = findViewById(R.id.tvNum)
        orderText = findViewById(R.id.tvOrder)
        statusView = findViewById(R.id.viewStatus)
        statusIcon = findViewById(R.id.ivStatus)
    }

    private val statusText: TextView
    private val onlineNumText: TextView
    private val orderText: TextView
    private val statusView: View
    private val statusIcon: ImageView

    /**
     * 消息头部数据
     */
    fun bind(data: LiveRoomStatusModel, activity: FragmentActivity, id: String) {
        /*
         * status 直播状态：0-未直播，1-预告中，2-直播中，3-直播暂停中，4-已结束
         */
        when (data.status) {
            // Values outside 0–4 match no branch and leave the badge as an earlier bind or the
            // layout set it.
            0 -> {
                statusView.setBackgroundResource(R.drawable.live_shape_grey_corner)
                statusIcon.setImageResource(R.drawable.live_shape_white_circle)
                statusText.text = "直播未开始"
            }
            1 -> {
                statusText.text = "直播预告"
                statusView.setBackgroundResource(R.drawable.live_shape_orange_corner)
                statusIcon.setImageResource(R.drawable.live_svg_status_init)
            }
            2 -> {
                statusText.text = "直播中"
                statusView.setBackgroundResource(R.drawable.live_shape_green_corner)
                statusIcon.setImageResource(R.drawable.live_shape_status_living)
            }
            3 -> {
                statusView.setBackgroundResource(R.drawable.live_shape_orange_corner)
                statusIcon.setImageResource(R.drawable.live_svg_status_pause)
                statusText.text = "直播暂停中"
            }
            4 -> {
                statusView.setBackgroundResource(R.drawable.live_shape_grey_corner)
                statusIcon.setImageResource(R.drawable.live_shape_white_circle)
                statusText.text = "直播已结束"
            }
        }

        // For example, online_num 25 shows "25人在线".
        onlineNumText.text = "${data.online_num}人在线"
        // Any value other than 1, including unexpected codes, counts as not subscribed.
        var subscribed = if (data.subscribed == 1) 1 else 0
        setSubscribeState(subscribed)

        // Scoped to the activity, so every view bound with the same activity shares one
        // LiveViewModel and its replyResult and replyError streams.
        val viewModel = ViewModelProviders.of(activity).get(LiveViewModel::class.java)

        // Sends 0 when the current state is 1 and 1 otherwise, and only after login succeeds.
        orderText.setOnClickListener {
            requireLogin(context) {
                viewModel.sendReply(if (subscribed == 1) 0 else 1, id)
            }
        }

        viewModel.replyResult.observe(activity, OffNullObserver {
            // Switches to the opposite of the current state, which is the state the request asked for.
            subscribed = if (subscribed == 1) 0 else 1
            setSubscribeState(subscribed)
        })

        // LoadingState is matched by equality and ErrorState by type; any other state shows no
        // toast.
        viewModel.replyError.observe(activity, OffNullObserver {
            when {
                it == LoadState.LoadingState -> {
                    TipToast.show(activity, "网络无法连接")
                }
                it is LoadState.ErrorState -> {
                    TipToast.show(activity, "订阅失败")
                }
            }
        })
    }

    //更新订阅状态
    private fun setSubscribeState(state: Int) {
        // Only 0 shows the subscribe prompt on a blue background; every other value shows the
        // subscribed label on grey.
        if (state == 0) {
            orderText.text = "+ 订阅"
            orderText.setBackgroundResource(R.drawable.live_shape_blue_corner)
        } else {
            orderText.text = "已订阅"
            orderText.setBackgroundResource(R.drawable.live_shape_grey_corner)
        }
    }

    companion object

}
