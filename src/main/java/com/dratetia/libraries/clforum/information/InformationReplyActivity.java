/*
 * Shows the full comment list for one topic and lets a signed-in user reply to, like, delete or
 * moderate single comments. The screen starts either from a serialized topic, which lets replies
 * load at once, or from a bare topic id, in which case the topic is fetched first and
 * onTopicLoaded then loads the replies. ReplyPresenter runs list loading and topic-level actions
 * and reports back through the ReplyView methods here. Comment-level taps go through
 * replyListener, which passes each action through a login check before the ReportService calls
 * run. On leaving, the topic's like state and the shown comment count are handed back to the
 * caller.
 */
package com.dratetia.libraries.clforum.information;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.ClForumBaseActivity;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import com.dratetia.libraries.clforum.R;
import cn.branonex.dratetia.ui.forum.ForumConstants;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;
import cn.branonex.dratetia.ui.information.adapter.ReplyAdapter;
import com.dratetia.libraries.clforum.api.ReportService;
import com.dratetia.libraries.clforum.common.share.ShareCallbacks;
import com.dratetia.libraries.clforum.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.SharePlatform;
import com.dratetia.libraries.clforum.common.share.TopicShareContent;
import com.dratetia.libraries.clforum.event.VoteEvent;
import com.dratetia.libraries.clforum.information.mvp.model.ReplyAdmirer;
import com.dratetia.libraries.clforum.information.mvp.model.ReplyDeleter;
import com.dratetia.libraries.clforum.information.mvp.model.ReplyFetcher;
import com.dratetia.libraries.clforum.information.mvp.model.UserBanner;
import com.dratetia.libraries.clforum.information.mvp.presenter.ReplyPresenter;
import com.dratetia.libraries.clforum.information.mvp.view.ReplyView;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.libraries.clforum.model.detail.TopicDetail;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.dratetia.libraries.clinfo.utils.CountFormatter;
import cn.branonex.dratetia.ui.forum.utils.ForumDialogs;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import com.dratetia.libraries.clforum.utils.TaskUtils;
import com.dratetia.libraries.clcommunity.utils.TopicHeadViewUtil;
import cn.branonex.dratetia.ui.forum.utils.ForumRoleUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import com.dratetia.libries.clvideolist.widget.DratetiaPtrRefresh;
import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.support.clutils.utils.ObjectUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierFactory;
import com.dratetia.support.courier.LoginResult;
import com.dratetia.support.courier.callback.DoLoginCallback;
import com.dratetia.support.network.ApiClient;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener and its own ReplyView, so the presenter created in
 * bindViews updates these widgets directly.
 */
public class InformationReplyActivity extends ClForumBaseActivity implements ReplyView<ReplyPresenter> {
    private RecyclerView recyclerView;
    private ReplyAdapter adapter;
    private TextView inputView;
    private View sendView;
    private ImageView zanIconView;
    private View commentIconLayout;
    private ImageView shareIconView;
    private DratetiaPtrRefresh ptrRefresh;
    private YFootView footView;
    private TextView commentCountView;
    private ShareHelper shareHelper;
    /**
     * Rebuilt on every showReplyOptions call; its item listener reads it back to map the tapped
     * index to an action type.
     */
    private ActionSheetDialog optionsDialog; //回复的操作窗

    /**
     * Set only by parseIntentExtras; when tid is empty, init skips all view and list setup.
     */
    private String tid, pid;
    private ReportService api;
    /**
     * Null until it arrives through the launch intent or onTopicLoaded; liking, sharing, reply
     * dialogs and moderation do nothing while it is null.
     */
    private TopicDetail.Topic topic;
    /**
     * Written by onReply, onZan and showPhotos; playAdmireAnimation and confirmDeleteReply take a
     * parameter of the same name instead of reading this field.
     */
    private ReplyToMeModel currentReply;
    /**
     * Marker entry with pid "-2", built once in initEmptyReply and put back into the list whenever
     * a delete leaves it empty.
     */
    private ReplyToMeModel placeholderReply;

    /**
     * Passed both to presenter.openReplyInput and to SendTopicDialogActivity.start, so both reply
     * entry points share one request code.
     */
    private int replyRequestCode = 101;
    /**
     * Passed to the adapter and to TopicHeadViewUtil.formatFloor, so the list layout and the floor
     * label in the reply hint follow the same mode.
     */
    private int listMode = 1;
    /**
     * Raw comment count taken from the topic; commentCountView shows it formatted, and the delete
     * handlers lower the shown value from here.
     */
    private int postCount = 0;

    private LinearLayoutManager layoutManager;
    private ReplyPresenter presenter;

