/*
 * Hosts one forum detail fragment, for either a post or an activity, chosen from intent extras. A
 * post id wins when both are present and is passed with the position flag. With only an activity
 * id, a shorter newInstance overload is used without that flag. With neither, the screen finishes.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.ui.ShareActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 讨论组单页面
 * 1. 帖子
 * 2. 活动
 */
public class ForumSingleActivity extends ShareActivity {
    private String tieziId;
    private String activityId;
    private String forumId;
    private String lcId;
    private String replyId;
    private boolean isPosition;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_single;
    }

    @Override
    protected void initViews() {
        tieziId = getIntent().getStringExtra("tag_tiezi_id");
        activityId = getIntent().getStringExtra("tag_activity_id");
        forumId = getIntent().getStringExtra("tag_forum_id");
        lcId = getIntent().getStringExtra("TAG_LC_ID");
        replyId = getIntent().getStringExtra("tag_reply_id");
        isPosition = getIntent().getBooleanExtra("tag_is_position", false);

        ForumDetailFragment forumDetailFragment = null;
        if (tieziId != null) {
            forumDetailFragment = ForumDetailFragment.newInstance(tieziId, forumId, lcId,replyId,isPosition);
        } else if (activityId != null) {
            forumDetailFragment = ForumDetailFragment.newInstance(activityId,forumId,lcId,replyId);
        } else {
            finish();
        }

        // Logging and the fragment transaction run only when a fragment was built, so a screen
        // with no id adds nothing.
        if (forumDetailFragment != null) {
            Analytics.logEvent(this,"dcchamonitor","dcclbrowser");
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.b(R.id.container, forumDetailFragment);
            fragmentTransaction.b();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ImageLoader.getInstance() is shared, so this clears cached bitmaps for the whole app,
        // not only this screen.
        ImageLoader.getInstance().clearMemoryCache();
    }


}
