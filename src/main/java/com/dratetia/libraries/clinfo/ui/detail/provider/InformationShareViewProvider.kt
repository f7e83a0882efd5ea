/*
 * Shows the share row of an information detail list and turns taps on its two background views
 * into count triggers on the detail screen's view model. The item type carries no data, so binding
 * only wires click listeners that push a fixed value into the shared view model.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoViewModel
import com.dratetia.libraries.clui.multitype.ItemProvider

class InformationShareViewProvider(
    mContext: FragmentActivity
) : ItemProvider<InformationShareViewProvider.ShareItem, InformationShareViewProvider.ViewHolder>() {

    /**
     * The view model is taken from the activity scope, so this provider gets the same instance as
     * anything else in that activity that asks for it.
     */
    private val viewModel: CIInfoViewModel = ViewModelProviders.of(mContext).get(CIInfoViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        return ViewHolder(
            inflater.inflate(
                R.layout.clinfo_activity_information_detail_share,
                parent,
                false
            )
        )
    }

    /**
     * Listeners are set again on every bind and replace those left on the recycled views.
     */
    override fun bindViewHolder(holder: ViewHolder, item: ShareItem) {
        holder.getBg2View().setOnClickListener {
            viewModel.setCountTrigger(2)
        }
        holder.getBgView().setOnClickListener {
            viewModel.setCountTrigger(1)
        }
    }

    /**
     * This is an empty marker type, and binding reads nothing from it.
     */
    class ShareItem

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bgView: View = itemView.findViewById(R.id.viewBg)
        private val bg2View: View = itemView.findViewById(R.id.viewBg2)

        fun getBg2View(): View {
            return bgView
        }

        fun getBgView(): View {
            return bg2View
        }

    }

}