    /**
     * The context is cast to Activity so a result can come back; a non-Activity context throws
     * ClassCastException here.
     */
    public static void start(Context context, TopicDetail.Topic topic, int requestCode) {
        Intent intent = new Intent(context, InformationReplyActivity.class);
        // The topic goes through the intent as Gson JSON, and parseIntentExtras turns it back into
        // a TopicDetail.Topic.
        intent.putExtra("topic", new Gson().toJson(topic));
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Carries only ids, so the topic is fetched over the network before replies load, and no
     * result is returned to the caller.
     */
    public static void start(Context context, String tid, String pid) {
        Intent intent = new Intent(context, InformationReplyActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("pid", pid);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.clforum_activity_information_reply;
    }

    @Override
    public void init() {
        // Extras must be parsed first because the tid check and every step after it depend on tid
        // and topic.
        parseIntentExtras();
        // With an empty tid nothing is bound and adapter stays null, which is why onStart and
        // onPause check adapter before using it.
        if (!ObjectUtils.isEmpty(tid)) {
            setupToolbar();
            bindViews();
            setupListView();
            initEmptyReply();
        }
    }

    private void initEmptyReply() {
        // pid "-2" marks this entry apart from real replies loaded from the server.
        placeholderReply = new ReplyToMeModel();
        placeholderReply.setPid("-2");
    }

    /** 配置ToolBar */
    private void setupToolbar() {
        getToolbar().setTitle("评论");
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up navigation goes through the same result path as the back button, so the
                // caller gets the updated state either way.
                finishWithResult();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Reports the topic's like state and the comment count back through the launching intent, then
     * finishes.
     */
    private void finishWithResult() {
        // Without a topic no result is set, so the caller gets Android's default cancelled result.
        if (topic != null) {
            getIntent().putExtra("comment_admire", topic.getIs_admire());
            // Sends the formatted display text, not the raw postCount, so the caller receives
            // whatever formatCount produced.
            getIntent().putExtra("comment_num", commentCountView.getText().toString());
            setResult(RESULT_OK, getIntent());
        }
        finish();
    }

    /**
     * 解析Intent传来的参数
     */
    private void parseIntentExtras() {
        String topicJson = getIntent().getStringExtra("topic");
        // A topic extra wins over the tid/pid extras; pid is read only on the id-only launch path.
        if (topicJson != null) {
            topic = new Gson().fromJson(topicJson, TopicDetail.Topic.class);
            tid = topic.getTid();
        } else {
            tid = getIntent().getStringExtra("tid");
            pid = getIntent().getStringExtra("pid");
        }
    }

    /**
     * 绑定相关的View
     */
    private void bindViews() {
        // The Retrofit service is made here, and every send* method uses it, so the network
        // methods assume bindViews has already run.
        api = ApiClient.create(ReportService.class);

        presenter = createPresenter();

        inputView = (TextView) findViewById(R.id.send_input_et);
        sendView = findViewById(R.id.send_view);
        // The input bar stays hidden until the first list result; showLoadComplete,
        // showFooterLoading and showEmptyState each make it visible again.
        sendView.setVisibility(View.GONE);

        inputView = (TextView) findViewById(R.id.send_input_et);
        commentIconLayout = findViewById(R.id.comment_icon_layout);
        shareIconView = (ImageView) findViewById(R.id.share_icon_iv);
        zanIconView = (ImageView) findViewById(R.id.zan_icon_iv);
        commentCountView = (TextView) findViewById(R.id.comment_text);

        inputView.setOnClickListener(this);
        commentIconLayout.setOnClickListener(this);
        zanIconView.setOnClickListener(this);
        shareIconView.setOnClickListener(this);

        // Seeds the like icon and the count from the passed topic; id-only launches fill these
        // later in onTopicLoaded.
        if (topic != null) {
            // An is_admire of 1 selects the liked icon (suffix _s); any other value selects the
            // unliked one.
            if (topic.getIs_admire() == 1) {
                zanIconView.setImageResource(R.drawable.clforum_bottom_zan_icon_s);
            } else {
                zanIconView.setImageResource(R.drawable.clforum_bottom_zan_icon_v);
            }
            postCount = topic.getPosts();
            commentCountView.setText(CountFormatter.formatCount(postCount));
        }

    }

    /**
     * 配置评论列表
     */
    private void setupListView() {
        sendView = findViewById(R.id.send_view);
        adapter = new ReplyAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.tieba_single_listview);
        recyclerView.setLayoutManager(layoutManager);

        ptrRefresh = (DratetiaPtrRefresh) findViewById(R.id.main_ptr_frame);
        // Pull-to-refresh starts only when the list content is already at its top, then reloads
        // replies with mode 3, the same value used for the first load.
        ptrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.fetchReplies(tid, InformationReplyActivity.this, 3);
            }
        });

        footView = new YFootView(this, R.drawable.clforum_selector_transparent_tran_gray);


