/*
 * Binds a BaseForumModel into a header forum row with a circular icon, the name and a join toggle.
 * Tapping the row opens the forum's main area by fid. Tapping the toggle calls toggleMembership,
 * which flips is_member on the model and enqueues a join or quit request. It then asks the adapter
 * to rebind that position with the "join" payload. bindItemPayload handles that payload by
 * redrawing only the toggle, so the new state appears right away from the already-changed model.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.api.ForumApi
import cn.branonex.dratetia.courier.CommunityCourier
import cn.branonex.dratetia.model.forum.BaseForumModel
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.cldata.DataFactory

class HForumProvider : ItemProvider<BaseForumModel, HForumProvider.ViewHolder>() {

    /**
     * The API client is created once for each provider instance and shared by every row it binds.
     */
    private val forumService: ForumApi = DataFactory.create(ForumApi::class.java)

    /**
     * is_member == 1 counts as joined: the label is 已加入, the view is selected and no icon is
     * shown. Any other value shows 加入 with the orange add icon on the left. The resource id 0
     * clears that drawable.
     */
    private fun bindAction(holder: ViewHolder, model: BaseForumModel) {
        holder.action.let {
            it.text = if (model.is_member == 1) "已加入" else "加入"
            it.isSelected = model.is_member == 1

            it.setCompoundDrawablesWithIntrinsicBounds(
                if (model.is_member == 1) 0 else R.drawable.cl_ic_add_orange, 0, 0, 0)
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.main_header_forum_item, parent, false)
        )
    }

    override fun bindItem(holder: ViewHolder, model: BaseForumModel) {
        val builder = ImageRequest.ImageRequestBuilder()
        builder.url(model.picture)
        builder.into(holder.icon)
        builder.circleCrop()
        builder.centerCrop()
        ImageLoader.load(holder.itemView.context, builder.build())
        holder.name.text = model.name
        bindAction(holder, model)
        holder.action.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View) {


                toggleMembership(model)
                // The "join" payload routes this rebind to bindItemPayload. The icon, name and
                // click listeners are left as they are, and only the toggle is redrawn.
                multiTypeAdapter.notifyItemChanged(holder.adapterPosition, "join")
            }
        })
        holder.itemView.setOnClickListener(ForumClickListener(model))
    }

    override fun bindItemPayload(holder: ViewHolder, model: BaseForumModel, payloads: MutableList<Any>) {
        // Only the first payload is checked. If it is not "join", this method changes nothing.
        if (payloads[0] == "join") {
            bindAction(holder, model)
        }
    }

    /**
     * 加入/退出圈子
     */
    private fun toggleMembership(forumData: BaseForumModel) {

        // Any value other than 1 is treated as not joined. For example, 0 becomes 1 and sends
        // joinForum, while 1 becomes 0 and sends quitForum. The model is changed before the
        // request is enqueued.
        if (forumData.is_member != 1) {
            forumData.is_member = 1
            forumService.joinForum(forumData.fid).enqueue(null)
        } else {
            forumData.is_member = 0
            forumService.quitForum(forumData.fid).enqueue(null)
        }
    }

    /**
     * Opens the forum's main area by the fid of the model captured at bind time.
     */
    private class ForumClickListener internal constructor(private val forum: BaseForumModel)
        : View.OnClickListener {

        override fun onClick(v: View) {
            CommunityCourier.openMainAreaForFid(v.context, forum.fid)
        }
    }

    /**
     * An inner class, so each holder keeps a reference to its provider. The lateinit view fields
     * are tagged with the ids they correspond to in main_header_forum_item.
     */
    inner class ViewHolder(itemView: View?) : com.dratetia.libraries.clui.multitype.list.holder.BaseHolder(itemView) {
        @ResourceId(R.id.common_header_forum_item_head)
        lateinit var icon: ImageView

        @ResourceId(R.id.common_header_forum_item_name)
        lateinit var name: TextView

        @ResourceId(R.id.common_header_forum_item_action)
        lateinit var action: TextView
    }
}
