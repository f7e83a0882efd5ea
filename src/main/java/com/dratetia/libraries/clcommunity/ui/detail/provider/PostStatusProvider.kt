/*
 * Renders the status row under a post (admire control, adopt button, action view and creation
 * time) and wires it to a ReplyViewModel scoped to the hosting fragment. Admire clicks go through
 * AdmireBinder, whose callback sends them to requestReply or requestDetail. Adopt clicks go to
 * requestToggle once LoginChecker lets them through. The viewType given at construction decides
 * whether the adopt button may appear at all.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.QuoteItem
import com.dratetia.libraries.clcommunity.ui.detail.provider.forum.AdmireBinder
import com.dratetia.libraries.clcommunity.ui.detail.provider.forum.AdmireHolder
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyViewModel
import com.dratetia.libraries.clcommunity.utils.TimeFormatter
import com.dratetia.libraries.clcommunity.utils.context
import com.dratetia.libraries.clcommunity.widget.permission.ActionView
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.playLikeAnimation
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clutils.utils.DensityUtils
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.support.clutils.utils.ViewUtils

class PostStatusProvider(val fragment: Fragment, private val viewType: Int) :
        ItemProvider<QuoteItem, PostStatusProvider.Holder>() {

    /**
     * Obtained once per provider from the fragment's ViewModel store, so every holder this
     * provider binds talks to the same ReplyViewModel instance as the fragment.
     */
    private val viewModel = ViewModelProviders.of(fragment).get(ReplyViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // Inflates with the parent's context rather than the supplied inflater; attachToRoot is
        // false because the RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cc_item_post_status, parent, false)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, item: QuoteItem) {
        AdmireBinder.bindAdmire(item.admire?.model, holder) { useful, tid, pid, view ->
            if (useful) {
                // The like animation runs only while the fragment still has an activity, but
                // requestReply is sent either way.
                fragment.activity?.let {
                    it.playLikeAnimation(view)
                }
                viewModel.requestReply(tid, pid)
            } else {
                viewModel.requestDetail(tid, pid)
            }
        }
        holder.adoptView.setOnClickListener {
            // The toggle request goes out only after the login check passes, and only if the item
            // carries an admire model.
            LoginChecker.check(holder.context) {
                item.admire?.model?.let {
                    viewModel.requestToggle(it.tid, it.pid)
                }
            }
        }
        // Shown only when both conditions hold: a null admire counts as false, and any viewType
        // other than 1 hides the button.
        if (item.admire?.isAdoptShow == true && viewType == 1) {
            holder.adoptView.visibility = View.VISIBLE
        } else {
            holder.adoptView.visibility = View.GONE
        }
        // Both touch areas are widened again on every bind, by 10dp on three sides and 6dp on one,
        // with the short side differing between the two views.
        ViewUtils.expandTouchArea(holder.admireView, DensityUtils.dip2px(10f), DensityUtils.dip2px(10f), DensityUtils.dip2px(10f), DensityUtils.dip2px(6f))
        ViewUtils.expandTouchArea(holder.adoptView, DensityUtils.dip2px(10f), DensityUtils.dip2px(10f), DensityUtils.dip2px(6f), DensityUtils.dip2px(10f))
        holder.actionView.bind(fragment, item.action)
        holder.timeView.text = TimeFormatter.formatTime(NumberUtils.parseLong(item.admire?.model?.ctime))
    }

    class Holder(itemView: View) : AdmireHolder(itemView) {

        val actionView: ActionView = itemView.findViewById(R.id.actionView)
        val timeView: TextView = itemView.findViewById(R.id.tvTime)
        val adoptView: TextView = itemView.findViewById(R.id.tvAdopt)
    }
}
