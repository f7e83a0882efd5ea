/*
 * Renders selectable user labels as TextViews whose selected state mirrors each UserLabel's select
 * flag. A tap flips the flag on the model and requests a partial rebind with the "select" payload,
 * so only the selected state is refreshed. It then calls resetState on a view model shared with
 * the fragment.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.profile.UserLabel
import cn.branonex.dratetia.ui.profile.vm.UserLabelViewModel
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

class UserLabelProvider(fragment: Fragment) : ItemProvider<UserLabel, UserLabelProvider.UserLabelHolder>() {

    /**
     * ViewModelProviders scopes the view model to the fragment, so this provider and the fragment
     * get the same UserLabelViewModel instance.
     */
    val viewModel =
                    ViewModelProviders.of(fragment).get(UserLabelViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserLabelHolder {
        return UserLabelHolder(inflater.inflate(R.layout.forum_user_label_item, parent, false))
    }

    override fun bindViewHolder(holder: UserLabelHolder, model: UserLabel) {
        holder.itemView.setOnClickListener {
            val selected = model.select
            model.select = !selected
            adapter.notifyItemChanged(holder.adapterPosition, "select")
            viewModel.resetState()
        }

        // The layout's root view must be a TextView, or the cast on the next line throws.
        holder.itemView.isSelected = model.select
        (holder.itemView as TextView).text = model.name
    }

    override fun bindViewHolder(holder: UserLabelHolder, model: UserLabel, payloads: MutableList<Any>) {
        super.bindViewHolder(holder, model, payloads)

        // Only the "select" payload is handled here; any other payload is left to the superclass
        // call above.
        for (payload in payloads) {
            if (payload == "select") {
                holder.itemView.isSelected = model.select
            }
        }
    }

    class UserLabelHolder(itemView: View?) : BaseHolder(itemView)

}
