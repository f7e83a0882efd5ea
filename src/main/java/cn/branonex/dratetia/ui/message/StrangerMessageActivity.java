/*
 * Shows stranger chat sessions from the shared chat store, fifty per page, with a footer for
 * loading more. loadSessions reads rows from chatData, appends them to the adapter and asks
 * UserInfoLoader for the matching profiles, which are later attached to the session models. A
 * local broadcast for new stranger messages reloads every row loaded so far. Tapping a row opens a
 * chat, a long press offers deletion through DeleteSessionListener, and the toolbar item clears
 * the unread badges.
 */
package cn.branonex.dratetia.ui.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.cache.userinfo.UserInfoCallback;
import cn.branonex.dratetia.cache.userinfo.UserInfoLoader;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.ChattingSessionModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.message.adapter.MsgListAdapter;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.libraries.clui.multitype.list.YFootView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StrangerMessageActivity extends BaseActivity {
    /**
     * Package-private so DeleteSessionListener can delete conversations through it; assigned in
     * initViews.
     */
    ChattingDao chatData;
    private MsgListAdapter adapter;
    private YFootView footView;
    /**
     * Next startPos used by load-more. loadSessions treats limit/50 as the number of pages a call
     * covers and advances this field after each read.
     */
    private int page = 1;

    private LocalBroadcastManager broadcastManager;
    private UserInfoLoader imManager;

    private Activity activity;
    private BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_im_receive_new_message_stranger".equals(intent.getAction())) {
                // Reloads from position 1 with page*50 rows so every row loaded so far is
                // refreshed: page 3 gives a 150-row reload.
                loadSessions(1, page * 50);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stranger_message;
    }

    private void initList() {
        RecyclerView listView = (RecyclerView) findViewById(R.id.stranger_msg_list);
        // Uses the activity field, so initViews must set it before calling initList.
        footView = new YFootView(activity, R.drawable.selector_list_item_white_gray);
        footView.setListView(listView);
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadSessions(page, 50);
            }
        });
        listView.setAdapter(adapter = new MsgListAdapter(this, activity));
        adapter.addFooterView(footView);
        adapter.setOnItemClickListener((v, position, item) -> {
            // A session whose user id starts with "-" opens nothing. The same prefix blocks
            // deletion below and profile lookup in loadUserInfo.
            if (!item.getUser_id().startsWith("-")) {
                Intent intent = new Intent(activity, ChattingActivity.class);
                intent.putExtra("user_id", item.getUser_id());
                if (item.getUserInfo() != null) {
                    intent.putExtra("user_name", item.getUserInfo().getBeizName());
                    intent.putExtra("user_avatar", item.getUserInfo().getAvatar());
                }

                startActivity(intent);
                // Clears the badge only in the in-memory model so the row updates at once; the
                // store is not written here.
                if (item.getBadge() > 0) {
                    item.setBadge(0);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        adapter.setOnItemLongClickListener((v, position, item) -> {
            if (!item.getUser_id().startsWith("-")) {
                AlertDialog.Builder builder = AlertDialogs.create(activity)
                        .setTitle("")
                        .setMessage("确定删除该聊天?\r\n")
                        .setPositiveButton("", new DeleteSessionListener(StrangerMessageActivity.this, item))
                        .setNegativeButton("", null);
                // The title defaults to blank and is replaced by the user's beizName when one is
                // known.
                if (item.getUserInfo() != null && !TextUtils.isEmpty(item.getUserInfo().getBeizName())) {
                    builder.setTitle(item.getUserInfo().getBeizName());
                }
                builder.show();
            }
            // Returns true even for skipped sessions, so every long press is consumed.
            return true;
        });
    }

    /**
     * Collects the ids of sessions that have a badge and zeroes each badge in the adapter's models
     * along the way, so the caller must persist the change and redraw. Returns an empty list when
     * the adapter is missing or empty.
     */
    private List<String> collectUnreadIds() {
        List<String> ids = new ArrayList<>();
        if (adapter != null && adapter.getDataCount() > 0) {
            List<ChattingSessionModel> models = adapter.getData();
            for (int i = 0; i < models.size(); i++) {
                ChattingSessionModel model = models.get(i);
                if (model.getBadge() > 0) {
                    model.setBadge(0);
                    ids.add(model.getUser_id());
                }
            }
        }
        return ids;
    }

    private void initMenu() {
        setBackNavigation();
        getToolbar2().setTitle("");
        // Adds one text item with id 1, the id the click handler below checks.
        MenuItem item = ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, 0, 1, 1, "");
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    AlertDialogs.create(activity)
                            .setTitle("")
                            .setMessage("确认清除当前未读消息提示吗？")
                            .setNegativeButton("", null)
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Badges are zeroed in memory, then cleared in the store for
                                    // the same ids, then redrawn, in that order.
                                    List<String> ids = collectUnreadIds();
                                    chatData.clearBadges(ids);
                                    adapter.notifyDataSetChanged();
                                }
                            }).show();
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver2);
        }
        if (imManager != null) {
            imManager.cancelRequests(StrangerMessageActivity.class.getName());
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        this.activity = this;
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter f = new IntentFilter();
        f.addAction("action_im_receive_new_message_stranger");
        // The receiver is registered before the first load and removed again in onDestroy.
        broadcastManager.registerReceiver(receiver2, f);

        chatData = AppInitializer.getSharedManager();
        imManager = UserInfoLoader.getInstance(this);

        // Order matters: loadSessions uses the adapter and footer that initList creates.
        initMenu();
        initList();
        loadSessions(1, page * 50);
    }

    private void loadUserInfo(final List<ChattingSessionModel> sessions) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < sessions.size(); i++) {
            String uid = sessions.get(i).getUser_id();
            if (uid.startsWith("-")) {
                continue;
            }
            ids.add(uid);
        }
        // Profiles are requested with a cache age of 1800000 ms (30 minutes) under this class's
        // tag, which onDestroy uses to cancel them.
        imManager.requestUsersWithCache(Long.valueOf(1800000L), true, ids, new UserInfoCallback() {
            @Override
            public void onResult(LinkedHashMap<String, UserInfo> data, boolean isLocal) {
                if (data == null) return;

                ChattingSessionModel model;
                int i = 0;
                for (int j = 0; j < sessions.size(); j++) {
                    // findSession returns the first session with that id, so duplicate ids all
                    // update the same model. The counter i makes the list redraw only when some
                    // model changed.
                    model = findSession(sessions, sessions.get(j).getUser_id());
                    if (model != null && data.get(sessions.get(j).getUser_id()) != null) {
                        model.setUserInfo(data.get(sessions.get(j).getUser_id()));
                        i++;
                    }
                }
                if (i > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, StrangerMessageActivity.class.getName());
    }

    private void loadSessions(int startPos, int limit) {
        List<ChattingSessionModel> sessions = chatData.listStrangerSessions(startPos, limit);
        if (sessions != null) {
            loadUserInfo(sessions);
            // startPos 1 is a fresh or full reload, so the old rows are dropped first.
            if (startPos == 1) {
                adapter.clearData();
            }
            // A short read means the end. With startPos 1, limit 50 and 30 rows, page becomes 1 +
            // 1 + 1 = 3 and the loading footer shows; a full read of 50 sets page to 2 and shows
            // the more footer.
            if (sessions.size() < limit) {
                footView.showLoading();
                adapter.setHideLastDivider(true);
                page = startPos + limit / 50 + 1;
            } else {
                footView.showMore(false);
                page = startPos + limit / 50;
            }
            adapter.appendItems(sessions);
        } else {
            // A null result is treated as the end of the list and appends nothing.
            footView.showLoading();
            adapter.setHideLastDivider(true);
        }
    }

    /**
     * Linear scan by user id that returns null when nothing matches; uid must be non-null.
     */
    private ChattingSessionModel findSession(List<ChattingSessionModel> list, String uid) {
        for (int i = 0; i < list.size(); i++) {
            if (uid.equals(list.get(i).getUser_id()))
                return list.get(i);
        }
        return null;
    }

    @Override
    public void onClick(View v) {

    }
}
