/*
 * Launches PersonCenterActivity for the bound model's uid on tap, taking the context from the user
 * row holder rather than from the clicked view.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.view.View
import cn.branonex.dratetia.model.search.SearchUserModel
import cn.branonex.dratetia.ui.profile.PersonCenterActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

internal class UserClickListener(private val holder: SearchUserProvider.UserHolder, private val model: SearchUserModel) : View.OnClickListener {

    override fun onClick(v: View?) {
        PersonCenterActivity.launch(CommunityUtils.getContext(holder), model.uid)
    }

}
