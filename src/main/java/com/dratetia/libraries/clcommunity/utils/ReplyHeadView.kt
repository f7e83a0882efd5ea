/*
 * Shows the header row of a reply: author avatar, name and badge, time and city, and either an
 * admire counter or an adopt area. Which of the last two appears depends on the action type that
 * ReplyViewModel returns for the reply. bind fills everything from the model and wires the clicks,
 * toggleAdmire flips the model's admired flag and calls the view model, and updateAdmireState and
 * updateAdoptState redraw the counters from the model. The model is changed in place, so later
 * redraws of the same object show the flipped state.
 */
package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyViewModel
import com.dratetia.libraries.clcommunity.widget.BigTitleView
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.clchelunhelper.helper.ActionHelper
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.clutils.helper.NumberHelper
import com.dratetia.support.clutils.helper.TimeHelper
import com.dratetia.support.courier.Courier
import com.dratetia.support.courier.route.RouteBuilder

class ReplyHeadView : LinearLayout {

    private var headImage: PersonHeadImageView? = null
    private var nameView: RichTextView? = null
    private var identityView: BigTitleView? = null
    private var timeView: TextView? = null
    private var admireView: TextView? = null
    private var adoptLayout: LinearLayout? = null
    private var adoptNumView: TextView? = null
    private var adoptValueView: TextView? = null

