/*
 * Hosts a forum category fragment and a search action in a mode chosen by the "tag_handle_type"
 * extra. initViews reads the mode and the optional forum id, picks the search title, adds the
 * search menu item and adds the category fragment into R.id.content. The activity listens for two
 * broadcasts: a topic move closes it, and a sent topic returns the broadcast intent as the result.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.libraries.clcommunity.ui.chelunhui.FragmentBarCategory2;

public class ForumClassifyActivity extends BaseActivity {
    private int tagHandleType;
    private String searchTitle;

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        filter.addAction("action_topic_move");
        filter.addAction("action_forum_send_topic");
        return true;
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        final String bbsId = getIntent().getStringExtra("forum_topic_id");
        // Mode 1 is used when the extra is absent.
        tagHandleType = getIntent().getIntExtra("tag_handle_type", 1);
        // Mode 3 gets its own search title; every other mode shares the title used for mode 1.
        if (tagHandleType == 1) {
            searchTitle = "搜索感兴趣的车轮会";
        } else if (tagHandleType == 3) {
            searchTitle = "搜索可选择的车轮会";
        } else {
            searchTitle = "搜索感兴趣的车轮会";
        }
        getToolbar2().setTitle("");
        MenuItem menuItem = getToolbar2().getMenu()
                .add(0, 1, 1, "")
                .setIcon(R.drawable.community_search)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1) {
                            // The search fragment receives the same forum id and mode; the id is
                            // null when the screen was opened through the request-code start.
                            SearchDialog.launch(ForumClassifyActivity.this,
                                    FragmentSearchForum.newInstance(null, bbsId, tagHandleType),
                                    searchTitle);
                        }
                        return false;
                    }
                });
        // The search icon is always shown in the toolbar rather than in the overflow menu.
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added rather than replaced, and it receives the mode and forum id read
        // above.
        transaction.add(R.id.content, FragmentBarCategory2.Companion.newInstance(tagHandleType, bbsId));
        transaction.commit();
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if ("action_topic_move".equals(intent.getAction())) {
            finish();
        } else if ("action_forum_send_topic".equals(intent.getAction())) {
            // The broadcast intent itself becomes the result data for the caller.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cll_bbs_activity_forum_category_layout;
    }

    @Override
    public void onClick(View v) {

    }

    /** Opens the directory to choose a forum in; the choice comes back under requestCode. */
    public static void start(android.app.Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ForumClassifyActivity.class);
        intent.putExtra("tag_handle_type", 3);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the directory in mode 2 for the given forum, without waiting for a result.
     */
    public static void start(Context context, String bbsId) {
        Intent intent = new Intent(context, ForumClassifyActivity.class);
        intent.putExtra("tag_handle_type", 2);
        intent.putExtra("forum_topic_id", bbsId);
        context.startActivity(intent);
    }
}
