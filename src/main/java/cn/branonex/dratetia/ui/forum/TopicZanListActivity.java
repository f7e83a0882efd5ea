/*
 * Lists the users who liked a topic, a page at a time, with a follow badge on each row. initViews
 * reads the intent extras and sets up the list, footer and load-more listener. It loads the first
 * page only when tag_forum_id is present. loadZanPersons sends nextPos as the page cursor: null
 * asks for the first page and clears the adapter, and each response stores the cursor for the next
 * request. A badge tap passes a login check, then calls followUser or unfollowUser, which change
 * the UserInfo in place and redraw the adapter.
 */
package cn.branonex.dratetia.ui.forum;

import android.text.TextUtils;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonZanPersonList;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.forum.adapter.UserListAdapter;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.chatdb.BlackListDao;
import cn.branonex.common.im.IMClient;

import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 帖子点赞列表 */
public class TopicZanListActivity extends BaseActivity {

    UserListAdapter adapter;
    /**
     * Sent as limit; a response with fewer items than this ends load-more.
     */
    private int pageSize = 20;
    /**
     * Null until a response sets it from data.getPos(). If a later response gives null again, the
     * next load is treated as a first page and clears the adapter.
     */
    private String nextPos;
    private LoadingDataTipsView emptyTipsView;
    private PullRefreshListView listView;
    private String forumId;
    private String activityId;
    private String activityUserId;
    private FootView footView;

    private UserListAdapter.UserBindCallback itemBinder = new UserListAdapter.UserBindCallback() {

        @Override
        public void bindItem(final UserInfo user, UserListAdapter.ViewHolder holder) {
            holder.badge.setOnClickListener(view -> {
                // The follow action runs only when checkLoginWithCallback returns true. Otherwise
                // the callback redraws the list after login, and the user must tap again.
                if (LoginGuard.getInstance().checkLoginWithCallback(TopicZanListActivity.this, new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        adapter.notifyDataSetChanged();
                    }
                })) {
                    int follow = user.getIs_following();
                    // Only is_following == 1 leads to unfollow; any other value follows.
                    if (follow == 1) {
                        unfollowUser(user);
                    } else {
                        followUser(user);
                    }
                }
            });
            
            // Rows are recycled, so each bind sets the badge and tag visibility again instead of
            // relying on the previous row's state.
            holder.badge.setVisibility(View.VISIBLE);
            holder.tagText.setVisibility(View.GONE);
            String uid = UserPrefs.getUid(TopicZanListActivity.this);
            // The current user's own row hides the badge, so nobody can follow themselves. A null
            // uid on the UserInfo would throw here.
            if (user.getUid().equals(uid)) {
                holder.badge.setVisibility(View.GONE);
            } else {
                holder.badge.setVisibility(View.VISIBLE);
            }

