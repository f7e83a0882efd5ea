/*
 * Runs the chat screen for one group. It checks login and the group id, shows stored messages from
 * ChatDao, and binds ImService to send, receive and fetch older messages. GroupApi calls load
 * member nicknames, group info and membership status. The adapter, imService, groupId and
 * messagePosition are shared by the list, the send handlers and the service callbacks. initialize
 * must run bindViews, then setupListView, then the service binding, because each later step uses
 * views or the adapter made by an earlier one. Typed @-mentions are tracked with AtUserSpan, and
 * emoji-pack download progress is drawn into the visible rows.
 */
package cn.branonex.dratetia.ui.group;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiConfig;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.common.user.cache.UserCache;
import cn.branonex.dratetia.db.ChatDao;
import cn.branonex.dratetia.db.GroupNickDao;
import cn.branonex.dratetia.event.TopicSentEvent;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.JsonResultMap;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.model.group.GroupNicks;
import cn.branonex.dratetia.model.group.IMGroupStat;
import cn.branonex.dratetia.model.group.JsonGroupModel;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.model.message.ChattingSessionModel;
import cn.branonex.dratetia.service.ImService;
import cn.branonex.dratetia.service.ImServiceBinder;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.chelunhui.ForumListByUidActivity;
import cn.branonex.dratetia.ui.emoji.model.EmojiPackItem;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.widget.text.span.AtUserSpan;
import cn.branonex.dratetia.ui.group.adapter.GroupMessageAdapter;
import cn.branonex.dratetia.ui.message.helper.ChatSessionUtils;
import cn.branonex.dratetia.ui.message.helper.VoiceRecordHelper;
import cn.branonex.dratetia.ui.message.location.LocationActivity;
import cn.branonex.dratetia.ui.message.widget.ChatMsgView;
import cn.branonex.dratetia.ui.message.widget.ChattingListView;
import cn.branonex.dratetia.utils.ArrayUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.prefs.GroupPrefs;
import cn.branonex.dratetia.widget.ResizeLinearLayout;
import cn.branonex.common.im.IMClient;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.dratetia.libraries.clui.text.emoji.EmojiUtils;
import com.dratetia.libraries.clui.tips.view.TipsView;
import com.dratetia.support.clutils.helper.ViewFinder;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.download.DownloadCenter;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.listener.SimpleDownloadListener;
import com.google.gson.JsonObject;
import com.net.http.client.callback.JsonHttpCallback;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifDrawable;

public class GroupChattingActivity extends BaseActivity {

