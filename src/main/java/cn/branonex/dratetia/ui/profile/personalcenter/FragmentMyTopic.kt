/*
 * Shows a user's topics in a single-column white list inside the base topic fragment, and keeps
 * nicknames in it current. The fragment is registered with the default EventBus from onCreate
 * until onDestroy. During that time each NickChangeEvent is passed to the adapter together with
 * the logged-in uid.
 */
package cn.branonex.dratetia.ui.profile.personalcenter

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import cn.branonex.dratetia.ui.profile.adapter.MyTopicAdapter
import cn.branonex.dratetia.ui.profile.utils.MyTopicDecoration
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import account.core.data.user.session.UserSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentMyTopic : FragmentBaseTopic<MyTopicAdapter>() {

    companion object {
        /**
         * Marks newInstance as a static method for Java callers, so they can call it without going
         * through Companion.
         */
        @JvmStatic
        fun newInstance(uid: String): FragmentMyTopic {
            val args = Bundle()
            // The uid is stored only in the arguments bundle under "uid"; this class does not read
            // it back itself.
            args.putString("uid", uid)
            val fragment = FragmentMyTopic()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViews() {
        val layoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        mRecyclerView.addItemDecoration(MyTopicDecoration())
        mRecyclerView.setBackgroundColor(Color.WHITE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate rather than with the view keeps the subscription alive while the
        // view is torn down and rebuilt.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when a registration exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEvent(event: NickChangeEvent) {
        val nick = event.nick
        // The uid sent to the adapter is the session user's, not the "uid" argument.
        adapter.refreshNick(nick, UserSession.getUid(activity))
    }

    override fun createAdapter(): MyTopicAdapter = MyTopicAdapter()

}