        // The footer's load-more asks the presenter for the next page with mode 4.
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.fetchReplies(tid, InformationReplyActivity.this, 4);
            }
        });
        adapter.setMode(listMode);
        adapter.setReplyListener(replyListener);

        // The footer is tied to the RecyclerView and then set as the adapter footer before the
        // adapter is attached, so the first bind already has it.
        footView.setListView(recyclerView);

        adapter.setFooter(footView);

        recyclerView.setAdapter(adapter);

        // This loading tip is cleared later by dismissLoading or onTopicLoaded.
        tips.showLoading("正在加载中");

        // Without a topic the topic is fetched first, and onTopicLoaded then starts the reply
        // fetch; otherwise replies load at once.
        if (ObjectUtils.isEmpty(topic)) {
            presenter.fetchTopic(tid);
        } else {
            presenter.fetchReplies(tid, this, 3);
        }
    }

    @Override
    protected boolean configureReceiverFilter(IntentFilter filter) {
        filter.addAction("receiver_type_reply");
        filter.addAction("receiver_login_success");
        filter.addAction("action_send_reply_end");
        filter.addAction("action_topic_remove");
        filter.addAction("action_update_topic");
        return true;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the four bottom-bar controls registered in bindViews.
        int i = view.getId();
        if (i == R.id.send_input_et) {
            presenter.openReplyInput(tid, replyRequestCode, view);

        } else if (i == R.id.comment_icon_layout) {
            presenter.onCommentClick();

        } else if (i == R.id.zan_icon_iv) {
            // Liking the topic needs a loaded topic, so a tap before the topic arrives does
            // nothing.
            if (ObjectUtils.isNotEmpty(topic)) {
                presenter.admireTopic(topic, view);
            }
        } else if (i == R.id.share_icon_iv) {
            presenter.onShareClick();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adapter != null) {
            // Forwards lifecycle changes to the adapter; the null check covers the case where init
            // skipped setup because tid was empty.
            adapter.onHostStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onHostPause();
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A sent-reply broadcast carries the new reply plus optional topic, user-bundle and quote
        // extras, all passed to the presenter.
        if (TextUtils.equals(intent.getAction(), "action_send_reply_end")) {
            // The instanceof test guards the cast and also skips intents whose extra is missing or
            // of another type.
            if (intent.getParcelableExtra("topics_model") instanceof ReplyToMeModel) {
                ReplyToMeModel replyToMeModel = (ReplyToMeModel) intent.getParcelableExtra("topics_model");
                //签到
                if (replyToMeModel != null) {
                    // Reports the new reply to TaskUtils with its tid and pid; any non-empty text
                    // it returns is shown as a tip.
                    TaskUtils.reportTask(this, replyToMeModel.getTid(), 2303, replyToMeModel.getPid(), new TaskUtils.Callback() {
                        @Override
                        public void onResult(String text) {
                            if (ObjectUtils.hasContent(text)) {
                                tips.showTip(text, R.drawable.ic_task_sign_tip);
                            }
                        }
                    });
                }

                ForumTopicModel forumTopicModel = intent.getParcelableExtra("reply_topic_model");

                Bundle replyUserModel = intent.getBundleExtra("reply_user_model");

                ReplyToMeModel quoteModel = intent.getParcelableExtra("reply_quote_model");

                // Skipped while the activity is finishing, so the list is not updated for a
                // closing screen.
                if (replyToMeModel != null && !isFinishing()) {
                    presenter.onReplySent(tid, replyToMeModel, forumTopicModel, replyUserModel, quoteModel, this);
                }
            }
        } else if (TextUtils.equals(intent.getAction(), "action_topic_remove")) {
            // The topic was removed elsewhere, so this screen closes without setting a result.
            finish();
        }
    }

    public ReplyPresenter createPresenter() {
        // Builds the presenter with the activity passed twice plus fresh fetcher, admirer, deleter
        // and banner helpers; bindViews calls this once.
        return new ReplyPresenter(this,
                this,
                new ReplyFetcher(),
                new ReplyAdmirer(),
                new ReplyDeleter(),
                new UserBanner());
    }

    @Override
    public void setInputHint(String text) {
        inputView.setHint(text);
    }

    @Override
    public void addReply(ReplyToMeModel replyToMeModel) {
        // Appends at the end of the adapter's list and redraws every row.
        adapter.getReplies().add(replyToMeModel);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeReply(ReplyToMeModel replyToMeModel) {
        // The index is read before removal because indexOf would return -1 afterwards; when the
        // reply is absent, remove returns false and nothing is notified.
        int count = adapter.getReplies().indexOf(replyToMeModel);
        if (adapter.getReplies().remove(replyToMeModel)) {
            adapter.notifyItemRemoved(count);
        }
    }

    @Override
    public void setReplyText(String text, ReplyToMeModel replyToMeModel) {
        adapter.setReplyText(text, replyToMeModel);
    }

    @Override
    public void putUserInfo(String uid, UserInfo userInfo) {
        // Adds or replaces the user under the uid key in the adapter's user map, which rows read
        // when they bind.
        adapter.getUsers().put(uid, userInfo);
    }

    @Override
    public void clearReplies() {
        adapter.clearReplies();
    }

    @Override
    public void putUserInfos(Map<String, UserInfo> userInfoMap) {
        adapter.getUsers().putAll(userInfoMap);
    }

    @Override
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void dismissLoading() {
        tips.dismiss();
    }

    @Override
    public void showError(String msg) {
        tips.showFailure(msg);
    }

    @Override
    public void setReplies(List<ReplyToMeModel> replies) {
        adapter.setReplies(replies);
    }

    @Override
    public void showNetworkError() {
        tips.showNetError();
    }

    @Override
    public void showLoadComplete() {
        // End of data: the adapter footer is hidden, the footer view is set to "no more" and the
        // input bar is revealed.
        adapter.hideFooter();
        footView.showNoMore();
        sendView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFooterLoading() {
        // More pages remain: the footer is re-attached with its load-more state.
        adapter.showFooter(footView);
        footView.showMore(false);
        sendView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        adapter.hideFooter();
        sendView.setVisibility(View.VISIBLE);
        footView.showNoMore();
        // Unlike showLoadComplete, this also hides the footer view itself, so an empty list shows
        // no footer row.
        footView.setVisibility(View.GONE);
    }

    @Override
    public void setZanEnabled(boolean enabled) {
        zanIconView.setEnabled(enabled);
    }

    @Override
    public void setZanIcon(int resId) {
        zanIconView.setImageResource(resId);
    }

    @Override
    public void scrollToNewReply() {
        // When the list is at the bottom, it jumps to position 1 only if the first visible row is
        // past 1; when not at the bottom it always jumps. With 20 items, last visible 19 and first
        // visible 14, it scrolls to 1; with first visible 0 or 1 it stays. The toast shows in
        // every case.
        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            if (layoutManager.findFirstVisibleItemPosition() > 1) {
                recyclerView.scrollToPosition(1);
            }
        } else {
            recyclerView.scrollToPosition(1);
        }
        ToastUtils.show(this, "已成功达到沙发楼层");
    }

    @Override
    public void setCommentCount(String postCount) {
        commentCountView.setText(postCount);
    }

    @Override
    public void share() {
        // Sharing needs the topic's id and title, so nothing happens while topic is null.
        if (topic != null) {
            // The helper is created on first share and reused after that, with its data and
            // listener replaced each time.
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this);
            }
            String url = null;
            // Uses the first image's URL as the share picture when the list, its first entry and
            // the URL are all present; otherwise null is passed.
            if (topic != null && topic.getImg() != null && !topic.getImg().isEmpty() && topic.getImg().get(0) != null) {
                if (topic.getImg().get(0).getUrl() != null) {
                    url = topic.getImg().get(0).getUrl();
                }
            }
            shareHelper.setShareData(new TopicShareContent(url, topic.getTid(), topic.getTitle()));
            shareHelper.setListener(new ShareCallbacks.OnShareListener() {
                @Override
                public void onSuccess(SharePlatform sharePlatform) {
                    // 车友圈分享显示对号图标
                    if (sharePlatform == SharePlatform.TYPE_CHEYOU) {
                        tips.showTip("分享成功", R.drawable.clforum_widget_tips_dialog_success_icon);
                    } else {
                        tips.showSuccess("分享成功");
                    }
                }

                @Override
                public void onFailure(SharePlatform sharePlatform) {
                    // 车友圈分享不显示文字提示
                    if (sharePlatform != SharePlatform.TYPE_CHEYOU) {
                        // Only the failure tip goes through runOnUiThread; the other callbacks
                        // update tips directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tips.showFailure("分享失败");
                            }
                        });
                    }
                }

                @Override
                public void onStart(SharePlatform sharePlatform) {
                    // 车友圈分享不显示文字提示
                    if (sharePlatform != SharePlatform.TYPE_CHEYOU) {
                        tips.showLoading("准备分享..");
                    }
                }

                @Override
                public void onCancel(SharePlatform sharePlatform) {
                    // 车友圈分享不显示文字提示
                    if (sharePlatform != SharePlatform.TYPE_CHEYOU) {
                        tips.cancel();
                    }
                }
            });
            shareHelper.show();
        }
    }

    @Override
    public void stopRefresh() {
        // Ends the pull-to-refresh animation started by the PtrHandler in setupListView.
        ptrRefresh.refreshComplete();
    }

    @Override
    public void onEmptyAction() {

    }

    @Override
    public void onTopicLoaded(TopicDetail.Result result) {
        // Clears the loading tip shown in setupListView before the reply fetch starts.
        tips.dismiss();
        // When the result or its topic is null, topic stays null, but replies are still fetched
        // below.
        if (result != null && result.getTopic() != null) {
            topic = result.getTopic();
            if (result.getTopic().getIs_admire() == 1) {
                zanIconView.setImageResource(R.drawable.clforum_bottom_zan_icon_s);
            } else {
                zanIconView.setImageResource(R.drawable.clforum_bottom_zan_icon_v);
            }
            postCount = result.getTopic().getPosts();
            commentCountView.setText(CountFormatter.formatCount(postCount));
        }
        // Mode 3, the same value used for the direct first load and for pull-to-refresh.
        presenter.fetchReplies(tid, this, 3);
    }

    // ---------------------------------------------------- Adapter ----------------------------------------------------
    /** 普通回复列表点击监听，用于处理点赞、删除、用户拉黑等事件 */
    ReplyAdapter.ReplyListener replyListener = new ReplyAdapter.ReplyListener() {
        @Override
        public void onBind(final ReplyToMeModel reply, ReplyAdapter.ViewHolder holder) {
            // Each bound row marks its author's uid in the adapter and routes taps on the content
            // area into onReply.
            adapter.markUser(reply.getUid());
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through replyListener rather than calling openReplyDialog, so a content
                    // tap gets the same login check as the reply button.
                    replyListener.onReply(v, reply);
                }
            });
        }

        @Override
        public void onReply(View v, final ReplyToMeModel reply) {
            currentReply = reply;

            // If no courier client was created, the tap does nothing.
            if (courierClient != null) {
                // Logged-in users open the dialog at once; otherwise the same call runs from the
                // login callback.
                if (courierClient.isLogin(InformationReplyActivity.this)) {
                    // Passes the reply's pid and its floor label from formatFloor, so the dialog
                    // hint names the floor being answered.
                    openReplyDialog(reply.getPid(), TopicHeadViewUtil.formatFloor(reply, listMode), 0);
                } else {
                    courierClient.doLogin(InformationReplyActivity.this, "", false, new DoLoginCallback() {
                        @Override
                        public void onLogin(LoginResult result) {
                            openReplyDialog(reply.getPid(), TopicHeadViewUtil.formatFloor(reply, listMode), 0);
                        }
                    });
                }
            }
        }

        @Override
        public void onZan(final View v, final ReplyToMeModel reply) {
            currentReply = reply;

            if (courierClient != null) {
                if (courierClient.isLogin(InformationReplyActivity.this)) {
                    // The login check comes first; the animation then updates the count locally
                    // and sends the like or unlike request.
                    playAdmireAnimation(v, reply);
                } else {
                    courierClient.doLogin(InformationReplyActivity.this, "", false, new DoLoginCallback() {
                        @Override
                        public void onLogin(LoginResult result) {
                            playAdmireAnimation(v, reply);
                        }
                    });
                }
            }
        }

        @Override
        public void onDelete(View v, final ReplyToMeModel reply, final UserInfo userInfo) {
            if (courierClient != null) {
                if (courierClient.isLogin(InformationReplyActivity.this)) {
                    // Delete through this path always asks for confirmation and then uses the
                    // own-reply delete endpoint.
                    confirmDeleteReply(reply);
                } else {
                    courierClient.doLogin(InformationReplyActivity.this, "", false, new DoLoginCallback() {
                        @Override
                        public void onLogin(LoginResult result) {
                            confirmDeleteReply(reply);
                        }
                    });
                }
            }
        }

        @Override
        public void onPhotoClick(final int index, final ReplyAdapter.ViewHolder holder, final ReplyToMeModel reply) {
            if (courierClient != null) {
                if (courierClient.isLogin(InformationReplyActivity.this)) {
                    showPhotos(reply, index);
                } else {
                    courierClient.doLogin(InformationReplyActivity.this, "", false, new DoLoginCallback() {
                        @Override
                        public void onLogin(LoginResult result) {
                            showPhotos(reply, index);
                        }
                    });
                }
            }
        }

        @Override
        public void onMore(final View v, final ReplyToMeModel reply, final UserInfo userInfo) {
            // Unlike the other callbacks, this one calls courierClient without a null check.
            if (courierClient.isLogin(InformationReplyActivity.this)) {
                showReplyOptions(v, userInfo, reply);
            } else {
                courierClient.doLogin(InformationReplyActivity.this, "", false, new DoLoginCallback() {
                    @Override
                    public void onLogin(LoginResult result) {
                        showReplyOptions(v, userInfo, reply);
                    }
                });
            }
        }
    };

    /**
     * Built at field initialisation from CourierFactory; the listener above reads it only when a
     * callback runs.
     */
    AppCourierClient courierClient = CourierFactory.getInstance().create(AppCourierClient.class);

    /**
     * Builds the manage sheet from the author's ban state, lists actions by type and runs the
     * chosen flow; nothing shows while topic is null.
     */
    private void showReplyOptions(View v, final UserInfo userInfo, final ReplyToMeModel reply) {
        if (topic != null) {
            // Topic managers and admins pass 0 as the third argument; everyone else passes the
            // topic's is_son_manager value.
            if (topic.getIs_manager() == 1 || ForumRoleUtils.isAdmin(this)) {
                optionsDialog = ForumDialogs.createManageDialog(v.getContext(), userInfo.getIs_ban(), 0);
            } else {
                optionsDialog = ForumDialogs.createManageDialog(v.getContext(), userInfo.getIs_ban(), topic.getIs_son_manager());
            }
            optionsDialog.setListener(new ActionSheetDialog.ActionDialogListener() {
                @Override
                public void onClickPb(int index) {
                    // Action 1 deletes the reply; action 2 bans the author and deletes, or unbans
                    // when the author is already banned.
                    switch (optionsDialog.getActionType(index)) {
                        case 1:
                            // On one's own reply a plain confirmation is enough and no reason is
                            // sent; for other authors a reason must be picked from a list.
                            if (reply.getUid().equals(AccountUtils.getUserId(InformationReplyActivity.this))) {
                                AlertDialogBuilder.create(InformationReplyActivity.this)
                                        .setTitle("确定删除吗？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Mode 0 deletes the reply alone, with a null
                                                // reason.
                                                deleteReply(reply, 0, userInfo, null);
                                            }
                                        })
                                        .show();
                            } else {
                                final ActionSheetDialog d = ForumDialogs.createReasonDialog(InformationReplyActivity.this);
                                d.setListener(new ActionSheetDialog.ActionDialogListener() {
                                    @Override
                                    public void onClickPb(int reasonIndex) {
                                        // The chosen item's text itself is sent to the server as
                                        // the reason.
                                        String reason = d.getItemText(reasonIndex);
                                        deleteReply(reply, 0, userInfo, reason);
                                        d.dismiss();
                                    }
                                });
                                d.setTitle("请选择删除的原因");
                                d.show();
                            }
                            break;
                        case 2:
                            // 您是否是发帖人；点击关小黑屋时，删除回复
                            if (reply.getUid().equals(AccountUtils.getUserId(InformationReplyActivity.this))) {
                                // An already banned author is offered an unban; otherwise the
                                // confirmation asks to delete and ban.
                                String msg = userInfo.getIs_ban() == 1 ? "取消关闭小黑屋" : "确定删除且关小黑屋？";
                                AlertDialogBuilder.create(InformationReplyActivity.this)
                                        .setMessage(msg)
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (userInfo.getIs_ban() == 1) {
                                                    unbanUser(userInfo, reply);
                                                } else {
                                                    // Mode 1 deletes the reply and bans its author.
                                                    deleteReply(reply, 1, userInfo, null);
                                                }
                                            }
                                        })
                                        .show();
                            } else {
                                // For another author's reply, an existing ban is lifted at once
                                // without confirmation.
                                if (userInfo.getIs_ban() == 1) {
                                    unbanUser(userInfo, reply);
                                } else {
                                    final ActionSheetDialog d = ForumDialogs.createReasonDialog(InformationReplyActivity.this);
                                    d.setListener(new ActionSheetDialog.ActionDialogListener() {
                                        @Override
                                        public void onClickPb(int reasonIndex) {
                                            String reason = d.getItemText(reasonIndex);
                                            deleteReply(reply, 1, userInfo, reason);
                                            d.dismiss();
                                        }
                                    });
                                    d.setTitle("请选择关小黑屋原因");
                                    d.show();
                                }
                            }
                            break;
                    }
                    // Runs after any branch, so the manage sheet closes even while a follow-up
                    // dialog is still open.
                    optionsDialog.dismiss();
                }

            });
            optionsDialog.show();
        }
    }

    /**
     * Opens the photo viewer at the tapped index over all images of the reply.
     */
    private void showPhotos(ReplyToMeModel reply, int index) {
        this.currentReply = reply;
        Intent intent = new Intent(this, ForumShowPhotoActivity.class);
        intent.putParcelableArrayListExtra("tag_need_photo_model_list",
                new ArrayList<>(reply.getImg()));
        intent.putExtra("tag_need_photo_current_index", index);
        startActivityForResult(intent, ForumConstants.REQUEST_SHOW_PHOTO);
    }

    /** 打开回复框 */
    private void openReplyDialog(String pid, String floor, int whoReply) {

        // The reply dialog needs the topic's id and title, so nothing opens while topic is null.
        if (topic != null) {
            // A pid targets a single comment and the hint names its floor; a null pid uses the
            // fixed hint that replies to the topic starter.
            if (pid != null) {
                SendTopicDialogActivity.start(this, topic.getTid(), null, topic.getTitle(), pid, "回复" + floor, whoReply, 0, replyRequestCode);
            } else {
                SendTopicDialogActivity.start(this, topic.getTid(), null, topic.getTitle(), null, "回复楼主", whoReply, 0, replyRequestCode);
            }
        }
    }


    /**
     * Login gate around sendCancelAdmire; when courierClient is null no request is sent.
     */
    private void cancelAdmire(final String pid, final String tid) {

        if (courierClient != null) {
            if (courierClient.isLogin(this)) {
                sendCancelAdmire(pid, tid);
            } else {
                courierClient.doLogin(this, "", false, new DoLoginCallback() {
                    @Override
                    public void onLogin(LoginResult result) {
                        sendCancelAdmire(pid, tid);
                    }
                });

            }
        }
    }

    /**
     * Sends the unlike request; the local state was already changed by the animation, so success
     * updates nothing and only a non-1 code shows the server message.
     */
    private void sendCancelAdmire(String pid, String tid) {
        api.cancelAdmire(tid, pid).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult model = response.body();
                if (model.getCode() != 1) {
                    tips.showFailure(model.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tips.showNetError();
            }
        });
    }

    /**
     * Login gate for moderator deletes; mode and reason go through unchanged to sendDeleteReply.
     */
    private void deleteReply(final ReplyToMeModel reply, final int mode, final UserInfo userInfo, final String reason) {
        // A null reply is ignored before any login prompt.
        if (reply == null) return;

        if (courierClient.isLogin(this)) {
            sendDeleteReply(reply, mode, userInfo, reason);
        } else {
            courierClient.doLogin(this, "", false, new DoLoginCallback() {
                @Override
                public void onLogin(LoginResult result) {
                    sendDeleteReply(reply, mode, userInfo, reason);
                }
            });
        }
    }

    /**
     * Shows a loading tip, sends the delete, and on code 1 updates the reply in the list rather
     * than reloading it.
     */
    private void sendDeleteReply(final ReplyToMeModel reply, final int mode, final UserInfo userInfo, String reason) {
        Call<JsonBaseResult> call = api.deleteReply(reply.getTid(), reply.getPid(), mode, reason);
        tips.showLoading("正在删除...");
        call.enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult responseModel = response.body();
                // A missing body is treated the same as a network failure.
                if (responseModel == null) {
                    tips.showNetError();
                    return;
                }
                if (responseModel.getCode() == 1) {
                    reply.setType("1");
                    // Mode 1 keeps the row, replaces its text with the banned notice and marks the
                    // author banned; mode 0 removes the row.
                    if (mode == 1) {
                        reply.setContent("此用户被关小黑屋中");
                        userInfo.setIs_ban(1);
                    } else {
                        reply.setType("1");
                        adapter.getReplies().remove(reply);
                        reply.setContent("此回复已被删除");
                    }

                    // If the delete emptied the list, the placeholder entry is added so the list
                    // is not left with no entries.
                    if (adapter.getReplies().isEmpty()) {
                        adapter.getReplies().add(placeholderReply);
                    }

                    adapter.notifyDataSetChanged();
                    tips.showSuccess("操作成功");

                    // Shows one less than postCount without changing postCount: with postCount 12
                    // the label shows formatCount(11), and a second delete still shows
                    // formatCount(11).
                    int count = postCount - 1;
                    commentCountView.setText(CountFormatter.formatCount(count));
                    // Broadcasts the new shown count so other screens can update it.
                    postReplyCountEvent();

                } else {
                    tips.showFailure(responseModel.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tips.showNetError();
            }
        });
    }

    private void admire(final String pid, final String tid) {
        // LoginChecker runs sendAdmire only once the user is logged in.
        LoginChecker.check(this, true, new LoginChecker.LoginCallback() {
            @Override
            public void onLogin() {
                sendAdmire(pid, tid);
            }
        });
        if (courierClient == null) {}
    }

    /**
     * Sends the like request; code 1 does nothing more, code 18 redraws the list, and any other
     * code shows the server message.
     */
    private void sendAdmire(String pid, String tid) {
        api.admire(tid, pid).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult model = response.body();
                if (model.getCode() != 1) {
                    if (model.getCode() == 18) {
                        adapter.notifyDataSetChanged();
                    } else {
                        tips.showFailure(model.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tips.showNetError();
            }
        });
        // Runs right after the request is queued, not after its response.
        AccountUtils.refresh(this);
    }

    /**
     * Public entry for deleting one's own reply, gated by LoginChecker rather than the courier
     * client.
     */
    public void deleteOwnReply(final ReplyToMeModel reply) {
        LoginChecker.check(this, true, new LoginChecker.LoginCallback() {
            @Override
            public void onLogin() {
                sendDeleteOwnReply(reply);
            }
        });
    }

    /**
     * Shows a loading tip, calls the own-reply delete endpoint and, on code 1, removes the reply
     * from the list.
     */
    private void sendDeleteOwnReply(final ReplyToMeModel reply) {
        Call<JsonBaseResult> call = api.deleteOwnReply(reply.getTid(), reply.getPid());
        tips.showLoading("正在提交...");
        call.enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult responseModel = response.body();
                if (responseModel == null) {
                    tips.showNetError();
                    return;
                }
                if (responseModel.getCode() == 1) {
                    reply.setType("1");
                    reply.setContent("此回复已被删除");
                    adapter.getReplies().remove(reply);

                    if (adapter.getReplies().isEmpty()) {
                        adapter.getReplies().add(placeholderReply);
                    }

                    adapter.notifyDataSetChanged();
                    tips.showSuccess("操作成功");

                    // Pre-decrements postCount so repeated deletes keep counting down: 12 shows
                    // formatCount(11), then 10, and so on.
                    int count = --postCount;
                    commentCountView.setText(CountFormatter.formatCount(count));
                    postReplyCountEvent();

                } else {
                    tips.showFailure(responseModel.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tips.showNetError();
            }
        });
    }

    /**
     * Public entry that checks userInfo and topic, shows a toast if either is missing and
     * otherwise lifts the user's ban.
     */
    public void handleUserAction(ReplyToMeModel reply, UserInfo userInfo) {
        if (userInfo == null || topic == null) {
            ToastUtils.show(this, "无法操作");
            return;
        }
        unbanUser(userInfo, reply);
    }

    private void unbanUser(final UserInfo userInfo, final ReplyToMeModel reply) {
        // The unban request needs the topic's fid, so it is refused while no topic is loaded.
        if (ObjectUtils.isEmpty(topic)) {
            ToastUtils.show(this, "无法操作");
            return;
        }

        // The fixed "前台操作" string is sent as the reason for every unban.
        Call<JsonBaseResult> call = api.unbanUser(topic.getFid(), userInfo.getUid(), "前台操作");
        tips.showLoading("正在提交...");
        call.enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult responseModel = response.body();
                // On success the reply's type is set to "1" and the list redrawn only when a reply
                // was passed, while the user's ban flag is cleared in every case.
                if (responseModel.getCode() == 1) {
                    if (reply != null) {
                        reply.setType("1");
                        adapter.notifyDataSetChanged();
                    }
                    userInfo.setIs_ban(0);
                    tips.showSuccess("操作成功");
                } else {
                    tips.showFailure(responseModel.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tips.showNetError();
            }
        });

    }

    /**
     * The parameter shadows the field of the same name. Checks and writes in the animation end
     * both use the parameter, so they touch the reply that was tapped.
     */
    private void playAdmireAnimation(final View v, final ReplyToMeModel currentReply) {
        // Plays the like animation on the tapped view; the local like state changes when the
        // animation ends.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.clforum_forum_zan_scale_fade_anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Updates only while the animation is still attached to the view, and clears it
                // afterwards.
                if (v.getAnimation() != null) {
                    // 刷新点赞数量，更新数据。

                    if (TextUtils.isEmpty(currentReply.getAdmires())) {
                        currentReply.setAdmires("0");
                    }
                    // An already-liked reply is unliked: "5" becomes "4", and "0" stays "0"
                    // because the count never goes below zero.
                    if (currentReply.getAdmired() == 1) {
                        currentReply.setAdmired(0);

                        int admireCount = Integer.parseInt(currentReply.getAdmires());
                        if (admireCount > 0) {
                            --admireCount;
                            currentReply.setAdmires(String.valueOf(admireCount));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A not-yet-liked reply is liked: "5" becomes "6".
                        currentReply.setAdmired(1);

                        int admireCount = Integer.parseInt(currentReply.getAdmires());
                        ++admireCount;
                        currentReply.setAdmires(String.valueOf(admireCount));
                        adapter.notifyDataSetChanged();
                    }

                    v.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(anim);

        // This runs right after startAnimation, before the end callback, so it reads the like
        // state from before the toggle: 1 sends an unlike, anything else sends a like.
        if (topic != null) {
            if (currentReply.getAdmired() == 1) {
                cancelAdmire(currentReply.getPid(), topic.getTid());
            } else {
                admire(currentReply.getPid(), topic.getTid());
            }
        }
    }


    /**
     * Asks for confirmation, then deletes through deleteOwnReply; onDelete in replyListener uses
     * it.
     */
    private void confirmDeleteReply(final ReplyToMeModel currentReply) {
        AlertDialogBuilder.create(InformationReplyActivity.this)
                .setTitle("确定删除吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOwnReply(currentReply);
                    }
                })
                .show();
    }

    /**
     * Posts a VoteEvent of type 3002 with the topic id, the shown count text and the like state as
     * a string; nothing is sent without a topic.
     */
    private void postReplyCountEvent() {
        if (!ObjectUtils.isEmpty(topic)) {
            VoteEvent event = new VoteEvent();
            event.setEventType(3002);

            Bundle bundle = new Bundle();
            bundle.putString("reply_news_list_item_topicid", topic.getTid());
            // Sends the formatted label text, so receivers get the same string the user sees.
            bundle.putString("reply_news_count", commentCountView.getText().toString());
            bundle.putString("reply_album_zan", topic.getIs_admire() + "");
            event.setBundle(bundle);
            EventBus.getDefault().post(event);
        }

    }

}
