/*
 * Shows a one-to-one chat with another user and sends text, photo, voice, location and emoji-pack
 * messages to them. Start-up checks the login and the target id from the launching intent, loads
 * up to 20 stored messages from the shared chat store, then fetches the target's profile and binds
 * the IM service. Each outgoing message goes through sendMessage, which shows it in the adapter,
 * saves it and hands it to the bound service. The service's listeners later update or add rows in
 * that same adapter. finish and onDestroy share the imBound flag so the service is released once,
 * and an inner download listener redraws emoji-pack rows while their files download.
 */
package cn.branonex.dratetia.ui.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.service.ImService;
import cn.branonex.dratetia.service.ImServiceBinder;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.emoji.model.EmojiPackItem;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.message.adapter.ChattingAdapter;
import cn.branonex.dratetia.ui.message.chat.VoiceRecordButton;
import cn.branonex.dratetia.ui.message.location.LocationActivity;
import cn.branonex.dratetia.ui.message.widget.ChatMsgView;
import cn.branonex.dratetia.ui.message.widget.ChattingListView;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.PersonalChatPrefs;
import cn.branonex.dratetia.utils.prefs.TipsPrefs;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.ResizeLinearLayout;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.clutils.helper.ViewFinder;
import com.dratetia.support.downloader.DownloadManager;
import com.dratetia.support.downloader.listener.DownloadListener;
import com.dratetia.support.download.listener.SimpleDownloadListener;
import com.dratetia.support.download.entity.DownloadInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Most fields are set in initViews; its early returns leave the rest unset, which is why onDestroy
 * null-checks the views it releases.
 */
public class ChattingActivity extends BaseActivity {

    /**
     * Intent extra keys a caller uses to pass the conversation partner's id, display name and
     * avatar, plus an optional stored message position to open at.
     */
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_USER_NAME = "user_name";
    private static final String EXTRA_USER_AVATAR = "user_avatar";
    private static final String EXTRA_MESSAGE_POSITION = "message_position";

    /**
     * Request codes told apart in onActivityResult; every result, these two included, is also
     * handed to the input panel.
     */
    private static final int REQ_CHATDETAIL = 10002;
    private static final int REQ_LOCATION = 1000;

    private String userId;
    private String userName;
    private String userAvatar;
    private UserInfo currentUser;
    private UserInfo targetUser; // 会话目标用户
    private TextView titleView;
    private ChattingListView chatListView;
    private ChatMsgView chatMsgView;
    private VoiceRecordButton voiceHelper;
    private View voiceView;
    private View followLayout;
    private View followTipView;
    private View followButton;
    private ResizeLinearLayout resizeLayout;
    /**
     * Zero or less means open at the newest messages; a positive value opens the history at that
     * position and is reset to zero on the first send.
     */
    private long messagePosition; // 加载消息的起始位置
    private Toast toast;
    private View loadingView; // 历史消息加载条
    /**
     * Saved in onPreExecute of loadMoreMessages and restored after older messages are prepended.
     */
    private int listScrollY; // 加载历史消息时，记录列表原始位置
    private ImService imService;
    /**
     * True only between a successful bindService and the first unbind, so unbinding runs at most
     * once whether finish or onDestroy comes first.
     */
    private boolean imBound;
    private ChattingDao chatStore;
    private ChattingAdapter chatAdapter;
    private View disconnectedView;
    /**
     * Registered with the shared DownloadManager in initViews and removed in onDestroy, since it
     * touches this activity's list views.
     */
    private DownloadListener downloadListener = new ChatMediaDownloadListener(); // 聊天窗口涉及到的下载完成后，更新聊天窗口相关的UI。

