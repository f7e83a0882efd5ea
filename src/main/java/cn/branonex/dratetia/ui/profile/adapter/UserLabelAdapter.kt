/*
 * Shows selectable UserLabel items through UserLabelProvider and collects the ids of the selected
 * ones.
 */
package cn.branonex.dratetia.ui.profile.adapter

import androidx.fragment.app.Fragment
import cn.branonex.dratetia.model.profile.UserLabel
import cn.branonex.dratetia.ui.profile.adapter.provider.UserLabelProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class UserLabelAdapter(fragment: Fragment) : BaseMultiAdapter<UserLabel>() {
    init {
        register(UserLabel::class.java, UserLabelProvider(fragment))
    }

    /**
     * Builds a comma-separated list of selected ids in data order and drops the trailing comma.
     * With nothing selected it returns an empty string. Example: labels 3 and 7 selected give
     * "3,7".
     */
    fun joinSelectedIds(): String {
        val ids = StringBuilder()
        data.forEach {
            if (it.select) {
                ids.append(it.id).append(",")
            }
        }
        var idString = ids.toString()
        if (idString.isNotEmpty()) {
            idString = idString.substring(0, idString.length - 1)
        }
        return idString
    }
}