    /**
     * All four constructors repeat the same inflate and lookup steps, so a change to the layout
     * ids must be made in each.
     */
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.clcom_reply_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        headImage = findViewById(R.id.uImg)
        nameView = findViewById(R.id.uName)
        identityView = findViewById(R.id.uIdentity)
        timeView = findViewById(R.id.ctime)
        admireView = findViewById(R.id.admire)
        adoptLayout = findViewById(R.id.llAdopt)
        adoptNumView = findViewById(R.id.tvAdoptNum)
        adoptValueView = findViewById(R.id.tvAdoptValue)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.clcom_reply_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        headImage = findViewById(R.id.uImg)
        nameView = findViewById(R.id.uName)
        identityView = findViewById(R.id.uIdentity)
        timeView = findViewById(R.id.ctime)
        admireView = findViewById(R.id.admire)
        adoptLayout = findViewById(R.id.llAdopt)
        adoptNumView = findViewById(R.id.tvAdoptNum)
        adoptValueView = findViewById(R.id.tvAdoptValue)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.clcom_reply_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        headImage = findViewById(R.id.uImg)
        nameView = findViewById(R.id.uName)
        identityView = findViewById(R.id.uIdentity)
        timeView = findViewById(R.id.ctime)
        admireView = findViewById(R.id.admire)
        adoptLayout = findViewById(R.id.llAdopt)
        adoptNumView = findViewById(R.id.tvAdoptNum)
        adoptValueView = findViewById(R.id.tvAdoptValue)
    }

    @RequiresApi
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.clcom_reply_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        headImage = findViewById(R.id.uImg)
        nameView = findViewById(R.id.uName)
        identityView = findViewById(R.id.uIdentity)
        timeView = findViewById(R.id.ctime)
        admireView = findViewById(R.id.admire)
        adoptLayout = findViewById(R.id.llAdopt)
        adoptNumView = findViewById(R.id.tvAdoptNum)
        adoptValueView = findViewById(R.id.tvAdoptValue)
    }

    /**
     * Meant to be called for each reply shown. When info is null, the avatar, name and badge keep
     * whatever they showed before.
     */
    fun bind(info: UserInfo?, model: ReplyToMeModel, viewModel: ReplyViewModel) {
        if (info != null) {
            headImage?.loadAvatar(info.avatar, false)
            // vip is compared as the string "1". Any other value, including null, hides the VIP
            // mark.
            if (TextUtils.equals(info.vip, "1")) {
                headImage?.setVipImgVisible(true)
            } else {
                headImage?.setVipImgVisible(false)
            }
            headImage?.setOnClickListener(UserClickListener(info))
            nameView?.setText(info.nick)
            identityView?.setVisibility(if (info.big_player == 1) View.VISIBLE else View.GONE)
        }

        // This listener survives only for types other than 2, because the type 2 branch below
        // replaces it with the adopt call.
        adoptLayout?.setOnClickListener {
            ActionHelper.perform(context) {
                toggleAdmire(model, viewModel)
            }
        }

        val action = viewModel.getReplyAction(model)
        // Hidden first so that only the else branch shows the admire counter.
        admireView?.setVisibility(View.GONE)
        // Type 1 and unknown types hide the adopt area. Type 2 drives it from good_answer and
        // adopts on click. Type 3 drives it from admired and keeps the toggle listener set above.
        when (action.type) {
            1 -> adoptLayout?.visibility = View.GONE

            2 -> {
                if (model.good_answer == 1) {
                    adoptValueView?.text = "已采纳"
                    adoptValueView?.isSelected = true
                } else {
                    adoptValueView?.text = "采纳"
                    adoptValueView?.isSelected = false
                }
                adoptLayout?.visibility = View.VISIBLE
                // A click adopts only while good_answer is not 1, so an accepted reply ignores
                // further clicks. The label is not changed by this click.
                adoptLayout?.setOnClickListener {
                    if (model.good_answer != 1) {
                        viewModel.adopt(model.tid, model.pid)
                    }
                }
            }

            3 -> {
                if (model.admired == 1) {
                    adoptValueView?.text = "已采纳"
                    adoptValueView?.isSelected = true
                } else {
                    adoptValueView?.text = "采纳"
                    adoptValueView?.isSelected = false
                }
                adoptLayout?.visibility = View.VISIBLE
            }

            else -> {
                adoptLayout?.visibility = View.GONE
                admireView?.visibility = View.VISIBLE
            }
        }

        // ctime is turned into a long by NumberHelper before formatting. A null city_name leaves
        // just the time followed by a space.
        timeView?.text = String.format("%s %s", TimeHelper.formatTime(NumberHelper.toLong(model.ctime)), if (model.city_name == null) "" else model.city_name)

        // This runs after the when, so the adopt label and its selected state follow admired,
        // except for type 2, where they are set again from good_answer.
        updateAdmireState(model)
        if (action.type == 2) {
            adoptValueView?.text = if (model.good_answer == 1) "已采纳" else "采纳"
            adoptValueView?.isSelected = model.good_answer == 1
        }
        admireView?.setOnClickListener {
            ActionHelper.perform(context) {
                toggleAdmire(model, viewModel)
            }
        }
    }

    /**
     * Flips the state without waiting for any answer from the view model. When admired is 0,
     * admire is called and admired becomes 1. For any other value, cancelAdmire is called and
     * admired becomes 1 minus that value, so 1 becomes 0. The labels are then redrawn from the
     * model.
     */
    private fun toggleAdmire(model: ReplyToMeModel, viewModel: ReplyViewModel) {
        if (model.admired == 0) {
            viewModel.admire(model.tid, model.pid)
        } else {
            viewModel.cancelAdmire(model.tid, model.pid)
        }
        model.admired = 1 - model.admired
        updateAdmireState(model)
    }

    /**
     * Redraws both the admire counter and the adopt area from the same two fields: admires as the
     * text, and admired equal to 1 as the selected state.
     */
    fun updateAdmireState(model: ReplyToMeModel) {
        admireView?.text = model.admires
        admireView?.isSelected = model.admired == 1

        // 更新adopt_layout状态
        adoptNumView?.text = model.admires
        adoptValueView?.text = if (model.admired == 1) "已采纳" else "采纳"
        adoptValueView?.isSelected = model.admired == 1
    }

    /**
     * Does the same as the adopt half of updateAdmireState and leaves the admire counter
     * untouched.
     */
    fun updateAdoptState(model: ReplyToMeModel) {
        // 更新adopt_layout状态
        adoptNumView?.text = model.admires
        adoptValueView?.text = if (model.admired == 1) "已采纳" else "采纳"
        adoptValueView?.isSelected = model.admired == 1
    }

    /**
     * Opens the user page through Courier with host main and path user, passing the uid under
     * extra_uid.
     */
    private class UserClickListener internal constructor(private val info: UserInfo) : View.OnClickListener {
        override fun onClick(v: View) {
            val data = Bundle()
            data.putString("extra_uid", info.uid)
            Courier.getInstance().start(v.context, RouteBuilder().host("main").path("user").extras(data).build())
        }
    }
}
