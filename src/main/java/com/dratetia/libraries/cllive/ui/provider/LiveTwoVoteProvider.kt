/*
 * Renders a vote row with two options, red and blue, inside the live list and sends the user's
 * choice. bindViewHolder reads model.vote and draws the vote widgets only when it holds exactly
 * two items: the first feeds the red side and the second the blue side. Before either item is
 * selected, both icons take clicks and the counts and progress bar stay blank. Once one is
 * selected, the counts, the red share and the chosen icon appear and clicks are turned off. A
 * click posts the chosen option's oid, then calls loadRoomInfo with the model id, the room id and
 * the adapter callback.
 */
package com.dratetia.libraries.cllive.ui.provider

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.state2.UiState
import com.dratetia.libraries.cllive.model2.LiveApiResponse
import com.dratetia.libraries.cllive.model2.LiveVoteModel
import com.dratetia.libraries.cllive.model2.VoteItem
import com.dratetia.libraries.cllive.ui.adapter.LiveAdapter
import com.dratetia.libraries.cllive.utils.getCommonService
import com.dratetia.libraries.cllive.utils.viewHolderContext
import com.dratetia.libraries.cllive.utils.inflate3
import com.dratetia.libraries.cllive.utils.requireLogin
import com.dratetia.libraries.ui.live.provider.TextHolder
import com.dratetia.support.cldata.RequestParams
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveTwoVoteProvider(
    ctx: Context,
    private val callback: LiveAdapter.ItemCallback,
    private val roomId: String
) : ItemProvider<LiveVoteModel, LiveTwoVoteProvider.ViewHolder>() {
    /**
     * Set during binding when either vote item is selected. It is reset at the start of every
     * bind, so it only describes the row bound last, and only bindViewHolder reads it.
     */
    private var voted: Boolean = false
    /**
     * A single dialog shared by every row and by both click listeners; it shows the loading,
     * success and failure tips for vote submissions.
     */
    private var tipsView: TipDialog = TipDialog(ctx)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate3(R.layout.live_row_live_two_vote))
    }

    override fun bindViewHolder(holder: ViewHolder, model: LiveVoteModel) {
        voted = false
        bindLiveCard(holder, model)
        val vote = model.vote
        if (vote != null) {
            //刷新数据
            if (System.currentTimeMillis() / 1000 - model.updateTime > 10000) {
                // updateTime is stamped before the request, so later binds of this model skip the
                // reload until the gap exceeds 10000 again. Both sides are in seconds because
                // currentTimeMillis is divided by 1000.
                model.updateTime = System.currentTimeMillis() / 1000
                loadRoomInfo(model.id, roomId, callback)
            }
            // Only the exact two-item case is drawn. With any other count, the icons, counts and
            // bar keep whatever an earlier bind left on this recycled holder.
            if (vote.size == 2) {
                vote.forEach {
                    if (it.is_select) voted = true
                }

                // Destructuring takes index 0 as the red option and index 1 as the blue option.
                // The listeners, labels and progress below all keep that pairing.
                val (vote1, vote2) = vote
                bindLiveCard(holder, model)
                // Not voted yet: both icons accept clicks and show the unselected art.
                if (!voted) {
                    holder.redIcon.isEnabled = true
                    holder.blueIcon.isEnabled = true
                    holder.blueIcon.setImageResource(R.drawable.live_svg_live_two_blue_un)
                    holder.redIcon.setImageResource(R.drawable.live_svg_live_two_red_un)
                } else {
                    // Already voted: both icons stop taking clicks, and only the selected side
                    // gets the highlighted art.
                    holder.blueIcon.isEnabled = false
                    holder.redIcon.isEnabled = false
                    holder.blueIcon.setImageResource(if (vote2.is_select) R.drawable.live_svg_live_blue_admire else R.drawable.live_svg_live_two_blue_un)
                    holder.redIcon.setImageResource(if (vote1.is_select) R.drawable.live_svg_live_red_admire else R.drawable.live_svg_live_two_red_un)
                }

                // The listeners are replaced on every bind, so a recycled holder never posts the
                // option of the row it showed before.
                holder.blueIcon.setOnClickListener(BlueVoteClickListener(vote2, this, model, holder))
                holder.redIcon.setOnClickListener(RedVoteClickListener(vote1, this, model, holder))

                // Counts stay blank until the user has voted, matching the empty progress bar in
                // the else branch below.
                holder.redNum.text = if (voted) vote1.vote_num.toString() else ""
                holder.blueNum.text = if (voted) vote2.vote_num.toString() else ""
                holder.blueContent.text = vote2.content
                holder.redContent.text = vote1.content
                if (voted) {
                    holder.progressBar.progressDrawable =
                        holder.viewHolderContext.resources.getDrawable(R.drawable.live_progress_live_two)
                    // The red option's share drives the bar. A vote_percentage of 0.456 gives
                    // 45.6, which toInt truncates to 45, so progress becomes 45.
                    val percent = (vote1.vote_percentage * 100).toInt()
                    holder.progressBar.progress = percent //主进度条
                    // Secondary progress sits one step past primary, so 45 gives 46. At 0 or 99 it
                    // equals primary.
                    if (percent != 0 && percent != 99) {
                        holder.progressBar.secondaryProgress = percent + 1 //副进度条
                    } else {
                        holder.progressBar.secondaryProgress = percent
                    }
                    holder.progressBar.progressDrawable =
                        holder.viewHolderContext.resources.getDrawable(R.drawable.live_progress_live_two)
                } else {
                    // Before voting, the bar shows no split and uses the plain drawable.
                    holder.progressBar.progressDrawable =
                        holder.viewHolderContext.resources.getDrawable(R.drawable.live_progress_live)
                    holder.progressBar.secondaryProgress = 0 //副进度条
                    holder.progressBar.progress = 0 //主进度条
                }
            }
        }

    }


    /**
     * Looks up the row's views once per holder. The red views pair with the first vote item and
     * the blue views with the second.
     */
    class ViewHolder(itemView: View) : TextHolder(itemView) {
        val redContent: TextView = itemView.findViewById(R.id.tvContentRed)
        val blueContent: TextView = itemView.findViewById(R.id.tvContentBlue)
        val redIcon: ImageView = itemView.findViewById(R.id.ivRed)
        val blueIcon: ImageView = itemView.findViewById(R.id.ivBlue)
        val redNum: TextView = itemView.findViewById(R.id.tvNumRed)
        val blueNum: TextView = itemView.findViewById(R.id.tvNumBlue)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress)
        private val titleRed: TextView = itemView.findViewById(R.id.tvTitleRed)
        private val titleBlue: TextView = itemView.findViewById(R.id.tvTitleBlue)
    }


    /**
     * Submits the red (first) option inside a requireLogin block. The request carries item.oid
     * under the literal key oid[$0], where the backslash stops Kotlin templating, together with
     * the model's tid.
     */
    private class RedVoteClickListener(
        private val item: VoteItem,
        private val provider: LiveTwoVoteProvider,
        private val model: LiveVoteModel,
        private val holder: ViewHolder
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            requireLogin(holder.viewHolderContext) {
                val params = RequestParams()
                params["oid[\$0]"] = item.oid
                provider.tipsView.showLoading("正在提交...")
                // The loading tip is shown before the call is queued, and each callback branch
                // below replaces it with a success or failure tip.
                getCommonService()
                    .submitVote(null, model.tid, params)
                    .enqueue(object : Callback<LiveApiResponse> {
                        override fun onFailure(call: Call<LiveApiResponse>?, throwable: Throwable?) {
                            val state = UiState.Empty
                            provider.tipsView.showFailure("操作失败")
                        }

                        override fun onResponse(call: Call<LiveApiResponse>?, response: Response<LiveApiResponse>?) {
                            // A null response or a null body ends the same way as a network
                            // failure: the generic failure tip.
                            val body = response?.body()
                            if (body != null) {
                                // Only code 1 counts as success. Success shows the success tip and
                                // calls loadRoomInfo with the provider's room id and callback. Any
                                // other code shows the failure tip.
                                if (body.code == 1) {
                                    provider.tipsView.showSuccess("操作成功")
                                    loadRoomInfo(model.id, provider.roomId, provider.callback)
                                } else {
                                    val data = UiState.Error(body.message?.takeIf { it.isNotEmpty() } ?: "服务器异常，无法获取数据")
                                    provider.tipsView.showFailure("操作失败")
                                }
                            } else {
                                val state = UiState.Loading
                                provider.tipsView.showFailure("操作失败")

                            }
                        }

                    })
            }
        }

    }

    /**
     * Same flow as RedVoteClickListener, but for the blue (second) option. It posts that item's
     * oid under the same key and calls loadRoomInfo on code 1.
     */
    private class BlueVoteClickListener(
        private val item: VoteItem,
        private val provider: LiveTwoVoteProvider,
        private val model: LiveVoteModel,
        private val holder: ViewHolder
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            requireLogin(holder.viewHolderContext) {
                val params = RequestParams()
                params["oid[\$0]"] = item.oid
                provider.tipsView.showLoading("正在提交...")
                getCommonService()
                    .submitVote(null, model.tid, params)
                    .enqueue(object : Callback<LiveApiResponse> {
                        override fun onFailure(call: Call<LiveApiResponse>?, throwable: Throwable?) {
                            val state = UiState.Empty
                            provider.tipsView.showFailure("操作失败")
                        }

                        override fun onResponse(call: Call<LiveApiResponse>?, response: Response<LiveApiResponse>?) {
                            val body = response?.body()
                            if (body != null) {
                                if (body.code == 1) {
                                    provider.tipsView.showSuccess("操作成功")
                                    loadRoomInfo(model.id, provider.roomId, provider.callback)
                                } else {
                                    val data = UiState.Error(body.message?.takeIf { it.isNotEmpty() } ?: "服务器异常，无法获取数据")
                                    provider.tipsView.showFailure("操作失败")
                                }
                            } else {
                                val state = UiState.Loading
                                provider.tipsView.showFailure("操作失败")

                            }


                        }

                    })
            }
        }

    }

    companion object

}
