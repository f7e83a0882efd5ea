/*
 * Shows the user's circle list: CircleMyForum rows go through their own provider, and ForumModel
 * rows go through a CircleForumProvider whose bind hides the info view and wires the attention
 * button. Tapping the button joins or quits the circle over the network and shows progress and
 * results in a TipDialog. On success it calls onRefresh so the owner can reload the list with the
 * new membership.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import android.view.View

import com.dratetia.libraries.clcommunity.extra.ActionState
import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.model.chelunhui.CircleMyForum
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.CircleForumProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.CircleMyFormProvider
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import cn.branonex.dratetia.widget.CenterDrawableText
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.support.cllistfragment.ListAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * onRefresh is invoked only after a join or quit request returns code 1.
 */
class MyCircleAdapter(type: Int, val onRefresh: () -> Unit) : ListAdapter() {

    init {
        register(CircleMyForum::class.java, CircleMyFormProvider())
        register(ForumModel::class.java, object : CircleForumProvider(type) {

            override fun bindViewHolder(holder: CircleForumProvider.Holder, model: ForumModel) {
                super.bindViewHolder(holder, model)

                // Runs after the base bind, so these changes override whatever it set on info and
                // attention.
                holder.info.visibility = View.GONE

                // A null fid becomes an empty string before it reaches the join or quit request.
                setupFocusButton(
                    holder.attention, model.is_member == 1,
                    "4" == model.join_limit, model.fid ?: ""
                )
            }
        })
    }

    private fun setupFocusButton(
        text: CenterDrawableText, isMember: Boolean,
        isLimited: Boolean, fid: String
    ) {
        // The button shows only for a non-member of a circle whose join_limit is not "4". The
        // click branch below re-reads the same two flags, which were captured at bind time.
        text.visibility = if (isMember || isLimited) View.GONE else View.VISIBLE

        text.setOnClickListener {
            if (isMember || isLimited) {
                quitCircle(text, fid)
            } else {
                joinCircle(text, fid)
            }
        }
    }

    /**
     * Sends a join request for fid once LoginGuard.check lets the block run. The dialog is created
     * before the check, but it only shows loading inside the block.
     */
    private fun joinCircle(tvFocus: CenterDrawableText, fid: String) {
        val dialog = TipDialog(tvFocus.context)
        LoginGuard.check(tvFocus.context) {
            dialog.showLoading("正在加载...")

            val call = CommunityUtils.api().join(fid)
            // Retrofit delivers these callbacks asynchronously. A missing body counts as an empty
            // response, and a body with any code other than 1 shows the server's msg as the error.
            call.enqueue(object : Callback<ApiResponse> {
                override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
                    CommunityUtils.showError(dialog, ActionState.NetworkError, "加入失败")
                }

                override fun onResponse(
                    call: Call<ApiResponse>?,
                    response: Response<ApiResponse>?
                ) {
                    if (response?.body() != null) {
                        if (response.body()?.code == 1) {
                            dialog.showSuccess("加入成功")
                            onRefresh()
                        } else {
                            CommunityUtils.showError(
                                dialog,
                                ActionState.ServerError(response.body()?.msg),
                                "加入失败"
                            )
                        }
                    } else {
                        CommunityUtils.showError(
                            dialog,
                            ActionState.EmptyResponse,
                            "加入失败"
                        )
                    }
                }
            })
        }
    }

    /**
     * Mirrors joinCircle, using the quit request and its own failure text. On code 1 it shows
     * success and calls onRefresh.
     */
    private fun quitCircle(tvFocus: CenterDrawableText, fid: String) {
        val dialog = TipDialog(tvFocus.context)
        LoginGuard.check(tvFocus.context) {
            dialog.showLoading("正在加载...")

            val call = CommunityUtils.api().quit(fid)
            call.enqueue(object : Callback<ApiResponse> {
                override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
                    CommunityUtils.showError(dialog, ActionState.NetworkError, "退出失败")
                }

                override fun onResponse(
                    call: Call<ApiResponse>?,
                    response: Response<ApiResponse>?
                ) {
                    if (response?.body() != null) {
                        if (response.body()?.code == 1) {
                            dialog.showSuccess("退出成功")

                            onRefresh()
                        } else {
                            CommunityUtils.showError(
                                dialog,
                                ActionState.ServerError(response.body()?.msg),
                                "退出失败"
                            )
                        }
                    } else {
                        CommunityUtils.showError(
                            dialog,
                            ActionState.EmptyResponse,
                            "退出失败"
                        )
                    }
                }
            })
        }
    }

}