            // The mutual icon needs both flags to be 1; following alone gets the second icon; all
            // other cases get the plain follow icon.
            if (user.getIs_following() == 1 && user.getIs_follower() == 1) {
                holder.badge.setImageResource(R.drawable.bj_forum_gz4);
            } else if (user.getIs_following() == 1) {
                holder.badge.setImageResource(R.drawable.bj_forum_gz2);
            } else {
                holder.badge.setImageResource(R.drawable.bj_forum_gz1);
            }
        }
    };

    private void initBase() {
        setBackNavigation();
    }

    @Override
    public void onClick(View v) {
    }

    private void loadZanPersons() {
        Map<String, String> params = new HashMap<>();
        params.put("tid", forumId);
        params.put("limit", String.valueOf(pageSize));
        // pos is sent only after the first response has given a cursor.
        if (!TextUtils.isEmpty(nextPos)) {
            params.put("pos", nextPos);
        }
        DataFactory.create(ForumApi.class).getAdmireList(params).enqueue(new Callback<JsonZanPersonList>() {
            @Override
            public void onResponse(Call<JsonZanPersonList> call, Response<JsonZanPersonList> response) {
                // The first lambda handles a successful result and the second shows the error
                // text. Both return null as their required result.
                ResultKt.handleResult(response, jsonZanPersonList -> {
                    if (jsonZanPersonList != null) {
                        // Paging is decided from getListData(), while rows come from
                        // getData().getUsers(). An empty list, or fewer than pageSize items,
                        // ends load-more. A full page keeps it enabled.
                        if(jsonZanPersonList.getListData()==null || jsonZanPersonList.getListData().size() == 0) {
                            listView.removeFooterView(footView);
                            listView.setmEnableDownLoad(false);
                        } else if(jsonZanPersonList.getListData().size() < pageSize){
                            listView.removeFooterView(footView);
                            listView.setmEnableDownLoad(false);
                        } else {
                            listView.addFooterView(footView);
                            footView.showLoading();
                            listView.setmEnableDownLoad(true);
                        }

                        List<UserInfo> users;
                        if (jsonZanPersonList.getData() != null) {
                            users = jsonZanPersonList.getData().getUsers();
                            if (users != null && users.size() != 0) {
                                // A null nextPos marks the first page: old rows are cleared and
                                // the list, hidden in initViews, is shown.
                                if (nextPos == null) {
                                    adapter.clear();
                                    listView.setVisibility(View.VISIBLE);
                                }
                                adapter.addItems(users);
                                adapter.notifyDataSetChanged();
                            }

                            // The cursor is updated even when this page brought no users.
                            nextPos = jsonZanPersonList.getData().getPos();
                        }
                    }
                    // This runs even when the parsed body is null, so an empty adapter always
                    // shows the no-likes tip.
                    if (adapter.getCount() == 0) {
                        emptyTipsView.showTip("还没有人赞");
                    } else {
                        emptyTipsView.hideAll();
                    }
                    return null;
                }, s -> {
                    tips.showError(s);
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonZanPersonList> call, Throwable t) {
                // Only a first-page failure shows an error. A later failure is silent, and
                // load-more stays disabled as the listener left it.
                if (nextPos == null) {
                    tips.showNetError();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        forumId = getIntent().getStringExtra("tag_forum_id");
        activityId = getIntent().getStringExtra("tag_activity_id");
        activityUserId = getIntent().getStringExtra("tag_activity_user_id");

        initBase();

        listView = findViewById(R.id.pull_refresh_data_list);
        adapter = new UserListAdapter(this);
        footView = new FootView(this);

        emptyTipsView = findViewById(R.id.loading_tips_view);

        // The footer tap and scroll-to-end both start a load and then disable load-more. A second
        // trigger cannot fire until a full page turns it back on.
        footView.getMoreView().setOnClickListener(v -> {
            loadZanPersons();
            listView.setmEnableDownLoad(false);
        });

        listView.setLoadingMoreListener(() -> {
            loadZanPersons();
            listView.setmEnableDownLoad(false);
        });

        listView.setHeadPullEnabled(false);
        listView.setAdapter(adapter);
        adapter.setCallback(itemBinder);
        listView.setVisibility(View.GONE);

        emptyTipsView.showContent();

        // Only a forum id starts a request; an activity id alone only sets the title, so the list
        // stays hidden.
        if (forumId != null) {
            loadZanPersons();
            getToolbar2().setTitle("赞的车友");
        } else if (activityId != null) {
            getToolbar2().setTitle("已报名的车友");
        }

    }

    private void followUser(final UserInfo user) {
        if (user == null) {
            return;
        }

        tips.showLoading("正在提交...");

        // The follow request goes through ApiHelper.logout with the user's uid, and a body code of
        // 1 counts as success.
        ApiHelper.logout(user.getUid(), null, new Callback<JsonTaskComplete>() {
            @Override
            public void onResponse(Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                JsonTaskComplete result = response.body();
                if (result == null) {
                    tips.showNetError();
                    return;
                }
                if (result.getCode() == 1) {
                    tips.showSuccess("关注成功");
                    user.setIs_ignore(0);
                    user.setIs_following(1);
                    // If parseCount reads "12", the stored total becomes "13". The current user's
                    // own following total in prefs is also raised, and the user is removed from
                    // the IM and local black lists.
                    int follow_total = TextFormatUtils.parseCount(user.getFollower_total());
                    user.setFollower_total(String.valueOf(follow_total + 1));
                    UserPrefs.increaseFollowingTotal(TopicZanListActivity.this);

                    IMClient.removeBlackList(user.getUid());
                    BlackListDao.deleteBlackUser(user.getUid());

                    adapter.notifyDataSetChanged();
                } else {
                    tips.showError(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonTaskComplete> call, Throwable t) {
                tips.showNetError();
            }
        });
    }

    private void unfollowUser(final UserInfo user) {
        if (user == null) {
            return;
        }

        tips.showLoading("正在提交...");

        ApiHelper.deleteFollow(user.getUid(), new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult result = response.body();
                if (result == null) {
                    tips.showNetError();
                    return;
                }
                if (result.getCode() == 1) {
                    user.setIs_following(0);

                    // The decrement is clamped at zero. For example, a count that parses as 0
                    // gives -1, which is stored as "0".
                    int follow_total = TextFormatUtils
                            .parseCount(user.getFollower_total()) - 1;
                    follow_total = Math.max(follow_total, 0);

                    user.setFollower_total(String.valueOf(follow_total));
                    UserPrefs.decreaseFollowingTotal(TopicZanListActivity.this);

                    tips.showSuccess("取消关注成功");
                    adapter.notifyDataSetChanged();
                } else {
                    tips.showError(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tips.showNetError();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cl_activity_topiczan;
    }
}
