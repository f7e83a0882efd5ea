/*
 * Renders a vote card in a multi-type list, with the options shown in a nested RecyclerView driven
 * by ContentAdapter. bindViewHolder copies the model's vote items, tid and id into the card's
 * adapter, and it may call loadRoomInfo when the stored updateTime is old enough. Tapping an
 * option first passes through requireLogin. It then posts the option's oid through
 * getCommonService under tid and reports progress in the provider's single TipDialog. A successful
 * response reloads room info using voteId, so both values must be assigned before the user taps.
 */
package com.dratetia.libraries.cllive.ui.provider

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.model2.LiveApiResponse
import com.dratetia.libraries.cllive.model2.LiveVoteModel
import com.dratetia.libraries.cllive.model2.VoteItem
import com.dratetia.libraries.cllive.state2.UiState
import com.dratetia.libraries.cllive.ui.adapter.LiveAdapter
import com.dratetia.libraries.cllive.utils.formatNumber
import com.dratetia.libraries.cllive.utils.getCommonService
import com.dratetia.libraries.cllive.utils.getViewHolderContext
import com.dratetia.libraries.cllive.utils.ifNotEmpty
import com.dratetia.libraries.cllive.utils.inflate3
import com.dratetia.libraries.cllive.utils.requireLogin
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.libraries.ui.live.provider.TextHolder
import com.dratetia.support.cldata.RequestParams
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveMoreVoteProvider(
    val callback: LiveAdapter.ItemCallback,
    val roomId: String,
    ctx: Context
) : ItemProvider<LiveVoteModel, LiveMoreVoteProvider.ViewHolder>() {

    /**
     * One TipDialog built from the constructor context is shared by every card and option row this
     * provider binds, so messages from any vote submission appear in the same dialog.
     */
    private val tips = TipDialog(ctx)

    inner class ContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // tid and voteId are read by the click listener when the tap happens, not when the row is
        // bound, so values assigned in bindViewHolder after items still reach the submit and
        // reload calls.
        var tid: String? = null
        var voteId: String? = null
        private var hasSelected = false
        // Setting items rescans for any option with is_select and then refreshes every row;
        // options flagged false, true, false make hasSelected true, so all three rows show
        // percentages.
        var items: List<VoteItem> = mutableListOf()
            set(value) {
                field = value
                hasSelected = false
                for (item in value) {
                    if (item.is_select) {
                        hasSelected = true
                        break
                    }
                }
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder as SubViewHolder).run {
                // Percentages stay blank until at least one option in the list is selected; a
                // vote_percentage of 0.25 is scaled to 25 before formatNumber appends the "%"
                // suffix.
                percentageView.text = if (hasSelected) {
                    (item.vote_percentage * 100).formatNumber(2, null, "%")
                } else {
                    ""
                }
                titleView.text = item.content
                root.isSelected = item.is_select
                holder.itemView.setOnClickListener {
                    // The request and the loading tip start only inside the requireLogin block.
                    requireLogin(holder.getViewHolderContext()) {
                        val requestParams = RequestParams().apply {
                            put("oid[$0]", item.oid)
                        }
                        tips.showLoading("正在提交...")
                        // Only a response body with code 1 counts as success, and the reload that
                        // follows is skipped when voteId is null.
                        getCommonService().submitVote(null, tid, requestParams)
                            .enqueue(object : Callback<LiveApiResponse> {
                                override fun onResponse(
                                    call: Call<LiveApiResponse>?,
                                    response: Response<LiveApiResponse>?
                                ) {
                                    val body = response?.body()
                                    if (body != null) {
                                        if (body.code == 1) {
                                            tips.showSuccess("操作成功")
                                            voteId?.let {
                                                loadRoomInfo(
                                                    id = it,
                                                    roomId = roomId,
                                                    callback = callback
                                                )
                                            }
                                        } else {
                                            UiState.Error(
                                                message = body.message?.takeIf { it.isNotEmpty() }
                                                    ?: "服务器异常，无法获取数据"
                                            )
                                            tips.showError("操作失败")
                                        }
                                    } else {
                                        UiState.Loading
                                        tips.showError("操作失败")
                                    }
                                }

                                // A network failure ends in the same error tip as a null body or a
                                // code other than 1.
                                override fun onFailure(
                                    call: Call<LiveApiResponse>?,
                                    t: Throwable?
                                ) {
                                    UiState.Empty
                                    tips.showError("操作失败")
                                }
                            })
                    }
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView = parent.inflate3(R.layout.live_row_sub_live_more_vote)
            return SubViewHolder(itemView)
        }
    }

    override fun bindViewHolder(holder: ViewHolder, item: LiveVoteModel) {
        // The nested adapter is refreshed, and a reload may happen, only inside this block, while
        // bindLiveCard runs for every item.
        item.vote.ifNotEmpty {
            holder.adapter.items = it
            holder.adapter.tid = item.tid
            holder.adapter.voteId = item.id
            // updateTime is kept in seconds
            if (System.currentTimeMillis() / 1000 - item.updateTime > 10 * 1000) {
                // updateTime is stamped before the reload so that rebinding the same item soon
                // after does not load again. With a limit of 10 * 1000 in the same unit, an item
                // stamped 5000 earlier is skipped, while an updateTime of 0 reloads on its first
                // bind.
                item.updateTime = System.currentTimeMillis() / 1000
                loadRoomInfo(item.id, roomId, callback)
            }
        }
        bindLiveCard(holder, item)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = parent.inflate3(R.layout.live_row_live_more_vote)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : TextHolder(itemView) {

        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerContent)
        /**
         * Each card holder creates one ContentAdapter and attaches it once in init with a vertical
         * LinearLayoutManager. A recycled card therefore reuses that adapter and only receives new
         * items, tid and voteId.
         */
        val adapter = ContentAdapter()

        init {
            recyclerView.layoutManager = LinearLayoutManager(itemView.context)
            recyclerView.adapter = adapter
        }

    }

    /**
     * Every bind sets root's selected state from the option's is_select flag.
     */
    class SubViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val percentageView: TextView = itemView.findViewById(R.id.tvPercentage)
        val root: ConstraintLayout = itemView.findViewById(R.id.root)
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
    }

}