    /**
     * Both handlers post to the thread that creates the activity, so service callbacks make UI
     * changes through uiHandler. Each handler is emptied in onDestroy so no delayed task runs
     * against released views.
     */
    private Handler uiHandler = new Handler();
    private Handler delayHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chatmsg;
    }

    @Override
    protected void initViews() {
        // Without a login or a target id, the dialog's only button finishes the screen and nothing
        // else is set up.
        if (!UserPrefs.isLoggedIn(this)) {
            AlertDialogs.create(this)
                    .setMessage("请先登录！")
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> finish())
                    .show();
            return;
        }

        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        if (TextUtils.isEmpty(userId)) {
            AlertDialogs.create(this)
                    .setMessage("不存在此用户！")
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> finish())
                    .show();
            return;
        }

        userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        userAvatar = getIntent().getStringExtra(EXTRA_USER_AVATAR);
        // With no position extra this is 0, which initChatList treats as loading the newest
        // messages.
        messagePosition = getIntent().getLongExtra(EXTRA_MESSAGE_POSITION, 0);

        // 数据库及当前用户初始化
        chatStore = AppInitializer.getSharedManager();
        currentUser = UserPrefs.loadUserInfo(this);

        ViewFinder vf = new ViewFinder(this);
        // Views must be bound before the toolbar and list setup, which both use them.
        bindViews(vf);
        initToolbar();
        initChatList();

        // A banned user still sees the stored history, but the profile load, service binding and
        // download listener are skipped, and the screen closes when the warning is dismissed.
        if (currentUser.getIs_ban() == 1) {
            tips.showWarning("你已被禁言，不可使用聊天功能", true);
            tips.setOnDismissListener(this::finish);
            return;
        }
        loadUserInfo(userId);
        // The connection object must exist before bindImService passes it to bindService.
        imConnection = new ImServiceConnection();
        bindImService();
        if (TipsPrefs.isTipVisible(this, "tips_contacts_permission")) {
            // Posted through delayHandler one second after start-up so onDestroy can cancel it if
            // the screen closes first.
            delayHandler.postDelayed(() -> TipsPrefs.showContactsPermissionDialog(this, null), 1000L);
        }
        chatMsgView.removeQuestionItem();
        DownloadManager.getInstance().addListener(downloadListener);
    }

    private void initToolbar() {
        setBackNavigation();
        // The title first shows the name from the intent; loadUserInfo later replaces it with the
        // fetched display name.
        titleView = ToolbarHelper.bindToolbarText(this, getToolbar2(), titleView, userName);
        getToolbar2().inflateMenu(R.menu.chatting_profile);
        getToolbar2().setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_chatsetting) {
                Intent intent = new Intent(this, ChattingDetailActivity.class);
                intent.putExtra("extra_uid", userId);
                // The detail screen can return a changed profile or a cleared-history flag; both
                // are read in onActivityResult.
                startActivityForResult(intent, REQ_CHATDETAIL);
            }
            // Returning false leaves the menu event marked as not consumed.
            return false;
        });
        refreshToolbar();
    }

    private void bindViews(ViewFinder vf) {
        chatListView = vf.find(R.id.chat_list);
        chatMsgView = vf.find(R.id.chat_editpanel);
        chatMsgView.bindActivity(this);
        voiceView = vf.find(R.id.chat_voice_button);
        voiceHelper = new VoiceRecordButton(this, voiceView);
        followLayout = vf.find(R.id.follow_layout);
        followButton = vf.find(R.id.follow_btn);
        followLayout.setVisibility(View.GONE);

        disconnectedView = vf.find(R.id.chat_disconnected);
        disconnectedView.setVisibility(View.GONE);
        followTipView = vf.find(R.id.follow_tip);
        followTipView.setVisibility(View.GONE);
        // The activity is the first click handler; updateFollowState replaces it with one that
        // calls followUser.
        followButton.setOnClickListener(this);

        // The loading row becomes list header 0, which is why the download listener adds one when
        // turning a message index into a child view.
        loadingView = getLayoutInflater().inflate(R.layout.item_chat_loading, null);
        chatListView.addHeaderView(loadingView);
        loadingView.setVisibility(View.GONE);
        // Sending stays disabled until the IM service reports that it is logged in.
        chatMsgView.sendBtn.setEnabled(false);

        resizeLayout = findViewById(R.id.root_view);
        resizeLayout.setSoftListener((width, height, oldWidth, oldHeight) -> {
            // 高度明显变小说明软键盘弹出，收起面板
            if (Math.abs(height - oldHeight) > ResizeLinearLayout.MIN_KEYBOARD_HEIGHT) {
                // Only a shrink of more than MIN_KEYBOARD_HEIGHT counts as the keyboard opening;
                // growth and small changes are ignored. The hide is posted so it runs after this
                // size callback returns.
                if (height < oldHeight) {
                    uiHandler.post(() -> chatMsgView.hidePanel());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked location becomes a type 3 message holding the coordinates as strings, the
        // snapshot image path, the address and the place name; a missing coordinate reads as 0.
        if (requestCode == REQ_LOCATION && resultCode == RESULT_OK) {
            if (data != null) {
                double lat = data.getDoubleExtra("location_lat", 0);
                double lng = data.getDoubleExtra("location_lng", 0);
                String imgPath = data.getStringExtra("img_file_path");
                String addr = data.getStringExtra("location_addr");
                String poiName = data.getStringExtra("poi_name");

                ChattingMessageModel msg = new ChattingMessageModel();
                msg.setType(3);
                msg.setLat(String.valueOf(lat));
                msg.setLng(String.valueOf(lng));
                msg.setFile_path(imgPath);
                msg.setAddress(addr);
                msg.setText(poiName);
                sendMessage(msg);
            }
        } else if (requestCode == REQ_CHATDETAIL && resultCode == RESULT_OK) {
            if (data != null) {
                // The returned profile replaces targetUser only when its uid matches the current
                // one. If no profile has loaded yet the comparison is against an empty string, so
                // the returned profile is dropped.
                UserInfo targetUser = data.getParcelableExtra("extra_user");
                boolean clear = data.getBooleanExtra("extra_iscleared", false);
                if (targetUser != null && targetUser.getUid().equals(this.targetUser == null ? "" : this.targetUser.getUid())) {
                    this.targetUser = targetUser;
                    updateFollowState(this.targetUser);
                }
                // Only the adapter is emptied here; this method does not touch the store.
                if (clear) {
                    chatAdapter.clearMessages();
                    chatAdapter.notifyDataSetChanged();
                }
            }

            // Re-reads the do-not-disturb setting whenever the detail screen returns OK.
            refreshToolbar();
        }

        // Every result, including the two handled above, also reaches the input panel.
        chatMsgView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open input panel and leaves the screen only when no panel is shown.
        if (chatMsgView.isPanelShown()) {
            chatMsgView.hidePanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onDestroy() {
        // These null checks cover the early returns in initViews, where the views were never
        // bound.
        if (resizeLayout != null) {
            resizeLayout.clearSoftListener();
        }
        if (chatMsgView != null) {
            chatMsgView.release();
        }
        uiHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        DownloadManager.getInstance().removeListener(downloadListener);
        // Only when finish has not already let go of the service.
        if (imBound) {
            releaseImService();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Releasing the service here clears its listeners before teardown, so service callbacks
        // stop reaching this screen as soon as it starts closing.
        releaseImService();
        super.finish();
    }

    private void releaseImService() {
        if (imService != null) {
            // A null target and type -1 undo the values set in onServiceConnected; the cast
            // selects the String overload for the null argument.
            imService.setChatTargetId((String) null);
            imService.setChatType(-1);
            imService.clearReceiveListener();
            imService.clearSendListener();
            imService.clearLoginListener();
        }
        // Runs even when imService is still null, because a bind may be pending without a
        // connection yet.
        unbindImService();
    }

    private void initChatList() {
        chatAdapter = new ChattingAdapter(this, currentUser, userId, userAvatar, userName);
        chatListView.setAdapter(chatAdapter);
        List<ChattingMessageModel> messages;
        // 加载消息
        if (messagePosition <= 0) {
            // 加载最新消息
            messages = chatStore.loadRecentMessages(userId, 20);
        } else {
            // A positive position loads up to 20 messages ending at that position instead of the
            // newest ones.
            messages = chatStore.loadMessagesUpTo(userId, messagePosition, 20);
        }
        // Opening the conversation clears its unread badge, and the OK result carries the uid so
        // the caller can tell which conversation was opened.
        chatStore.clearBadge(userId);
        Intent result = new Intent();
        result.putExtra("extra_uid", userId);
        setResult(RESULT_OK, result);

        // 如果消息条数不少于20,打开上拉刷新
        if (messages != null && messages.size() >= 20) {
            // A full page of 20 means older messages may exist, so pulling at the top is allowed;
            // fewer means the history has run out. Example: 20 loaded enables it, 7 loaded
            // disables it.
            chatListView.setEnableUpLoad(true);
        } else {
            chatListView.setEnableUpLoad(false);
        }

        chatAdapter.replaceMessages(messages);
        // Newer messages arrive only through sending and the service listeners, so pull-to-load at
        // the bottom stays off.
        chatListView.setEnableDownLoad(false);
        chatListView.setCallBackListener(new ChattingListView.ScrollCallback() {
            @Override
            public void onScrollChanged(AbsListView view, int scrollState) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                final View v = getCurrentFocus();
                // Any scroll hides the keyboard when the text field has focus, and closes an open
                // panel.
                if (v != null && v == chatMsgView.getEnterTextView()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (chatMsgView.isPanelShown()) {
                    chatMsgView.hidePanel();
                }
            }

            @Override
            public void onReachTop() {
                loadMoreMessages();
            }

            @Override
            public void onReachBottom() {
                super.onReachBottom();
                ToastUtils.showShortToast(getBaseContext(), "滑到底了");
            }
        });

        chatMsgView.setOnChatItemClickListener(new ChatMsgView.ChatItemListener() {
            @Override
            public boolean onSendClick(View v, String text) {
                // When the screen was opened at an older position, the list is first reset to the
                // newest 20 so the sent message follows the latest ones.
                if (messagePosition != 0) {
                    messagePosition = 0;
                    List<ChattingMessageModel> messages = chatStore.loadRecentMessages(userId, 20);
                    chatAdapter.replaceMessages(messages);
                }
                String sendText = chatMsgView.getSendContent();
                // Content over 1200 characters is refused with a toast and a false result; exactly
                // 1200 still sends.
                if (sendText.length() > 1200) {
                    ToastUtils.showShortToast(getBaseContext(), "消息太长了");
                    return false;
                }
                ChattingMessageModel message = new ChattingMessageModel();
                message.setType(0);
                message.setText(sendText);
                sendMessage(message);
                return true;
            }

            @Override
            public void onQuestionClick(View v) {

            }

            @Override
            public void onLocationClick(View v) {
                Intent intent = new Intent(ChattingActivity.this, LocationActivity.class);
                startActivityForResult(intent, REQ_LOCATION);
            }

            @Override
            public void onPhotoPicked(String path) {
                // A null path from the picker sends nothing.
                if (path != null) {
                    ChattingMessageModel msg = new ChattingMessageModel();
                    msg.setType(1);
                    msg.setFile_path(path);
                    sendMessage(msg);
                }
            }

            @Override
            public void onEmojiPackClick(EmojiPackItem item) {
                ChattingMessageModel message = new ChattingMessageModel();
                // Emoji-pack messages keep the pack id, icon path, thumb name and pack URL.
                // ChatMediaDownloadListener matches downloads against that URL. The text is the
                // pack name in brackets, so a pack named cat sends "[cat]".
                message.setType(5);
                message.setEmojiPackageId(item.packId);
                message.setFile_path(item.iconUri);
                message.setThumb_url(item.thumbName);
                message.setUrl(item.packUrl);
                message.setText("[" + item.name + "]");
                sendMessage(message);
            }

            @Override
            public void onPhotosSelected(List<String> paths) {
                // A null or empty selection sends nothing; otherwise each path becomes its own
                // type 1 message, in list order.
                if (paths == null || paths.size() == 0) return;
                for (int i = 0; i < paths.size(); i++) {
                    String path = paths.get(i);
                    ChattingMessageModel msg = new ChattingMessageModel();
                    msg.setType(1);
                    msg.setFile_path(path);
                    sendMessage(msg);
                }
            }
        });

        voiceHelper.setCallback(new VoiceRecordButton.RecordCallback() {
            @Override
            public boolean onStart() {
                // One toast is created lazily and reused, so repeated presses change its text
                // instead of stacking toasts.
                if (toast == null) {
                    toast = Toast.makeText(getBaseContext(), "互相关注后才可发语音", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 50);
                }
                // Recording may start only when both follow flags are 1. Example: is_following 1
                // with is_follower 0 shows the hint that the other side must follow back. Both at
                // 0, or no profile loaded yet, show the mutual-follow hint.
                if (targetUser != null) {
                    if (targetUser.getIs_following() != 1 && targetUser.getIs_follower() != 1) {
                        toast.setText("互相关注后才可发语音");
                        toast.show();
                        return false;
                    } else {
                        if (targetUser.getIs_following() != 1) {
                            toast.setText("关注对方后才可以发语音");
                            toast.show();
                            return false;
                        } else if (targetUser.getIs_follower() != 1) {
                            toast.setText("对方关注你后才可以发语音");
                            toast.show();
                            return false;
                        } else {
                            return true;
                        }
                    }
                } else {
                    toast.setText("互相关注后才可发语音");
                    toast.show();
                    return false;
                }
            }

            @Override
            public void onRecordFinished(long length, File file) {
                ChattingMessageModel msg = new ChattingMessageModel();
                msg.setType(2);
                msg.setFile_path(file.getAbsolutePath());
                // The duration is stored as the decimal string of the length the recorder reports.
                msg.setDuration(String.valueOf(length));
                sendMessage(msg);
            }
        });

        // Touches on the hold button go to the recorder, which calls onStart and onRecordFinished
        // above.
        chatMsgView.voiceHoldBtn.setOnTouchListener((v, event) -> voiceHelper.onTouchEvent(v, event));
    }

    /**
     * Loads up to 20 messages older than the first one in the adapter and prepends them while
     * keeping the reader's place in the list.
     */
    public void loadMoreMessages() {
        new AsyncTask<String, Void, List<ChattingMessageModel>>() {
            // Set on the UI thread in onPreExecute before doInBackground reads it. A null value,
            // when no message has an id, makes the task return null and just hide the loading row.
            private ChattingMessageModel first;

            @Override
            protected List<ChattingMessageModel> doInBackground(String... params) {
                if (first == null) return null;
                // The store query runs off the UI thread, keyed on the id of the oldest message
                // shown.
                List<ChattingMessageModel> messages = chatStore.loadMessagesBefore(userId,
                        first.getId(), 20);
                try {
                    // The half-second pause keeps the loading row visible briefly even when the
                    // query is fast.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger.e(e.getMessage());
                }
                return messages;
            }

            @Override
            protected void onPreExecute() {
                loadingView.setVisibility(View.VISIBLE);
                // Loading at the top is switched off while the task runs, so another pull cannot
                // start a second load.
                chatListView.setEnableUpLoad(false);
                listScrollY = chatListView.getScrollY();
                first = chatAdapter.getFirstMessageWithId();
            }

            @Override
            protected void onPostExecute(List<ChattingMessageModel> messages) {
                // Same full-page rule as initChatList: exactly 20 re-enables loading at the top,
                // anything less leaves it off.
                if (messages != null && messages.size() >= 20) {
                    chatListView.setEnableUpLoad(true);
                } else {
                    chatListView.setEnableUpLoad(false);
                }
                if (messages == null || messages.size() == 0) {
                } else {
                    chatAdapter.prependMessages(messages);
                    // Selecting the header count plus the number prepended puts the previous first
                    // message back in view. Example: one header and 20 older messages select
                    // position 21, the old first row.
                    chatListView.setSelection(chatListView.getHeaderViewsCount() + messages.size());
                    chatListView.scrollTo(0, listScrollY);
                }
                loadingView.setVisibility(View.GONE);
            }
        }.execute();
    }

    public ImService getImService() {
        return imService;
    }

    private ImServiceConnection imConnection; // 私信服务

    private class ImServiceConnection implements ServiceConnection {
        public ImServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registers this conversation with the service as target userId and chat type 0;
            // releaseImService later resets both.
            imService = ((ImServiceBinder) service).getService();
            imService.setChatTargetId(userId);
            imService.setChatType(0);
            // Received messages go straight into the adapter. Sent and failed messages first try
            // to update an existing row, such as the one sendMessage added, and are added only
            // when no row matches.
            imService.setReceiveListener(new ImService.MessageReceiveListener() {
                @Override
                public void onMessageReceived(ChattingMessageModel message) {
                    chatAdapter.addMessage(message);
                }

                @Override
                public void onMessagesReceived(List<ChattingMessageModel> messages) {
                    chatAdapter.appendMessages(messages);
                }
            });
            imService.setSendListener(new ImService.MessageSendListener() {
                @Override
                public void onMessageSent(ChattingMessageModel message) {
                    if (message == null) return;
                    if (!chatAdapter.updateMessageStatus(message)) {
                        chatAdapter.addMessage(message);
                    }
                }

                @Override
                public void onMessageSendFailed(ChattingMessageModel message) {
                    if (message == null) return;
                    if (!chatAdapter.updateMessageStatus(message)) {
                        chatAdapter.addMessage(message);
                    }
                }
            });
            // The login state at connect time sets the send button and the disconnect bar; the
            // login listener keeps them in step afterwards.
            if (imService.isLoggedIn()) {
                uiHandler.post(() -> chatMsgView.sendBtn.setEnabled(true));
            } else {
                uiHandler.post(() -> {
                    chatMsgView.sendBtn.setEnabled(false);
                    disconnectedView.setVisibility(View.VISIBLE);
                });
            }
            imService.setLoginListener(new ImService.LoginListener() {
                @Override
                public void onFailed() {
                    uiHandler.post(() -> {
                        chatMsgView.sendBtn.setEnabled(false);
                        disconnectedView.setVisibility(View.VISIBLE);
                    });
                }

                @Override
                public void success() {
                    uiHandler.post(() -> {
                        chatMsgView.sendBtn.setEnabled(true);
                        disconnectedView.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onFailedWithCode(int error) {
                    // Any error code here is shown as the account being logged in on another
                    // device; the dialog's button finishes the screen.
                    uiHandler.post(() -> {
                        chatMsgView.sendBtn.setEnabled(false);
                        AlertDialogs.create(ChattingActivity.this)
                                .setCancelable(false)
                                .setMessage("你的账号在其他设备登录了，被迫下线")
                                .setPositiveButton("确定", (dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                })
                                .show();
                    });
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped; imBound stays true, so a later release still unbinds.
            imService = null;
        }
    }

    private void bindImService() {
        try {
            // Starting the service as well as binding it keeps it running after this screen
            // unbinds. If starting throws, the error is printed and binding is still attempted.
            startService(new Intent(this, ImService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // bindService returns false when binding fails, which leaves imBound false so no unbind is
        // attempted later.
        imBound = bindService(new Intent(this, ImService.class),
                imConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindImService() {
        try {
            if (imBound) {
                // The flag is cleared before unbinding so a second call does nothing; any
                // exception from unbindService is swallowed.
                imBound = false;
                unbindService(imConnection);
            }
        } catch (Exception ignored) {
        }
    }

    private void followUser() {
        // Without a loaded profile there is no uid to follow, so nothing is sent.
        if (targetUser == null) {
            return;
        }
        tips.showLoading("正在提交...");
        ApiHelper.followUser(targetUser.getUid(), null, new Callback<JsonTaskComplete>() {
            @Override
            public void onResponse(Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                JsonBaseResult retObj = response.body();
                if (retObj == null) {
                    tips.showNetError();
                    return;
                }
                // On code 1 the local profile is updated instead of fetched again. Example: a
                // follower total of "12" becomes "13", and updateFollowState then hides the follow
                // bar because is_following is now 1.
                if (retObj.getCode() == 1) {
                    tips.showSuccess("关注成功");

                    targetUser.setIs_ignore(0);
                    targetUser.setIs_following(1);
                    int follow = TextFormatUtils.toInt(targetUser.getFollower_total());
                    targetUser.setFollower_total(String.valueOf(follow + 1));
                    updateFollowState(targetUser);
                } else {
                    tips.showFail(retObj.getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonTaskComplete> call, @NonNull Throwable error) {
                tips.showNetError();
            }
        });
    }

    public void loadUserInfo(String uid) {
        DataFactory.create(UserApi.class)
                .getUserInfo(uid)
                .enqueue(new Callback<JsonGlobalResult<UserInfo>>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonGlobalResult<UserInfo>> call,
                                  @NonNull Response<JsonGlobalResult<UserInfo>> response) {
                        // The fetched profile replaces the title with its display name, gives the
                        // adapter the target's avatar and sets the follow bar.
                        ResultKt.handleGlobalSuccess(response, info -> {
                            targetUser = info;
                            if (targetUser != null) {
                                ToolbarHelper.bindToolbarText(ChattingActivity.this,
                                        getToolbar2(), titleView, targetUser.getBeizName());
                                chatAdapter.setOwnerAvatar(targetUser.getAvatar());
                                updateFollowState(targetUser);
                            }
                            return null;
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonGlobalResult<UserInfo>> call, @NonNull Throwable error) {
                        ToastUtils.showShortToast(ChattingActivity.this, "网络异常");
                    }
                });
    }

    /**
     * Shows a follow prompt while the current user does not follow this user, and hides it once
     * they do.
     */
    public void updateFollowState(UserInfo user) {
        if (user == null) return;
        if (user.getIs_following() != 1) {
            // With an empty chat the tip shows for 5 seconds, then animates out and the follow bar
            // appears; with messages present the bar shows at once.
            if (chatAdapter.getCount() == 0) {
                followTipView.setVisibility(View.VISIBLE);
                uiHandler.postDelayed(() -> {
                    Animation anim = AnimationUtils.loadAnimation(ChattingActivity.this, R.anim.dialog_exit);
                    followTipView.startAnimation(anim);
                    followTipView.setVisibility(View.GONE);
                    followLayout.setVisibility(View.VISIBLE);
                }, 5 * 1000);
            } else {
                followTipView.setVisibility(View.GONE);
                followLayout.setVisibility(View.VISIBLE);
            }
            followButton.setOnClickListener(v -> followUser());
        } else {
            followTipView.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills in sender, receiver, status 1, current time, sub type 0 and read flag 1, then shows,
     * saves and sends the message in that order.
     */
    private void sendMessage(ChattingMessageModel message) {
        message.setFrom_user_id(currentUser.getUid());
        message.setTo_user_id(userId);
        message.setStatus(1);
        message.setCreate_time(System.currentTimeMillis());
        message.setMsgSubType(0);
        message.setIs_read(1);
        // The row is added before the store write, so the UI does not wait on it.
        chatAdapter.addMessage(message);
        long id = chatStore.saveMessage(message, false);
        // The store's id is set on the same object the adapter already holds, so the row carries
        // it too.
        message.setId(id);
        // Without a connected service the message is still shown and saved but not passed on.
        if (imService != null) {
            imService.sendMessage(message);
        }
    }

    private void refreshToolbar() {
        // A muted conversation gets the mute icon among the title's drawables with 1dp padding;
        // otherwise all drawables and padding are cleared.
        if (PersonalChatPrefs.isDoNotDisturb(this, userId)) {
            ToolbarHelper.bindToolbarDrawables(
                    this,
                    getToolbar2(),
                    titleView,
                    0,
                    0,
                    R.drawable.ic_notification_mute,
                    0,
                    DensityUtils.dip2px(1.0F));
        } else {
            ToolbarHelper.bindToolbarDrawables(
                    this,
                    getToolbar2(),
                    titleView,
                    0,
                    0,
                    0,
                    0,
                    0);
        }
    }

    /**
     * Redraws rows whose message URL matches a download: a static preview at start, a percentage
     * while loading and the animated image when done.
     */
    class ChatMediaDownloadListener extends SimpleDownloadListener {

        @Override
        public void onProgress(DownloadInfo downloadInfo, long soFarBytes, long totalBytes) {
            // Several messages can share one pack URL, so every matching row is updated.
            List<ChattingMessageModel> messages = findMessagesByUrl(downloadInfo.getUrl());
            if (!messages.isEmpty()) {
                for (ChattingMessageModel message : messages) {
                    // 列表顶部有加载条作为头部，子视图位置需加一
                    View messageView = chatListView.getChildAt(indexOfMessage(message) - chatListView
                            .getFirstVisiblePosition() + 1);
                    // Rows scrolled off screen give a null child and are skipped. Example: a
                    // message at adapter index 5 with first visible position 3 maps to child 5 - 3
                    // + 1 = 3.
                    if (messageView != null) {
                        ChattingAdapter.ViewHolder holder = (ChattingAdapter.ViewHolder) messageView.getTag();
                        // Multiplying before dividing keeps the percentage from truncating to 0.
                        // Example: 300 of 1200 bytes gives 30000 / 1200 = 25.
                        holder.extraView.setText(String.format("表情加载中 %d%%",
                                (100 * soFarBytes) / totalBytes));
                    }
                }
            }
        }

        @Override
        public void onStart(DownloadInfo downloadInfo) {
            List<ChattingMessageModel> messages = findMessagesByUrl(downloadInfo.getUrl());
            if (!messages.isEmpty()) {
                for (ChattingMessageModel message : messages) {
                    View messageView = chatListView.getChildAt(indexOfMessage(message) - chatListView
                            .getFirstVisiblePosition() + 1);
                    if (messageView != null) {
                        final ChattingAdapter.ViewHolder holder = (ChattingAdapter.ViewHolder) messageView.getTag();
                        if (holder != null) {
                            try {
                                holder.mediaContainer.setVisibility(View.VISIBLE);
                                InputStream stream;
                                String filePath = message.getFile_path();
                                // Pack ids above 100000 read the preview from the app's assets;
                                // others read it from the file path.
                                if (TextFormatUtils.toInt(message.getEmojiPackageId()) > 100000) {
                                    stream = getAssets().open(filePath);
                                } else {
                                    stream = new FileInputStream(filePath);
                                }
                                if (stream != null) {
                                    try {
                                        Bitmap rawBitmap = BitmapFactory.decodeStream(stream);
                                        holder.imageView.setImageBitmap(rawBitmap);
                                    } finally {
                                        // The stream is closed in finally even when decoding
                                        // throws.
                                        stream.close();
                                    }
                                } else {
                                    holder.imageView.setImageDrawable(null);
                                }
                            } catch (IOException e) {
                                // A preview that cannot be read is logged and leaves the image
                                // empty.
                                Logger.logThrowable(e);
                                holder.imageView.setImageDrawable(null);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onComplete(DownloadInfo downloadInfo, File file) {
            List<ChattingMessageModel> messages = findMessagesByUrl(downloadInfo.getUrl());
            if (!messages.isEmpty()) {
                for (ChattingMessageModel message : messages) {
                    View messageView = chatListView.getChildAt(indexOfMessage(message) - chatListView
                            .getFirstVisiblePosition() + 1);
                    if (messageView != null) {
                        final ChattingAdapter.ViewHolder holder = (ChattingAdapter.ViewHolder) messageView.getTag();
                        try {
                            if (file != null) {
                                // The downloaded file is decoded as a GIF; a failure clears the
                                // image, and the progress container is hidden either way.
                                GifDrawable gifImage = new GifDrawable(file);
                                holder.imageView.setImageDrawable(gifImage);
                            }
                        } catch (IOException e) {
                            Logger.logThrowable(e);
                            holder.imageView.setImageDrawable(null);
                        } finally {
                            holder.mediaContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        /**
         * Position in the adapter's list, found by the model's equals.
         */
        private int indexOfMessage(ChattingMessageModel target) {
            List<ChattingMessageModel> messages = chatAdapter.getMessages();
            return messages.indexOf(target);
        }

        /**
         * TextUtils.equals treats two nulls as equal, so messages without a URL match only a
         * download whose URL is also null.
         */
        private List<ChattingMessageModel> findMessagesByUrl(String url) {
            List<ChattingMessageModel> models = new ArrayList<>();
            List<ChattingMessageModel> messages = chatAdapter.getMessages();
            for (ChattingMessageModel message : messages) {
                if (TextUtils.equals(message.getUrl(), url)) {
                    models.add(message);
                }
            }

            return models;
        }
    }
}