    /**
     * Opens the screen for a group. The id must parse as a long or initialize closes the screen at
     * once. groupName is the first title, until loadGroupInfo replaces it with name and member
     * count. No message_position extra is set here, so the list opens at the latest messages.
     */
    public static void start(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, GroupChattingActivity.class);
        intent.putExtra("extra_group_id", groupId);
        intent.putExtra("extra_group_name", groupName);
        context.startActivity(intent);
    }

    /**
     * Adds the group-quit action to the filter passed in and returns true, so onReceiveBroadcast
     * below gets that action.
     */
    @Override
    protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_group_quit");
        return true;
    }

    /**
     * Closes the chat when the group-quit broadcast arrives, so a group the user has left does not
     * stay open.
     */
    @Override
    protected void onReceiveBroadcast(Intent intent) {
        if ("action_group_quit".equals(intent.getAction())) {
            finish();
        }
    }

    /**
     * Server id of a message to jump to, read from the message_position extra; zero or less means
     * open at the latest messages. The first send resets it to zero and reloads the latest page,
     * so the new message is appended to the current tail.
     */
    private long messagePosition;
    private ChattingListView chatListView;
    private ChatMsgView sendView;
    private ResizeLinearLayout rootLayout;
    /**
     * Created on the activity's thread; service callbacks and the delayed history refresh post
     * their UI work through it.
     */
    private Handler handler = new Handler();
    // data
    private UserInfo currentUser;
    private GroupMessageAdapter adapter;
    // services
    private ImService imService;
    private ImServiceConnection serviceConnection;
    /**
     * True only between a bindService call that returned true and the first unbind.
     * unbindImService checks it so unbindService runs at most once per binding.
     */
    private boolean serviceBound;
    private View loadingHeadView;
    // 语音消息
    private VoiceRecordHelper voiceTipsHelper;
    private View voiceTipsView;
    // DB
    private ChatDao chatDao;

    private String groupId;
    private String groupName;
    /**
     * Member count string from group info, kept so a rename in onActivityResult can rebuild the
     * "name (count)" title; null until loadGroupInfo succeeds.
     */
    private String memberCount;
    private TextView titleView;
    /**
     * List scroll offset saved in loadMoreMessages and restored by refreshHistory after older
     * messages are inserted above.
     */
    private int scrollY;

    private View inviteRemindView;
    private View disableRemindView;
    private View loginStatusView;
    private TipsView tipsView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_chatting;
    }

    @Override
    protected void initialize() {
        if (!AccountUtils.isLogin(this)) {
            AlertDialogBuilder.with(this)
                    .setMessage("\u8bf7\u5148\u767b\u5f55\uff01").setCancelable(false)
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        } else {
            groupId = getIntent().getStringExtra("extra_group_id");
            groupName = getIntent().getStringExtra("extra_group_name");
            messagePosition = getIntent().getLongExtra("message_position", 0);

            // A missing or empty group id closes the screen before any view or service is set up.
            if (TextUtils.isEmpty(groupId)) {
                finish();
            } else {
                // Long.valueOf is called only to validate; IMClient calls later convert groupId
                // the same way. A non-numeric id finishes and returns, so nothing else is
                // initialized.
                try {
                    Long.valueOf(groupId);
                } catch (Exception e) {
                    finish();
                    return;
                }
                // bindViews must come before setupListView, which uses chatListView, sendView and
                // voiceTipsHelper. setupListView creates the adapter that the loadGroupNicks
                // callback redraws.
                currentUser = AccountUtils.getUserInfo(this);
                chatDao = AppInitializer.getChatDao();
                initToolbar();
                bindViews(new ViewFinder(this));
                setupListView();
                loadGroupNicks();
                // A banned user gets a tip whose click closes the screen. The service is never
                // bound, EventBus is not registered and the download listener is not added, so
                // imService stays null and the send button stays disabled from bindViews.
                if (currentUser.getIs_ban() == 1) {
                    tipsView.showTips("\u4f60\u5df2\u88ab\u7981\u8a00\uff0c\u4e0d\u53ef\u4f7f\u7528\u7fa4\u7ec4\u529f\u80fd", true);
                    tipsView.setOnTipsClickListener(new TipsView.OnTipsClickListener() {
                        @Override
                        public void onTipsClick() {
                            finish();
                        }
                    });
                } else {
                    // im service
                    serviceConnection = new ImServiceConnection();

                    bindImService();

                    // Registers for TopicSentEvent, so a question posted through onQuestionClick
                    // comes back here as a shared-topic message.
                    EventBus.getDefault().register(this);

                    // Lets downloadCallback redraw visible emoji rows while pack files download;
                    // onDestroy removes it again.
                    DownloadCenter.getInstance().addListener(downloadCallback);
                }
            }
        }
    }

    private void bindViews(ViewFinder viewFinder) {
        chatListView = (ChattingListView) viewFinder.find(R.id.listview);
        sendView = (ChatMsgView) viewFinder.find(R.id.send_view);
        sendView.bindActivity(this);

        voiceTipsView = viewFinder.find(R.id.msg_send_voice_tips);
        voiceTipsHelper = new VoiceRecordHelper(this, voiceTipsView);

        tipsView = (TipsView) viewFinder.find(R.id.tips_view);
        loginStatusView = viewFinder.find(R.id.login_status_layout);
        loginStatusView.setVisibility(View.GONE);
        disableRemindView = viewFinder.find(R.id.group_disable_remind);
        inviteRemindView = viewFinder.find(R.id.group_invite_remind);

        // The loading header is inflated without a parent and added as a list header, then hidden.
        // It is shown while older messages load. Because it is a header, list positions are offset
        // by getHeaderViewsCount, which refreshHistory takes into account.
        loadingHeadView = getLayoutInflater().inflate(R.layout.widget_head_loading, null);
        chatListView.addHeaderView(loadingHeadView);
        loadingHeadView.setVisibility(View.GONE);
        // Sending stays disabled until the service reports that this group is logged in, or a
        // reconnect succeeds.
        sendView.sendBtn.setEnabled(false);

        rootLayout = (ResizeLinearLayout) findViewById(R.id.root_view);
        rootLayout.setSoftListener(new ResizeLinearLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged2(int w, int h, int oldW, int oldH) {
                // A height drop larger than MIN_KEYBOARD_HEIGHT is taken as the soft keyboard
                // opening, so the emoji or extras panel is hidden and the two are not stacked. For
                // example, h 1000 with oldH 1800 gives a difference of 800 with h smaller, so the
                // panel is hidden. The hide is posted so it runs after the current layout pass.
                if (Math.abs(h - oldH) > ResizeLinearLayout.MIN_KEYBOARD_HEIGHT
                        && h < oldH) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendView.hidePanel();
                        }
                    });
                }
            }
        });
        // Opens the member picker when a lone '@' is typed, and removes a whole mention when its
        // trailing space is deleted.
        sendView.getEnterTextView().addTextChangedListener(new AtMentionWatcher());
    }

    private void initToolbar() {
        initBaseTitle();
        // The first title is the name from the intent; loadGroupInfo later adds the member count.
        titleView = MenuHelper.setTitle(this, getToolbar(), titleView, groupName);
        getToolbar().inflateMenu(R.menu.group_chatting_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The detail screen is opened with request 1001. Its result can clear messages,
                // rename the group or change do-not-disturb, and onActivityResult handles each.
                if (item.getItemId() == R.id.menu_group_detail) {
                    Intent intent = new Intent(GroupChattingActivity.this, GroupDetailActivity.class);
                    intent.putExtra("extra_gid", groupId);
                    startActivityForResult(intent, 1001);
                }
                return false;
            }
        });
    }

    /**
     * Fetches member nicknames. Only code 1 with data is used: the user list is written to
     * GroupNickDao and the adapter is redrawn so rows show the new nicks. The server's time string
     * is parsed as a long and stored as this group's nick update time, even when the user list is
     * null.
     */
    private void loadGroupNicks() {
        GroupApi.getGroupNicks(groupId, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleNicks((JsonGlobalResult<GroupNicks>) o);
            }

            public void handleNicks(JsonGlobalResult<GroupNicks> result) {
                if (result.getCode() == 1 && result.getData() != null) {
                    if (result.getData().getUser() != null) {
                        new GroupNickDao(AppInitializer.getContext()).updateUsers(result.getData().getUser());
                        adapter.notifyDataSetChanged();
                    }
                    GroupPrefs.saveNickUpdateTime(AppInitializer.getContext(), groupId, Long.parseLong(result.getData().getTime()));
                }
            }
        });
    }

    private void setupListView() {
        adapter = new GroupMessageAdapter(this, currentUser);
        // Tapping an avatar inserts "@nick " for that user, only when the user cache has a
        // non-empty nick, then closes the panel and raises the keyboard.
        adapter.setOnAvatarClickListener(new GroupMessageAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(String uid) {
                //点击头像，@这个用户
                UserInfo userInfo = UserCache.getInstance(GroupChattingActivity.this).getUser(uid);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getNick())) {
                    insertAtMention(true, uid, userInfo.getNick());
                    sendView.hidePanel();
                    showKeyBoard(sendView.getEnterTextView());
                }
            }
        });
        chatListView.setAdapter(adapter);

        List<ChattingMessageModel> list;
        // Normal open reads the latest 20 messages. Jump mode reads the range from historyRange,
        // which holds the target and the 20 ids below it: position 105 gives 105 down to 85.
        if (messagePosition <= 0) {
            list = chatDao.getLatestMessages(groupId, 20);
        } else {
            // 跳转到指定消息
            Pair<Long, Long> range = historyRange(messagePosition);
            list = chatDao.getMessagesInRange(groupId, range.first, range.second);
        }
        // updateDndStatus must run before clearSessionBadge, because it reads the unread badge to
        // decide whether to show the do-not-disturb reminder. Clearing first would always read
        // zero.
        String sessionId = ChatSessionUtils.getGroupSessionId(groupId);
        updateDndStatus(sessionId);
        chatDao.clearSessionBadge(sessionId);
        chatDao.markSessionRead(sessionId);

        // 20 is the page size. A full page means older messages may exist, so pull-up loading is
        // enabled; a short or null page means the start has been reached.
        if (list != null && list.size() >= 20) {
            chatListView.setEnableUpLoad(true);
        } else {
            chatListView.setEnableUpLoad(false);
        }
        adapter.setData(list);
        // Only older messages are paged in; new ones arrive through the service's receive
        // listener.
        chatListView.setEnableDownLoad(false);
        chatListView.setCallBackListener(new ChattingListView.ScrollCallback() {

            @Override
            public void onScrollChanged(AbsListView view, int scrollState) {
                // Scrolling hides the keyboard only when the message input has focus, and closes
                // an open panel either way.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    if (currentFocus == sendView.getEnterTextView()) {
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                if (sendView.isPanelShown()) {
                    sendView.hidePanel();
                }
            }

            @Override
            public void onReachBottom() {
                super.onReachBottom();
                ToastUtils.show(getBaseContext(), "\u6ed1\u5230\u4f4e\u4e86");
            }

            @Override
            public void onReachTop() {
                // Reaching the top pages in older messages; loadMoreMessages turns pull-up off
                // until the load completes.
                loadMoreMessages();
            }
        });

        sendView.setOnChatItemClickListener(new ChatMsgView.ChatItemListener() {

            @Override
            public boolean onSendClick(View v, String content) {
                boolean isSend = false;
                // After a jump, the list is first reset to the newest 20 messages so the sent
                // message is appended after the real latest one.
                if (messagePosition != 0) {
                    messagePosition = 0;
                    List<ChattingMessageModel> list = chatDao.getMessages(groupId, 20);
                    adapter.setData(list);
                }
                String msgText = sendView.getSendContent();
                // Text over 1200 characters shows a toast and returns false; nothing is sent or
                // saved.
                if (msgText.length() > 1200) {
                    ToastUtils.show(getBaseContext(), "\u6d88\u606f\u592a\u957f\u4e86");
                } else {
                    ChattingMessageModel msgModel = new ChattingMessageModel();
                    msgModel.setType(0);
                    msgModel.setText(msgText);
                    Editable editable = sendView.getSendContentEditable();
                    // Collects mentioned uids by walking the spans from the last one returned to
                    // the first. When spans come back in text order, "@Ann @Bob " (Ann's span on
                    // index 4, Bob's on 9) goes like this. Bob: the search from 9 finds '@' at 5
                    // and "Bob" matches, so start becomes 4. Ann: the search from min(4, 4) finds
                    // '@' at 0 and "Ann" matches, and index 0 stops the loop.
                    AtUserSpan[] spans = editable.getSpans(0, editable.length(), AtUserSpan.class);
                    List<String> list = new ArrayList<>();
                    if (spans.length > 0) {
                        int start = -1;
                        for (int i = spans.length - 1; i >= 0; i--) {
                            if (!TextUtils.isEmpty(spans[i].getNick()) && !TextUtils.isEmpty(spans[i].getUid())) {
                                // Bounding the search by the previous match's '@' stops an earlier
                                // span from matching an '@' that already belongs to a later
                                // mention.
                                Pair<Integer, String> pair = findAtPair(editable, spans[i], start == -1 ? -1 : Math.min(start, editable.getSpanStart(spans[i])));
                                if (pair != null) {
                                    // The same user mentioned twice yields one uid.
                                    if (!containsAtUid(list, pair.second)) {
                                        list.add(pair.second);
                                    }
                                    // An '@' at index 0 leaves no text before it, so no earlier
                                    // mention can match.
                                    if (pair.first == 0) {
                                        break;
                                    }
                                    start = pair.first - 1;
                                } else {
                                    // With no match, the next span searches from its own start
                                    // instead of a stale bound.
                                    start = -1;
                                }
                            }
                        }
                    }
                    // atUids is set only when at least one mention was matched; otherwise the
                    // model keeps its default.
                    if (list.size() > 0) {
                        msgModel.setAtUids(list);
                    }
                    // isSend is true only after sendMessage has run, which tells sendView the text
                    // went out.
                    sendMessage(msgModel);
                    isSend = true;
                }
                return isSend;
            }

            @Override
            public void onPhotoPicked(String imagePath) {
                if (imagePath != null) {
                    ChattingMessageModel msgModel = new ChattingMessageModel();
                    msgModel.setType(1);
                    msgModel.setFile_path(imagePath);

                    sendMessage(msgModel);
                }
            }

            @Override
            public void onPhotosSelected(List<String> imagePathList) {
                if (imagePathList != null && imagePathList.size() != 0) {
                    for (int i = 0; i < imagePathList.size(); i++) {
                        String path = imagePathList.get(i);
                        ChattingMessageModel msgModel = new ChattingMessageModel();
                        msgModel.setType(1);
                        msgModel.setFile_path(path);

                        sendMessage(msgModel);
                    }
                }
            }

            @Override
            public void onEmojiPackClick(EmojiPackItem emotionModel) {
                ChattingMessageModel msgModel = new ChattingMessageModel();
                msgModel.setType(5);
                msgModel.setEmojiPackageId(emotionModel.packId);
                msgModel.setFile_path(emotionModel.iconUri);
                msgModel.setThumb_url(emotionModel.thumbName);
                msgModel.setUrl(emotionModel.packUrl);
                msgModel.setText("[" + emotionModel.name + "]");

                sendMessage(msgModel);
            }

            @Override
            public void onLocationClick(View v) {
                Intent intent = new Intent(GroupChattingActivity.this, LocationActivity.class);
                startActivityForResult(intent, 1000);
            }

            @Override
            public void onQuestionClick(View v) {
                ForumSendTopicActivity.startForGroup(GroupChattingActivity.this, groupId);
            }

        });

        // Recording is always allowed. A finished clip becomes a type 2 message with the file's
        // absolute path and the recorded time as a string.
        voiceTipsHelper.setOnRecordListener(new VoiceRecordHelper.OnRecordListener() {
            @Override
            public boolean canRecord() {
                return true;
            }

            @Override
            public void onRecordFinish(long time, File file) {
                ChattingMessageModel msgModel = new ChattingMessageModel();
                msgModel.setType(2);
                msgModel.setFile_path(file.getAbsolutePath());
                msgModel.setDuration(String.valueOf(time));

                sendMessage(msgModel);
            }
        });

        // Touches on the hold-to-talk button go to the record helper, which drives the voice tip
        // view; its return value decides whether the touch is consumed.
        sendView.voiceHoldBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return voiceTipsHelper.onTouch(view, motionEvent);
            }
        });

        // Both requests start only after the adapter exists, because their callbacks add messages
        // to it or redraw it.
        checkGroupStatus(groupId);
        loadGroupInfo();
    }

    /**
     * Linear scan of atUids. A null or empty uid always gives false. The list must not be null.
     */
    public boolean containsAtUid(List<String> atUids, String uid) {
        boolean isContains = false;
        if (!TextUtils.isEmpty(uid)) {
            for (int i = 0; i < atUids.size(); i++) {
                String existUid = atUids.get(i);
                if (uid.equals(existUid)) {
                    isContains = true;
                    break;
                }
            }
        }
        return isContains;
    }

    /**
     * Searches backward for the '@' that starts a mention of span's nick. last is both the index
     * passed to lastIndexOf and the exclusive end of the nick text; -1 means the span's start. If
     * the text between the nearest '@' and last is not the nick, it retries from just before that
     * '@'. It returns the '@' index with the span's uid, or null when no '@' is found, when index
     * 0 does not match, or when any exception is thrown.
     */
    public Pair<Integer, String> findAtPair(Editable editable, AtUserSpan span, int last) {
        Pair<Integer, String> pair = null;
        if (last == -1) {
            last = editable.getSpanStart(span);
        }
        try {
            // 向前查找昵称与 span 相符的 @ 位置
            int i = editable.toString().lastIndexOf("@", last);
            if (i >= 0) {
                String v = editable.toString().substring(i + 1, last);
                if (span.getNick().equals(v)) {
                    pair = new Pair<Integer, String>(i, span.getUid());
                } else {
                    if (i > 0) {
                        pair = findAtPair(editable, span, i - 1);
                    }
                }
            }
        } catch (Exception ignored) {
            pair = null;
        }
        return pair;
    }

    /**
     * leftId is the group's chat session id. With a stat whose groupConfig is 0, title icons are
     * cleared. If the session has 20 or more unread and the reminder was not dismissed for this
     * group, the reminder bar is shown, and its dialog either stores the dismissal or sends config
     * 1 through IMClient and shows the group_donot_disturb_mode_white_icon drawable. Any other
     * config shows that icon, and a missing stat shows none; both hide the bar.
     */
    public void updateDndStatus(String leftId) {
        IMGroupStat imGroupStat = AppInitializer.groupStats.get(groupId);
        if (imGroupStat != null && imGroupStat.groupConfig == 0) {
            MenuHelper.setTitleIcons(this, getToolbar(), titleView, 0, 0, 0, 0, 0);
            ChattingSessionModel sessionModel = chatDao.getSession(leftId);
            // A missing session counts as zero unread, so no reminder is shown.
            int badge = sessionModel == null ? 0 : sessionModel.getBadge();
            boolean remind = GroupPrefs.isDndRemindIgnored(this, groupId);
            if (badge >= 20 && !remind) {
                disableRemindView.setVisibility(View.VISIBLE);
                disableRemindView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogBuilder.with(GroupChattingActivity.this)
                                .setTitle("\u63d0\u9192")
                                .setMessage("\u5f00\u542f\u6d88\u606f\u514d\u6253\u6270\u6a21\u5f0f")
                                .setNegativeButton("\u5ffd\u7565", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        disableRemindView.setVisibility(View.GONE);
                                        GroupPrefs.setDndRemindIgnored(GroupChattingActivity.this, groupId);
                                    }
                                })
                                .setPositiveButton("\u5f00\u542f", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        IMClient.updategroupconfig(Long.valueOf(groupId), 1);
                                        disableRemindView.setVisibility(View.GONE);
                                        MenuHelper.setTitleIcons(GroupChattingActivity.this, getToolbar(), titleView, 0, 0, R.drawable.group_donot_disturb_mode_white_icon, 0, DensityUtils.dip2px(GroupChattingActivity.this, 1.0f));
                                    }
                                }).show();
                    }
                });
            }
        } else {
            disableRemindView.setVisibility(View.GONE);
            if (imGroupStat == null) {
                MenuHelper.setTitleIcons(this, getToolbar(), titleView, 0, 0, 0, 0, 0);
            } else {
                MenuHelper.setTitleIcons(this, getToolbar(), titleView, 0, 0, R.drawable.group_donot_disturb_mode_white_icon, 0, DensityUtils.dip2px(this, 1.0f));
            }
        }
    }

    /**
     * Shows a recruiting reminder only to the group owner (the current uid equals the group's
     * uid), when the group has fewer than 50 members and the reminder was not dismissed. The
     * server is then asked whether inviting is already set up.
     */
    private void checkInviteRemind(GroupModel groupModel) {
        if (groupModel != null) {
            boolean isAddSwitchAlerted = GroupPrefs.isInviteRemindIgnored(this, groupId);
            int memberCount = StringUtils.parseIntSafe(groupModel.getMembers());
            String myUid = AccountUtils.getUid(this);
            boolean isOwner = myUid.equals(groupModel.getUid());
            if (!isAddSwitchAlerted && isOwner && memberCount < 50) {
                GroupApi.checkInviteStatus(groupId, new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleAddResult((JsonResultMap) o);
                    }

                    public void handleAddResult(JsonResultMap result) {
                        if (result.getCode() == 1) {
                            // is_add comes back as a Double inside the result map, so it is
                            // unboxed and cast to int; any value other than 1 shows the reminder.
                            int ret = (int) (double) ((Double) result.getData().get("is_add"));
                            if (ret != 1) {
                                inviteRemindView.setVisibility(View.VISIBLE);
                                inviteRemindView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        inviteRemindView.setVisibility(View.GONE);
                                        AlertDialogBuilder.with(GroupChattingActivity.this)
                                                .setTitle("\u63d0\u793a")
                                                .setMessage("\u4f60\u53ef\u4ee5\u53bb\u4f60\u7684\u8f66\u8f6e\u4f1a\u62db\u52df\u65b0\u6210\u5458\uff0c\u6bcf\u5929\u90fd\u6709\u673a\u4f1a\u54e6")
                                                .setPositiveButton("\u7acb\u5373\u62db\u52df", new DialogInterface.OnClickListener() {
                                                    // Recruiting opens the uid forum list with this
                                                    // group id and type 1. It does not store a
                                                    // dismissal, so the reminder can appear again on a
                                                    // later open; only "later" stores one.
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(GroupChattingActivity.this, ForumListByUidActivity.class);
                                                        intent.putExtra("extra_gid", groupId);
                                                        intent.putExtra("extra_type", 1);
                                                        startActivity(intent);
                                                    }
                                                })
                                                .setNegativeButton("\u4e0b\u6b21\u518d\u8bf4", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        GroupPrefs.setInviteRemindIgnored(GroupChattingActivity.this, groupId);
                                                        inviteRemindView.setVisibility(View.GONE);
                                                    }
                                                })
                                                .create().show();
                                    }
                                });
                            }
                        }
                    }

                });
            }
        }
    }

    /**
     * Needs a first message with a positive server id, so an empty list or an unsynced message
     * does nothing. It shows the header, turns pull-up off against repeated triggers and saves the
     * scroll. It then lists every id in the range below the first message: a first id of 100 gives
     * 99 down to 79, 21 ids inclusive. Ids missing from the database are requested through
     * IMClient and arrive in the history listener. If none are missing, the page is reloaded from
     * the database after one second.
     */
    public void loadMoreMessages() {
        // 加载更多聊天记录
        ChattingMessageModel msgModel = adapter.getFirstMessage();
        if (msgModel != null && msgModel.getServerId() > 0) {
            loadingHeadView.setVisibility(View.VISIBLE);
            chatListView.setEnableUpLoad(false);
            scrollY = chatListView.getScrollY();
            HashSet<Long> stringSet = new HashSet<>();
            Pair<Long, Long> pair = currentHistoryRange();
            if (pair != null) {
                for (long i = pair.first; i >= pair.second; i--) {
                    stringSet.add(i);
                }
            }

            Long[] notExistFileIds = chatDao.findMissingServerIds(groupId, stringSet);
            if (notExistFileIds.length > 0) {
                IMClient.getHisMsg(Long.valueOf(groupId), ArrayUtils.join(notExistFileIds));
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshHistory();
                    }
                }, 1000);
            }
        }
    }

    private void sendMessage(ChattingMessageModel msgModel) {
        // The local message takes the server id of the latest stored message, or 1 when the group
        // has none.
        ChattingMessageModel top = chatDao.getLastMessage(groupId);
        if (top != null) {
            msgModel.setServerId(top.getServerId());
        } else {
            msgModel.setServerId(1L);
        }

        msgModel.setNick(currentUser.getNick());
        msgModel.setFrom_user_id(currentUser.getUid());
        msgModel.setTo_user_id(groupId);
        // Marks the message as the user's own outgoing message, already read, with the current
        // time in milliseconds.
        msgModel.setStatus(1);
        msgModel.setCreate_time(System.currentTimeMillis());
        msgModel.setMsgSubType(1);
        msgModel.setIs_read(1);

        // The message is shown before it is saved. The row id from saveMessage is then set on the
        // same model, so the service sends a message that carries its database id.
        adapter.addMessage(msgModel);

        long id = chatDao.saveMessage(msgModel, false);
        msgModel.setId(id);

        // Without a bound service, for example before connection or for a banned user, the message
        // is only shown and saved.
        if (imService != null) {
            imService.sendMessage(msgModel);
        }
    }

    /**
     * Runs only when a chat session exists for gid. The statuses no_group, remove and quit each
     * mean the user is no longer in the group: the login bar is hidden, sending is disabled and a
     * local notice of type 50, subtype 3 is appended. Any other status changes nothing.
     */
    private void checkGroupStatus(final String gid) {
        if (!TextUtils.isEmpty(gid)) {
            if (chatDao.hasSession(gid)) {
                GroupApi.getGroupStatus(gid, new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleStatus((JsonObject) o);
                    }

                    public void handleStatus(JsonObject object) {
                        if (object.has("data")) {
                            String status = object.get("data").getAsString();
                            boolean isNotInGroup = false;
                            ChattingMessageModel chatModel = new ChattingMessageModel();
                            if ("no_group".equals(status)) {
                                chatModel.setText("\u7fa4\u4e3b\u5df2\u89e3\u6563\u672c\u7fa4");
                                isNotInGroup = true;
                            } else if ("remove".equals(status)) {
                                chatModel.setText("\u4f60\u5df2\u88ab\u7fa4\u4e3b\u79fb\u51fa\u672c\u7fa4");
                                isNotInGroup = true;
                            } else if ("quit".equals(status)) {
                                chatModel.setText("\u4f60\u5df2\u4e3b\u52a8\u9000\u51fa\u672c\u7fa4");
                                isNotInGroup = true;
                            }
                            if (isNotInGroup) {
                                loginStatusView.setVisibility(View.GONE);
                                sendView.sendBtn.setEnabled(false);
                                ChattingMessageModel lastMsg = chatDao.getLastMessage(gid);
                                // The notice is skipped when the last stored message is already
                                // such a notice, so opening the chat again does not stack
                                // duplicates.
                                if (lastMsg == null || lastMsg.getType() != 50 || lastMsg.getSubType() != 3) {
                                    chatModel.setMsgSubType(1);
                                    chatModel.setType(50);
                                    chatModel.setSubType(3);
                                    chatModel.setFrom_user_id(currentUser.getUid());
                                    chatModel.setTo_user_id(gid);
                                    chatModel.setCreate_time(System.currentTimeMillis());
                                    if (lastMsg != null) {
                                        chatModel.setServerId(lastMsg.getServerId());
                                    } else {
                                        // With no stored messages the notice gets server id 0,
                                        // while sendMessage uses 1 for the same case.
                                        chatModel.setServerId(0L);
                                    }
                                    adapter.addMessage(chatModel);
                                    chatDao.saveMessage(chatModel, false);
                                }
                            }
                        }
                    }

                });
            }
        }
    }

    private void loadGroupInfo() {
        GroupApi.getGroupInfo(groupId, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleGroupInfo((JsonGroupModel) o);
            }

            // On code 1 with data, a joined group sets the title to name and count, for example
            // "Cars (12)", and checks the invite reminder. A group the user has not joined opens
            // its detail screen and closes this one. Any other code shows the server message and
            // finishes. Code 1 with null data does nothing.
            public void handleGroupInfo(JsonGroupModel model) {
                if (model.getCode() == 1) {
                    if (model.getData() != null) {
                        GroupModel groupModel = model.getData();
                        boolean isJoin = 1 == groupModel.getIs_join();
                        if (isJoin) {
                            groupName = model.getData().getName();
                            memberCount = model.getData().getMembers();
                            String title = groupName + " (" + memberCount + ")";
                            MenuHelper.setTitle(GroupChattingActivity.this, getToolbar(), titleView, title);
                            checkInviteRemind(model.getData());
                        } else {
                            Intent intent = new Intent(GroupChattingActivity.this, GroupDetailActivity.class);
                            intent.putExtra("extra_gid", groupModel.getId());
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    ToastUtils.show(GroupChattingActivity.this, model.getMsg());
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the emoji or extras panel and leaves the screen only when no panel is
        // shown.
        if (sendView.isPanelShown()) {
            sendView.hidePanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Service listeners are released before the activity finishes, so no callback reaches it
        // on the way out; every finish path, including the dialogs and the quit broadcast, goes
        // through here.
        releaseImService();
        super.finish();
    }

    /**
     * Clears the chat target, sets chat type -1 and drops every listener, so the service stops
     * delivering to this screen, then unbinds. A second call skips the service calls (imService is
     * null after disconnect, or already cleared) and unbindImService does nothing once
     * serviceBound is false.
     */
    private void releaseImService() {
        if (imService != null) {
            imService.setChatTargetId(null);
            imService.setChatType(-1);
            imService.clearReceiveListener();

            imService.setHistoryListener(null);
            imService.clearSendListener();
            imService.setReconnectListener(null);
        }

        unbindImService();
    }

    @Override
    protected void onDestroy() {
        if (rootLayout != null) {
            rootLayout.clearSoftListener();
        }

        if (sendView != null) {
            sendView.release();
        }

        EventBus.getDefault().unregister(this);
        // Releases this activity's hold on the user cache, keyed by its class name.
        UserCache.getInstance(this).release(getClass().getName());
        DownloadCenter.getInstance().removeListener(downloadCallback);
        // Destroyed without finish, e.g. on rotation: the service lets go of this activity too.
        if (serviceBound) {
            releaseImService();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TopicSentEvent postEvent) {
        // Turns a posted question into a type 4 share message. The title is the text and up to the
        // first 10 characters of the body go into the invite content. The link is built from
        // BASE_URL with the formatted tid, and the forum name is the source when present.
        ForumTopicModel forumTopicModel = postEvent.topic;
        ChattingMessageModel msgModel = new ChattingMessageModel();
        msgModel.setType(4);

        msgModel.setText(forumTopicModel.getTitle());
        if (!TextUtils.isEmpty(forumTopicModel.getContent())) {
            String content = forumTopicModel.getContent();
            if (content.length() > 10) {
                content = content.substring(0, 10);
            }
            msgModel.setContent(String.format(Locale.getDefault(), "\u6211\u53d1\u4e86\u201c%s...\u201d\u7684\u95ee\u9898\uff0c\u77e5\u9053\u7684\u56de\u7b54\u4e0b, \u975e\u5e38\u611f\u8c22", content));
        }
        msgModel.setUrl(ApiConfig.BASE_URL + "web/byctime?tid=" + NumberUtils.formatTid(forumTopicModel.getTid()));
        if (!TextUtils.isEmpty(forumTopicModel.getForum_name())) {
            msgModel.setSource_text(forumTopicModel.getForum_name());
        }
        String imgUrl;
        // With no images a fixed logo url is the thumbnail; otherwise the first image's url is
        // resized through getSizedUrl with size code 5.
        if (forumTopicModel.getImg() == null || forumTopicModel.getImg().size() == 0) {
            imgUrl = "http://download.example/shareimg/logo.png";
        } else {
            imgUrl = forumTopicModel.getImg().get(0).getUrl();
            imgUrl = ImageUrlUtils.getSizedUrl(5, imgUrl);
        }
        msgModel.setThumb_url(imgUrl);

        sendMessage(msgModel);
        Analytics.onEvent(this, "333_GroupReply", "\u7fa4\u7ec4\u5185\u5206\u4eab\u95ee\u9898\u7684\u6761\u6570");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the location picker. Missing coordinates default to 0. The result is
        // sent as a type 3 message with the map image path, the address and the place name as
        // text.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                double lat = data.getDoubleExtra("location_lat", 0);
                double lng = data.getDoubleExtra("location_lng", 0);
                String path = data.getStringExtra("img_file_path");
                String address = data.getStringExtra("location_addr");
                String name = data.getStringExtra("poi_name");

                ChattingMessageModel msgModel = new ChattingMessageModel();
                msgModel.setType(3);
                msgModel.setLat(String.valueOf(lat));
                msgModel.setLng(String.valueOf(lng));
                msgModel.setFile_path(path);
                msgModel.setAddress(address);
                msgModel.setText(name);

                sendMessage(msgModel);
            }

        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null && "message_clear".equals(data.getAction())) {
                List<ChattingMessageModel> list = chatDao.getLatestMessages(groupId, 20);
                adapter.setData(list);
            }
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("group_name"))) {
                groupName = data.getStringExtra("group_name");
                String title = groupName + " (" + memberCount + ")";
                MenuHelper.setTitle(this, getToolbar(), titleView, title);
            }
            setResult(Activity.RESULT_OK);
            updateDndStatus(ChatSessionUtils.getGroupSessionId(groupId));
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK && data != null) {
            // Request 1003 is the member picker opened by a typed '@'. The '@' is already in the
            // text, so only "nick " is inserted. The keyboard is raised after 300 ms, once this
            // activity is back in front.
            insertAtMention(false, data.getStringExtra("result_uid"), data.getStringExtra("result_uname"));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyBoard(sendView.getEnterTextView());
                }
            }, 300);
        }

        // Every result, including these three, is also passed to sendView for the requests it
        // starts itself.
        sendView.handleActivityResult(requestCode, resultCode, data);
    }

    private void insertAtMention(boolean isInsertSign, String uid, String nick) {
        int start = sendView.getEnterTextView().getSelectionStart();
        Editable editable = sendView.getEnterTextView().getText();
        StringBuilder sb = new StringBuilder();
        if (isInsertSign) {
            sb.append("@");
        }
        sb.append(nick).append(" ");
        SpannableString str = SpannableString.valueOf(sb.toString());
        EmojiUtils.replaceEmoji(this, str, sendView.getEnterTextView().getLineHeight());
        AtUserSpan imageSpan = new AtUserSpan(getResources().getDrawable(R.drawable.shape_transparent), 10, 20);
        imageSpan.setUid(uid);
        imageSpan.setNick(nick);
        str.setSpan(imageSpan, str.length() - " ".length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(start, str);
    }

    private void bindImService() {
        // 绑定聊天服务
        startService(new Intent(this, ImService.class));
        serviceBound = bindService(new Intent(this, ImService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindImService() {
        // 解绑聊天服务
        try {
            // The unbind happens only if bindService returned true, and only once.
            if (serviceBound) {
                serviceBound = false;
                unbindService(serviceConnection);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns (high, low) server ids for one page: from and max(from - 20, 0), both inclusive for
     * the callers. For example, from 15 gives (15, 0) and from 105 gives (105, 85); zero or less
     * gives (0, 0).
     */
    private Pair<Long, Long> historyRange(long from) {
        Pair<Long, Long> rangePair;
        if (from <= 0) {
            rangePair = new Pair<Long, Long>(0L, 0L);
        } else {
            long start;
            if (from - 20 > 0) {
                start = from - 20;
            } else {
                start = 0;
            }
            rangePair = new Pair<Long, Long>(from, start);
        }
        return rangePair;
    }

    /**
     * The page just below the first shown message: a first server id of 100 gives (99, 79). An
     * empty adapter, or a first id of 1, gives (0, 0).
     */
    private Pair<Long, Long> currentHistoryRange() {
        ChattingMessageModel msgModel = adapter.getFirstMessage();
        Pair<Long, Long> range;
        if (msgModel == null) {
            range = new Pair<Long, Long>(0L, 0L);
        } else {
            range = historyRange(msgModel.getServerId() - 1);
        }
        return range;
    }

    /**
     * Reads the page below the first shown message from the database on the calling thread, which
     * is either the handler's delayed run or the service's history callback. The UI changes are
     * posted. Older messages are inserted at the top, then the selection moves past them and the
     * header so the previously first row stays in view, and the saved offset is restored. Only a
     * full page of 20 re-enables pull-up, and the header is always hidden.
     */
    private void refreshHistory() {
        Pair<Long, Long> range = currentHistoryRange();
        final List<ChattingMessageModel> messageModels = chatDao.getMessagesInRange(groupId, range.first, range.second);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messageModels != null) {
                    adapter.addHistoryMessages(messageModels);
                    adapter.notifyDataSetChanged();
                    chatListView.setSelection(messageModels.size() + chatListView.getHeaderViewsCount());
                    chatListView.scrollTo(0, scrollY);
                }
                if (messageModels != null && messageModels.size() >= 20) {
                    chatListView.setEnableUpLoad(true);
                } else {
                    chatListView.setEnableUpLoad(false);
                }
                loadingHeadView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Connects the bound service to this screen: it sets the chat target to this group with chat
     * type 1 and installs the receive, history, send and reconnect listeners. The send button is
     * enabled only when the group is logged in. releaseImService undoes each of these settings.
     */
    private class ImServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // 连接服务后绑定会话界面
            imService = ((ImServiceBinder) service).getService();
            imService.setChatTargetId(groupId);
            imService.setChatType(1);

            //新消息到达
            imService.setReceiveListener(new ImService.MessageReceiveListener() {
                @Override
                public void onMessageReceived(ChattingMessageModel message) {
                    // Incoming messages for this group are appended to the list. A batch arrives
                    // through onMessagesReceived and is added in one call.
                    adapter.addMessage(message);
                }

                @Override
                public void onMessagesReceived(List<ChattingMessageModel> list) {
                    adapter.addMessages(list);
                }
            });

            //历史消息返回
            imService.setHistoryListener(new ImService.GroupHistoryListener() {

                @Override
                public void onGroupHistory(int code, long currentTime, ArrayList<ChattingMessageModel> recordsIm, int state) {
                    // Fetched records are saved first, so the refreshHistory that follows reads
                    // them from the database.
                    if (recordsIm != null && recordsIm.size() > 0) {
                        chatDao.saveMessages(recordsIm, false);
                    }
                    // Code 0 reloads the page and -1 also shows a timeout message. Any code other
                    // than 0 re-enables upward loading and hides the loading header. Separately,
                    // state 1 turns upward loading off.
                    if (code == 0) {
                        refreshHistory();
                    } else if (code == -1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(GroupChattingActivity.this, "\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5");
                                chatListView.setEnableUpLoad(true);
                                loadingHeadView.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                chatListView.setEnableUpLoad(true);
                                loadingHeadView.setVisibility(View.GONE);
                            }
                        });
                    }
                    if (state == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                chatListView.setEnableUpLoad(false);
                            }
                        });
                    }

                }
            });

            imService.setSendListener(new ImService.MessageSendListener() {

                @Override
                public void onMessageSent(final ChattingMessageModel msgModel) {
                    if (msgModel != null) {
                        // sendMessage has already added the same model, so adding is skipped when
                        // the adapter holds it; a sent or failed message not yet in the list is
                        // added once.
                        if (!adapter.contains(msgModel)) {
                            adapter.addMessage(msgModel);
                        }
                    }
                }

                @Override
                public void onMessageSendFailed(ChattingMessageModel msgModel) {
                    if (msgModel != null) {
                        if (!adapter.contains(msgModel)) {
                            adapter.addMessage(msgModel);
                        }
                    }
                }

            });

            // 检查群组登录状态
            IMGroupStat stat = imService.getGroupStat(groupId);
            // A missing stat or a group that is not logged in disables sending and shows the login
            // status bar until a reconnect succeeds.
            boolean isExist = stat != null && stat.login;
            if (isExist) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendView.sendBtn.setEnabled(true);

                    }
                });

            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendView.sendBtn.setEnabled(false);
                        loginStatusView.setVisibility(View.VISIBLE);
                    }
                });
            }

            imService.setReconnectListener(new ImService.ReconnectListener() {
                @Override
                public void success() {
                    // A successful reconnect enables sending and hides the login status bar; a
                    // failed one does the reverse.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendView.sendBtn.setEnabled(true);
                            loginStatusView.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendView.sendBtn.setEnabled(false);
                            loginStatusView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onDisconnect(final int errorCode) {
                    // A forced disconnect disables sending and shows a non-cancelable dialog whose
                    // button closes the chat.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            sendView.sendBtn.setEnabled(false);
                            AlertDialogBuilder.with(GroupChattingActivity.this)
                                    .setCancelable(false)
                                    .setMessage("\u4f60\u7684\u8d26\u53f7\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\u4e86\uff0c\u88ab\u8feb\u4e0b\u7ebf")
                                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).show();
                        }
                    });
                }

                public void onDisconnected() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This disconnect only disables sending; the login status bar is left
                            // as it is.
                            sendView.sendBtn.setEnabled(false);
                        }
                    });
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Cleared so sendMessage and releaseImService stop using a service that has gone away;
            // sent messages are then only saved locally.
            imService = null;
        }

    }

    public ImService getImService() {
        // Returns the bound service, or null before it connects, after it disconnects and for
        // banned users.
        return imService;
    }

    abstract class HolderUpdater {
        /**
         * Applied to each visible row whose message url matches a download.
         */
        public abstract void update(GroupMessageAdapter.ViewHolder holder, ChattingMessageModel model);
    }

    class DownloadCallback extends SimpleDownloadListener {
        /**
         * Walks only the list's visible child views, so rows off screen are untouched. A row is
         * updated when its item tag holds a message whose url equals the download's url; rows
         * without an item tag are skipped. The holder comes from the same row's holder tag.
         */
        private void updateHolders(DownloadInfo info, HolderUpdater updater) {
            int childCount = chatListView.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View view = chatListView.getChildAt(i);
                if (view != null) {
                    GroupMessageAdapter.ViewHolder holder = (GroupMessageAdapter.ViewHolder) view.getTag(R.id.holder);
                    ChattingMessageModel item = (ChattingMessageModel) view.getTag(R.id.item);
                    if (item != null && TextUtils.equals(info.getUrl(), item.getUrl())) {
                        updater.update(holder, item);
                    }
                }
            }
        }

        @Override
        public void onStart(final DownloadInfo info) {
            updateHolders(info, new HolderUpdater() {
                @Override
                public void update(GroupMessageAdapter.ViewHolder holder, ChattingMessageModel model) {
                    if (holder != null && holder.emojiLoadingView != null) {
                        holder.emojiLoadingView.setVisibility(View.VISIBLE);
                        try {
                            String scheme = model.getFile_path();
                            ImageDownloader.Scheme uri = ImageDownloader.Scheme.ofUri(scheme);
                            InputStream in = null;
                            switch (uri) {
                                case FILE:
                                    in = new FileInputStream(ImageDownloader.Scheme.FILE.crop(scheme));
                                    break;
                                case ASSETS:
                                    in = getAssets().open(ImageDownloader.Scheme.ASSETS.crop(scheme));
                                    break;
                                default:
                                    break;
                            }
                            if (in != null) {
                                try {
                                    Bitmap b = BitmapFactory.decodeStream(in);
                                    holder.emojiView.setImageBitmap(b);
                                } finally {
                                    in.close();
                                }
                            } else {
                                holder.emojiView.setImageDrawable(null);
                            }
                        } catch (IOException e) {
                            Logger.error(e);
                            holder.emojiView.setImageDrawable(null);
                        }
                    }
                }
            });
        }

        @Override
        public void onSuccess(DownloadInfo info, final File file) {
            updateHolders(info, new HolderUpdater() {
                @Override
                public void update(GroupMessageAdapter.ViewHolder holder, ChattingMessageModel model) {
                    try {
                        // Shows the downloaded file as an animated GifDrawable; a null file leaves
                        // the current image. The loading view is hidden in finally, whether or not
                        // the file decoded.
                        if (file != null) {
                            GifDrawable drawable = new GifDrawable(file);
                            holder.emojiView.setImageDrawable(drawable);
                        }
                    } catch (IOException e) {
                        Logger.error(e);
                        holder.emojiView.setImageDrawable(null);
                    } finally {
                        holder.emojiLoadingView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onProgress(DownloadInfo info, final long loaded, final long total) {
            updateHolders(info, new HolderUpdater() {
                @Override
                public void update(GroupMessageAdapter.ViewHolder holder, ChattingMessageModel model) {
                    if (holder != null && holder.emojiProgressView != null) {
                        // Percent is loaded * 100 / total in integer math: 512 of 2048 bytes shows
                        // 25.
                        holder.emojiProgressView.setText(String.format("\u8868\u60c5\u52a0\u8f7d\u4e2d %d%%", (loaded * 100 / total)));
                    }
                }
            });
        }
    }

    private DownloadCallback downloadCallback = new DownloadCallback();

    private class AtMentionWatcher implements TextWatcher {
        private int deleteStart;
        private int deleteEnd;
        private boolean pendingDelete = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.debug("beforeTextChanged : " + s + " start: " + start + " after: " + after + " count: " + count);
            // count > after means characters are being removed. A span whose one-character end
            // sits at start means its trailing space is being deleted. The range from the nearest
            // '@' at or before start up to start is then queued. For example, "@Ann " with the
            // span on index 4: backspace gives start 4, count 1, after 0, so index 0 to 4 is
            // queued.
            if (count > after) {
                Editable editable = sendView.getEnterTextView().getText();
                AtUserSpan[] spans = editable.getSpans(0, editable.length(), AtUserSpan.class);
                if (spans.length > 0) {
                    for (int i = spans.length - 1; i >= 0; i--) {
                        if (editable.getSpanEnd(spans[i]) - 1 == start) {
                            int atIndex = editable.toString().lastIndexOf("@", start);
                            if (atIndex >= 0) {
                                Logger.debug("delete--i:" + atIndex + "start:" + editable.getSpanEnd(spans[spans.length - 1]));
                                deleteStart = atIndex;
                                deleteEnd = start;
                                pendingDelete = true;
                                break;
                            }
                        }
                    }
                }

            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.debug("CharSequence : " + s + " start: " + start + " before: " + before + " count: " + count);
            Editable editable = sendView.getEnterTextView().getText();
            if (pendingDelete) {
                pendingDelete = false;
                // Runs after the space is gone, so deleting the queued range removes "@Ann" and
                // the mention disappears in one backspace.
                editable.delete(deleteStart, deleteEnd);
            }
            // before <= 0 means text was only inserted. The inserted part is exactly the new
            // characters, so a lone typed '@' opens the picker, while pasting "@x" does not.
            if (before <= 0) {
                showMemberPicker(s.subSequence(start, start + count));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.debug("afterTextChanged : " + s);
        }

        private void showMemberPicker(CharSequence charSequence) {
            if (!TextUtils.isEmpty(charSequence)) {
                String text = charSequence.toString();
                // Request 1003 returns the chosen uid and name to onActivityResult, which inserts
                // the mention without another '@'.
                if (text.endsWith("@") && text.length() == 1) {
                    Intent intent = new Intent(GroupChattingActivity.this, AtGroupMemberActivity.class);
                    intent.putExtra("extra_gid", groupId);
                    startActivityForResult(intent, 1003);
                }
            }
        }
    }
}
