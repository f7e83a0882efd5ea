/*
 * Hosts a ForumFragment for the forum id passed in the launching intent and adds a toolbar menu
 * for drafts, posting a topic or a vote, and creating an activity. The draft item is shown only
 * while the current user has saved drafts. Its visibility is checked when the toolbar is built,
 * and again whenever one of three broadcasts arrives: a reply finished sending, a topic finished
 * sending, or an upload failed. Posting reads the forum's name and car type from the fragment's
 * model, so those actions do nothing until the fragment has loaded it.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.db.ForumDraftDao;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.forum.utils.ForumRoleUtils;
import cn.branonex.dratetia.utils.LocationHelper;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.prefs.PrefUtils;

public class ForumMainAreaActivity extends BaseActivity {

    private String forumId;

    private int currentPage = 1;

    /**
     * The toolbar handlers read this fragment's forum model, and it stays null until the fragment
     * has loaded the forum.
     */
    public ForumFragment forumFragment;
    private String topicTitle;

    /**
     * 打开论坛主界面
     */
    public static void start(Context context, String modelId) {
        // A null or empty id returns without launching anything, so the activity never starts
        // without a forum id.
        if (TextUtils.isEmpty(modelId)) {
            return;
        }
        Intent forumIntent = new Intent(context, ForumMainAreaActivity.class);
        forumIntent.putExtra("tag_forum_model_main", modelId);
        context.startActivity(forumIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_main_area;
    }

    @Override
    protected void initView() {
        ForumRoleUtils.init(this, true);
        forumId = getIntent().getStringExtra("tag_forum_model_main");
        topicTitle = getIntent().getStringExtra("topic_title");
        initToolbar();
        // The fragment is built for this forum id and replaces whatever is in the container.
        forumFragment = (ForumFragment) ForumFragment.newInstance(this.forumId);
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, forumFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onReceiveIntent(Intent intent) {
        // These are the same three actions registered in addFilterActions; any other received
        // intent is ignored.
        if ("action_send_reply_end".equals(intent.getAction())
                || "action_send_topic_end".equals(intent.getAction())
                || "receiver_single_upload_fail".equals(intent.getAction())) {
            this.updateDraftMenu();
        }
    }

    @Override
    protected boolean addFilterActions(IntentFilter intentFilter) {
        intentFilter.addAction("action_send_reply_end");
        intentFilter.addAction("action_send_topic_end");
        intentFilter.addAction("receiver_single_upload_fail");
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests tied to this activity are cancelled after the base teardown, so callbacks do
        // not land on a destroyed screen.
        ForumApi.cancelRequests(this);
    }

    // the draft menu item is only shown when the current user has drafts
    private void updateDraftMenu() {
        ForumDraftDao _dao = new ForumDraftDao(ForumMainAreaActivity.this);
        // The draft count is scoped to the logged-in user's uid, so drafts saved under other
        // accounts do not show the item.
        if (_dao.getDraftCount(AccountUtils.getUid(ForumMainAreaActivity.this)) > 0) {
            getToolbar().setMenuItemVisible(R.id.menu_forum_main_draft, true);
        } else {
            getToolbar().setMenuItemVisible(R.id.menu_forum_main_draft, false);
        }
    }


    private void initToolbar() {
        initBaseTitle();
        // The intent's topic title replaces the base title only when it is non-empty.
        if (!TextUtils.isEmpty(topicTitle)) {
            getToolbar().setTitle(topicTitle);
        }
        getToolbar().inflateMenu(R.menu.forum_main_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_forum_main_draft) {
                    // The login check runs first; when it fails, no drafts screen is opened.
                    if (LoginChecker.getInstance().checkLogin((Context) ForumMainAreaActivity.this)) {
                        Intent intent = new Intent(ForumMainAreaActivity.this, ForumDraftActivity.class);
                        startActivity(intent);
                    }
                } else if (menuItem.getItemId() == R.id.sub_menu_send_topic) {
                    Analytics.onEvent(ForumMainAreaActivity.this, "355_quanzizhuye", "发表话题");
                    // Both post types need a login and a loaded forum model, and they differ only
                    // in TYPE_NORMAL versus TYPE_VOTE.
                    if (LoginChecker.getInstance().checkLogin((Context) ForumMainAreaActivity.this) && forumFragment.getForumModel() != null) {
                        ForumSendTopicActivity.start(ForumMainAreaActivity.this, forumId,
                                forumFragment.getForumModel().getName(),
                                forumFragment.getForumModel().getCar_type(), ForumSendTopicActivity.TYPE_NORMAL);
                    }

                } else if (menuItem.getItemId() == R.id.sub_menu_send_ask) {
                    if (LoginChecker.getInstance().checkLogin((Context) ForumMainAreaActivity.this) && forumFragment.getForumModel() != null) {
                        ForumSendTopicActivity.start(ForumMainAreaActivity.this, forumId,
                                forumFragment.getForumModel().getName(),
                                forumFragment.getForumModel().getCar_type(), ForumSendTopicActivity.TYPE_VOTE);
                    }

                } else if (menuItem.getItemId() == R.id.sub_menu_create_activity) {
                    if (LoginChecker.getInstance().checkLogin((Context) ForumMainAreaActivity.this)) {
                        startCreateActivity();
                        Analytics.onEvent(getApplicationContext(), "332_activity", "发布活动入口");
                    }
                }
                // Returning false leaves the menu event unconsumed.
                return false;
            }
        });
        // This must run after inflateMenu, because the draft item does not exist until the menu
        // has been inflated.
        updateDraftMenu();
    }


    public void startCreateActivity(){
        // Creating an activity needs a cached city code; without one, location is started and a
        // toast asks for it, so the user must try again.
        String cityCode = PrefUtils.getString(this , "pre_location_city_code" , null);
        if (!TextUtils.isEmpty(cityCode)){
            ForumSendTopicActivity.startForDefaultForum(this , forumId);
        }else{
            LocationHelper.getInstance(this).startLocation();
            ToastUtils.showToast(this , "开启定位，才能发起活动");
        }
    }
}
