/*
 * Hosts the friend-topic fragment under a toolbar with write and send menu items. The fragment
 * calls setForumInfo after its first page loads, and the send item passes those values on. Each
 * item runs its action when checkLoginWithCallback returns true; otherwise its callback object
 * runs the same action after a successful login. Broadcasts for sent replies, sent topics and
 * failed uploads refresh the draft badge on the write item.
 */
package cn.branonex.dratetia.ui.discovery;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.TopicSendLauncher;
import cn.branonex.dratetia.ui.login.LoginGuard;

import com.branonex.libries.send.courier.CourierHub;

public class FriendDynamicActivity extends BaseActivity {
    /**
     * Package-private so ForumLoginCallback can read them at login time; both stay null until
     * setForumInfo is called.
     */
    String forumId;
    String forumName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_dynamic;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initViews() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The "from" extra goes through to the fragment, where it decides click logging.
        transaction.replace(com.google.android.material.R.id.container, FragmentMainDynamicTopic.newInstance(getIntent().getStringExtra("from")));
        transaction.commit();

        initToolbar();
        updateCourierBadge();

        EventTracker.logEventDebug(this,"325_open_cheyou_cycle_click");
    }

    private void initToolbar(){
        setBackNavigation();
        getToolbar2().setTitle("车友圈");
        getToolbar2().addMenu(R.menu.menu_main_forum_list);
        getToolbar2().setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_write) {
                // Each item passes its own callback, so a login started from the menu ends in the
                // same action.
                if (LoginGuard.getInstance().checkLoginWithCallback(this, new PublishLoginCallback(this))) {
                    CommunityCourier.openDraft(this);
                }
            } else if (item.getItemId() == R.id.menu_send){
                if (LoginGuard.getInstance().checkLoginWithCallback(this, new ForumLoginCallback(this))) {
                    TopicSendLauncher.openSyncTopic(this,forumId,forumName);
                }
            }
            return false;
        });
    }

    private void updateCourierBadge(){
        // The badge reflects the current draft count, shown only when it is above zero.
        if (CourierHub.getInstance(this).getDraftCount() > 0){
            getToolbar2().setMenuBadgeVisible(R.id.menu_write,true);
        }else{
            getToolbar2().setMenuBadgeVisible(R.id.menu_write,false);
        }
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Returning true after adding the actions lets the base class register for them; each one
        // is routed to handleBroadcast.
        filter.addAction("action_send_reply_end");
        filter.addAction("action_send_topic_end");
        filter.addAction("receiver_single_upload_fail");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        // All three events can change the draft count, so each one recomputes the badge.
        if ("action_send_reply_end".equals(intent.getAction())
        || "action_send_topic_end".equals(intent.getAction())
        || "receiver_single_upload_fail".equals(intent.getAction())){
            updateCourierBadge();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setForumInfo(String forumId, String forumName) {
        this.forumId = forumId;
        this.forumName = forumName;
    }
}
