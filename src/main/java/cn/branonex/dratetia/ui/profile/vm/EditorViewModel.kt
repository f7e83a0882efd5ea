/*
 * Exposes PersonCenterViewModel's profile, column and follow requests as LiveData, each driven by
 * its own uid input. A public method only writes a uid. The matching switchMap property then
 * fetches a fresh LiveData from personCenter and drops the previous one, so requests run only
 * while that property is observed. result is personCenter's own LiveData, shared unchanged.
 */
package cn.branonex.dratetia.ui.profile.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.profile.CenterColumnModel
import cn.branonex.dratetia.model.profile.PersonUserInfo
import cn.branonex.dratetia.ui.profile.usercenter.PersonCenterViewModel

class EditorViewModel : ViewModel() {

    private val personCenter = PersonCenterViewModel()
    val result: LiveData<LoadState> = personCenter.result

    private val personInfoUid = MutableLiveData<String>()
    private val followUid = MutableLiveData<String>()
    private val unFollowUid = MutableLiveData<String>()
    private val columnsUid = MutableLiveData<String>()

    val personInfo: LiveData<PersonUserInfo> =
        Transformations.switchMap(personInfoUid) { personCenter.getPersonInfo(it) }
    val followStatus: LiveData<LoadState> =
        Transformations.switchMap(followUid) { personCenter.getFollowStatus(it) }
    val unFollowStatus: LiveData<LoadState> =
        Transformations.switchMap(unFollowUid) { personCenter.getUserStatus(it) }
    val columns: LiveData<List<CenterColumnModel>> =
        Transformations.switchMap(columnsUid) { personCenter.getColumns(it) }

    /**
     * Writing the same uid again still triggers a new request, because setValue always dispatches.
     */
    fun loadColumns(uid: String) {
        columnsUid.value = uid
    }

    fun loadPersonInfo(uid: String) {
        personInfoUid.value = uid
    }

    fun unFollow(uid: String) {
        unFollowUid.value = uid
    }

    fun follow(uid: String) {
        followUid.value = uid
    }

}
