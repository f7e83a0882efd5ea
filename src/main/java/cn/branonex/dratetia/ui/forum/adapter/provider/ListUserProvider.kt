/*
 * Renders a whole list of followed users as one horizontally scrolling row. createViewHolder
 * builds a full-width RecyclerView that is as tall as its content, with a horizontal
 * LinearLayoutManager and an item decoration, and wraps it in a bare ViewHolder. bindViewHolder
 * reuses or creates that row's AttentionListAdapter and hands it the list. Lists of ten or more
 * users get a trailing more cell that opens AttentiveListActivity for the signed-in user; shorter
 * lists have the footer removed.
 */
package cn.branonex.dratetia.ui.forum.adapter.provider

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import account.core.data.user.session.UserSession

import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.forum.adapter.AttentionListAdapter
import cn.branonex.dratetia.ui.friends.AttentiveListActivity
import cn.branonex.dratetia.widget.AttentionUserDecoration2

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clui.multitype.ItemProvider

class ListUserProvider : ItemProvider<List<UserInfo>, RecyclerView.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val recyclerView = RecyclerView(parent.context)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the parent's width and is
        // as tall as its cells.
        val params = RecyclerView.LayoutParams(-1, -2)
        recyclerView.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutParams = params
        recyclerView.addItemDecoration(AttentionUserDecoration2())
        return object : RecyclerView.ViewHolder(recyclerView) {

        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: List<UserInfo>) {
        val view = holder.itemView as RecyclerView

        // The adapter is created and attached only on the first bind of this holder; later binds
        // only replace its data.
        val adapter = view.adapter as? AttentionListAdapter ?: AttentionListAdapter().also { view.adapter = it }
        adapter.replaceData(item)

        // With 10 users the footer is added; with 9 it is removed, so a recycled row drops a
        // footer left from a longer list.
        if (item.size >= 10) {
            val moreView = (LayoutInflater.from(holder.itemView.context)
                    .inflate(R.layout.clcommunity_item_cl_user, view, false) as ViewGroup).also {
                        it.setOnClickListener(MoreFooterClickListener.MORE_LISTENER)
                        val headView = it.findViewById<ImageView>(R.id.attention_head)
                        val nick = it.findViewById<TextView>(R.id.attention_nick)
                        headView.setImageResource(R.drawable.cc_icon_unfollow_more_user)
                        nick.text = "更多"
                    }
            adapter.addFooterView(moreView)
        } else {
            adapter.removeFooter()
        }
    }

    internal class MoreFooterClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val uid = UserSession.getUid(v.context)
            val intent = Intent(v.context, AttentiveListActivity::class.java)
            intent.putExtra("extra_uid", uid)
            v.context.startActivity(intent)
        }

        companion object {
            /**
             * The listener holds no state, so one shared instance serves every footer.
             */
            val MORE_LISTENER = MoreFooterClickListener()
        }
    }

}
