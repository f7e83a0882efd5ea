/*
 * Backs a "mine" screen with three streams: a fixed list of six menu entries, the discovery list
 * and a settings map, the last two loaded through ConfigRepository. refresh publishes the menu and
 * then fires both triggers. Each trigger change makes switchMap start a fresh repository request
 * and drop the previous source, so only the newest response reaches observers. Each menu entry
 * carries a Function1<Context, Unit> action object. All actions except feedback go through
 * LoginGuard, so their navigation runs only once the user is logged in.
 */
package cn.branonex.dratetia.ui.setting.viewmodel

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import account.core.data.user.session.UserSession
import cn.branonex.dratetia.R
import cn.branonex.dratetia.app.EventTracker
import cn.branonex.dratetia.app.AppInitializer
import cn.branonex.dratetia.courier.CommunityCourier
import cn.branonex.dratetia.courier.FeedbackCourierClient
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.model.discovery.DiscoveryModel
import cn.branonex.dratetia.ui.discovery.task.TaskListActivity
import cn.branonex.dratetia.ui.forum.CollectionTopicActivity
import cn.branonex.dratetia.ui.friends.FriendsActivity
import cn.branonex.dratetia.ui.login.LoginGuard
import cn.branonex.dratetia.ui.profile.MyTopicAndReplyActivity
import cn.branonex.dratetia.ui.setting.repository.ConfigRepository
import cn.branonex.dratetia.utils.prefs.TipsPrefs
import com.dratetia.support.courier.CourierManager
import com.branonex.libries.send.courier.CourierHub
import com.branonex.libries.send.draft.model.ForumDraftModel

class MineViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The list is built once, at construction. The draft count and the AppInitializer counts are
     * captured as strings here, and refresh republishes this same list without recounting them.
     */
    private val items = arrayListOf<SettingItem>().also {
        it += SettingItem("topic", "我的帖子", R.drawable.ic_mine_topic_16dp, "", TopicAction)

        val db = CourierHub.getDraftDb(application)
        val uid = UserSession.getUid(application)
        // An empty draft list becomes null through takeIf, so both null and empty results give the
        // size 0.
        val drafts = db.queryDrafts(uid, -1)
                ?.takeIf(List<ForumDraftModel>::isNotEmpty)
        val size = drafts?.size ?: 0

        it += SettingItem("draft", "草稿箱", R.drawable.ic_mine_draft_16dp, "$size", DraftAction)
        it += SettingItem("reword", "我的任务", R.drawable.ic_mine_task_16dp,
                "${AppInitializer.rewardCount}", TaskAction)
        it += SettingItem("friend", "我的好友", R.drawable.ic_mine_friend_16dp,
                "${AppInitializer.friendCount}", FriendsAction)
        it += SettingItem("collection", "收藏", R.drawable.ic_mine_collect_16dp, "", CollectionAction)
        it += SettingItem("feedback", "帮助和反馈", R.drawable.ic_mine_feedback_16dp, "", FeedbackAction)
    }

    private val repository: ConfigRepository = ConfigRepository()

    private val menuDataSource = MutableLiveData<List<SettingItem>>()
    val menuData: LiveData<List<SettingItem>> = menuDataSource

    private val reloadTrigger = MutableLiveData<Void?>()
    /**
     * setValue always notifies, even with a null value, so each reload() makes switchMap call
     * loadDiscovery again, as long as discoveryData is observed.
     */
    val discoveryData: LiveData<Resource<List<DiscoveryModel>>> = Transformations.switchMap(reloadTrigger) {
        repository.loadDiscovery()
    }

    private val keysTrigger = MutableLiveData<String>()
    /**
     * A null keys value maps to a null source, which gives no emission. SettingsMapper then
     * unwraps each Resource to its data map.
     */
    val settingsData: LiveData<Map<String, String>> = Transformations.map(Transformations.switchMap(keysTrigger) {
        it?.let(repository::loadSettings)
    }, SettingsMapper)

    fun reload() {
        reloadTrigger.value = null
    }

    fun requestSettings(keys: String) {
        keysTrigger.value = keys
    }

    fun refresh(keys: String) {
        // The menu is published synchronously, while the settings and discovery values arrive
        // later from their network callbacks.
        menuDataSource.value = items
        requestSettings(keys)
        reload()
    }

    private object SettingsMapper : Function<Resource<Map<String, String>>, Map<String, String>> {
        /**
         * The return type is nullable, so a Resource with no data yields a null map for observers.
         */
        override fun apply(resource: Resource<Map<String, String>>): Map<String, String>? {
            return resource.data
        }

    }

    /**
     * 我的帖子
     */
    private object TopicAction : Function1<Context, Unit> {

        override fun invoke(context: Context) {
            // Logging the event and opening the screen both wait for onLoginSuccess.
            LoginGuard.getInstance().requireLogin(context, TopicClickHandler(context))
        }

        private class TopicClickHandler(private val context: Context) : LoginGuard.LoginCallback() {
            override fun onLoginSuccess() {
                super.onLoginSuccess()
                EventTracker.logEventWithValueDebug(context,"355_wode", "我的话题")
                context.startActivity(Intent(context, MyTopicAndReplyActivity::class.java))
            }
        }

    }

    /**
     * 草稿箱。
     */
    private object DraftAction : Function1<Context, Unit> {
        override fun invoke(context: Context) {
            // Unlike the topic entry, this logs the click before the login check, so the event is
            // recorded even if login never completes.
            EventTracker.logEventWithValueDebug(context, "355_wode", "草稿箱")
            LoginGuard.getInstance().requireLogin(context, DraftClickHandler(context))
        }

        private class DraftClickHandler(private val context: Context) : LoginGuard.LoginCallback() {
            override fun onLoginSuccess() {
                CommunityCourier.openDraft(context)
            }
        }
    }

    /**
     * 我的任务
     */
    private object TaskAction : Function1<Context, Unit> {

        override fun invoke(context: Context) {
            // When checkLoginWithCallback returns true, the task list opens at once. Otherwise
            // TaskClickHandler runs the same logging and start after login succeeds.
            if (LoginGuard.getInstance().checkLoginWithCallback(context, TaskClickHandler(context))) {
                EventTracker.logEventWithValueDebug(context,"355_wode", "任务")
                context.startActivity(Intent(context, TaskListActivity::class.java))
            }
        }

        private class TaskClickHandler(private val context: Context) : LoginGuard.LoginCallback() {
            override fun onLoginSuccess() {
                EventTracker.logEventWithValueDebug(context,"355_wode", "任务")
                context.startActivity(Intent(context, TaskListActivity::class.java))
            }
        }
    }


    /**
     * 我的好友
     */
    private object FriendsAction : Function1<Context, Unit> {

        override fun invoke(context: Context) {
            LoginGuard.getInstance().requireLogin(context, FriendsClickHandler(context))
        }

        private class FriendsClickHandler(private val context: Context) : LoginGuard.LoginCallback() {
            override fun onLoginSuccess() {
                super.onLoginSuccess()

                val confirmDialogListener = DialogInterface.OnClickListener { _, _ ->
                    EventTracker.logEventWithValueDebug(context,"355_wode", "我的车友")
                    context.startActivity(Intent(context, FriendsActivity::class.java))
                }

                // If showContactsPermissionDialog returns true, opening waits for the confirm
                // listener above. When it returns false, the same logging and start happen
                // directly.
                if (!TipsPrefs.showContactsPermissionDialog(context, confirmDialogListener)) {
                    EventTracker.logEventWithValueDebug(context,"355_wode", "我的车友")
                    context.startActivity(Intent(context, FriendsActivity::class.java))
                }
            }
        }
    }

    /**
     * 收藏。
     */
    private object CollectionAction : Function1<Context, Unit> {

        override fun invoke(context: Context) {
            LoginGuard.getInstance().requireLogin(context, CollectionClickHandler(context))
        }

        private class CollectionClickHandler(private val context: Context) : LoginGuard.LoginCallback() {
            override fun onLoginSuccess() {
                super.onLoginSuccess()
                EventTracker.logEventWithValueDebug(context,"355_wode", "收藏")
                context.startActivity(Intent(context, CollectionTopicActivity::class.java))
            }
        }

    }

    /**
     * 帮助反馈
     */
    private object FeedbackAction : Function1<Context, Unit> {
        override fun invoke(context: Context) {
            EventTracker.logEventWithValueDebug(context,"355_wode", "反馈")
            // The safe call means nothing opens when getClient returns null, though the click has
            // already been logged.
            CourierManager.getInstance().getClient(FeedbackCourierClient::class.java)?.enterFeedbackActivity(context)
        }
    }
}
