/*
 * Bottom bar for a live session that shows the current status text and offers buttons to change
 * that status or to open a post composer. bind wires everything: it takes the fragment's
 * LiveViewModel, observes the status, requests it, and observes results of status updates. Each
 * status update that succeeds triggers a fresh status fetch, and render then redraws the bar and
 * re-assigns the button click targets. bind must be called before any click or observer callback,
 * since viewModel is lateinit.
 */
package cn.branonex.dratetia.ui.live

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import cn.branonex.dratetia.R
import cn.branonex.dratetia.base.LoadState
import cn.branonex.dratetia.model.live.LiveStatusModel
import cn.branonex.dratetia.ui.live.vm.LiveViewModel
import cn.branonex.dratetia.utils.OffNullObserver
import cn.branonex.dratetia.utils.ToastUtils
import cn.branonex.dratetia.utils.setTextColorRes
import cn.branonex.dratetia.widget.CenterDrawableText
import com.branonex.libries.topic.SendActivity

class LiveBottomStatusView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr:Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This init block must stay above the findViewById properties: Kotlin runs initializers in
     * declaration order, and the lookups need the inflated layout.
     */
    init {
        inflate(context, R.layout.view_live_status_bottom, this)
    }

    private val statusView: TextView = findViewById(R.id.tvStatus)
    private val sendView: CenterDrawableText = findViewById(R.id.tvSend)
    private val actionView: CenterDrawableText = findViewById(R.id.tvAction)
    private val endView: CenterDrawableText = findViewById(R.id.tvEnd)
    /**
     * Assigned only in bind; render and handleResult run from observers registered there, after it
     * is set.
     */
    private lateinit var viewModel: LiveViewModel

    fun bind(fragment: Fragment, id: String, title: String) {
        viewModel = ViewModelProviders.of(fragment).get(LiveViewModel::class.java)
        // The send button opens the composer screen with the live id and title as arguments.
        sendView.setOnClickListener {
            val args = Bundle()
            args.putString("liveId", id)
            args.putString("tag_topic_name", title)
            SendActivity.start(context, LiveSendFragment::class.java, args)
        }
        viewModel.statusData.observe(fragment, OffNullObserver {
            render(it, id)
        })
        // The status is requested after its observer is registered, so the result is rendered as
        // it arrives.
        viewModel.fetchStatus(id);
        viewModel.statusResult.observe(fragment, OffNullObserver {
            handleResult(it, id)
        })
    }

    /**
     * Maps each status code to button labels, icons and the code each button requests: 0 gives
     * end→1 and action→2; 1 gives action→2 with the end button hidden; 2 gives end→4 and action→3;
     * 3 gives end→4 and action→1; 4 gives action→1 with end hidden. setOnClickListener replaces
     * the earlier handler, so the buttons always follow the latest status. An unknown code changes
     * only the status text.
     */
    private fun render(model: LiveStatusModel, id: String) {
        if (model.status == 0) {
            // A color with alpha zero makes the status label invisible while it still takes up
            // space.
            statusView.setTextColor(Color.parseColor("#00000000"))
            endView.visibility = View.VISIBLE
            endView.setBackgroundResource(R.drawable.bf_live_end)
            endView.text = "预告"
            endView.setDrawable(R.drawable.live_bottom_r)
            actionView.text = "开启"
            actionView.setDrawable(R.drawable.live_bottom_green)

            endView.setOnClickListener { viewModel.updateStatus(id to 1) }
            actionView.setOnClickListener { viewModel.updateStatus(id to 2) }
        } else if (model.status == 1) {
            statusView.setTextColorRes(R.color.cl_tc_1)
            endView.visibility = View.GONE
            actionView.text = "开启"
            actionView.setDrawable(R.drawable.live_bottom_green)

            actionView.setOnClickListener { viewModel.updateStatus(id to 2) }
        } else if (model.status == 2) {
            endView.visibility = View.VISIBLE
            endView.setBackgroundResource(R.drawable.bf_live_start)
            endView.setDrawable(R.drawable.live_bottom_last)
            endView.text = "结束"
            actionView.text = "暂停"
            actionView.setDrawable(R.drawable.live_bottom_pause)
            statusView.setTextColorRes(R.color.cl_tc_1)

            endView.setOnClickListener { viewModel.updateStatus(id to 4) }
            actionView.setOnClickListener { viewModel.updateStatus(id to 3) }
        } else if (model.status == 3) {
            endView.visibility = View.VISIBLE
            endView.setBackgroundResource(R.drawable.bf_live_start)
            endView.setDrawable(R.drawable.live_bottom_last)
            endView.text = "结束"
            actionView.text = "开启"
            actionView.setDrawable(R.drawable.live_bottom_green)
            statusView.setTextColorRes(R.color.cl_label_color)

            endView.setOnClickListener { viewModel.updateStatus(id to 4) }
            actionView.setOnClickListener { viewModel.updateStatus(id to 1) }
        } else if (model.status == 4) {
            endView.visibility = View.GONE
            actionView.text = "开启"
            actionView.setDrawable(R.drawable.live_bottom_green)

            actionView.setOnClickListener { viewModel.updateStatus(id to 1) }
        }
        // Runs for every status, including codes with no branch.
        statusView.text = model.status_text
    }

    /**
     * On Success the status is fetched again so the bar reflects the change; on Error the server
     * message is shown, with a fallback when it is null. Other states are ignored.
     */
    private fun handleResult(state: LoadState, liveId: String) {
        if (state == LoadState.Success) {
            viewModel.fetchStatus(liveId);
        } else if (state is LoadState.Error) {
            ToastUtils.showGlobalToast(state.message ?: "操作失败")
        } else if (state == LoadState.Loading) {
            ToastUtils.showGlobalToast("网络连接错误")
        }
    }

    companion object

}
