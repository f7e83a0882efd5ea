/*
 * Background Android service that keeps the user's chat connection, stores received messages
 * locally, passes them to the open chat screen, and sends outgoing messages. onStartCommand loads
 * the block list and starts login. Login first fetches server addresses over HTTP, then hands them
 * to IMClient, whose later events arrive through ImEventListener. Received messages are parsed
 * from a JSON payload, skipped if their server id is already stored, saved with or without unread
 * badges, broadcast locally and announced by sound or vibration. Outgoing messages go to one
 * background thread that uploads any media first; the send result is matched back by client id.
 */
package cn.branonex.dratetia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.ChatApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.chatdb.BlackListDao;
import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.db.ChatDao;
import cn.branonex.dratetia.model.group.IMGroupStat;
import cn.branonex.dratetia.model.im.ImLoginInfo;
import cn.branonex.dratetia.model.im.JsonImLoginInfo;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.ui.emoji.storage.EmojiPackStorage;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.message.chat.ChatMessageUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.prefs.NotifyStatusPrefs;
import cn.branonex.dratetia.utils.prefs.PersonalChatPrefs;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.common.im.IMClient;
import cn.branonex.common.im.IMListener;
import cn.branonex.common.im.IMUserMessage;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.cookie.CookieStore;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.location.LocationUtils;
import com.google.gson.Gson;

import account.core.data.user.session.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 聊天服务
 */
public class ImService extends Service {
    /**
     * True only after IMClient reports a successful login; cleared on login failure, lost
     * connectivity and destroy. onStartCommand reads it to avoid logging in twice.
     */
    private boolean loggedIn;
    /**
     * Set before the server-list request and cleared in every path that ends the attempt (null
     * body, no data, HTTP failure, login callback), so repeated start commands don't begin a
     * second login meanwhile.
     */
    private boolean loggingIn;// 是否在登录
    /**
     * Set only when the block-list request answers with code 1; until then every start command
     * fetches the list again.
     */
    private boolean blockListLoaded;
    /**
     * Kind of chat now on screen, 0 private or 1 group; isCurrentChat compares it with a message's
     * sub type.
     */
    private int chatType;
    /**
     * User id or group id of the chat now on screen, as a string. When it is null,
     * notifyNewMessage may play the sound; isCurrentChat also treats an empty id as no open chat.
     */
    private String chatTargetId;
    private Handler mainHandler;
    /**
     * Local broadcasts tell other screens that new messages arrived and carry the private senders'
     * ids.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Each listener field holds one listener at a time: its setter replaces the previous one and
     * the clear methods null it, so every callback below is null-checked before use.
     */
    private LoginListener loginListener;// 登录成功        登录失败

    private MessageSendListener sendListener;  // 消息发送        消息发送失败
    private MessageReceiveListener receiveListener;  // 收到消息
    private GroupHistoryListener historyListener;  // 群消息

    private ReconnectListener reconnectListener;  //登录成功        登录失败
    /**
     * Private chat store; it is also used for badge clearing, group table creation and updating
     * the status of sent messages.
     */
    private ChattingDao chatMessageStore;
    /** The group chats' messages, one table per group. */
    private ChatDao groupMessageStore;
    /**
     * Holds the local block list and each group's no-disturb flag.
     */
    private BlackListDao groupSettingsStore;
    private ExecutorService executor;
    private Vibrator vibrator;
    private Ringtone ringtone;
    /**
     * Private messages waiting for the server's send result, keyed by local id. toUserMessage
     * sends that same id as client id, which lets OnSendMessage find the entry again. Both maps
     * are synchronized wrappers, so single puts, gets and removes don't corrupt them.
     */
    private final Map<Long, ChattingMessageModel> pendingSendMessages = Collections.synchronizedMap(new HashMap<Long, ChattingMessageModel>());
    /**
     * Only handed to resetSendingStatus on destroy and then cleared.
     */
    private final Map<String, ChattingMessageModel> pendingStringKeyMessages = Collections.synchronizedMap(new HashMap<String, ChattingMessageModel>());
    /**
     * One shared Gson instance encodes every outgoing payload.
     */
    private static final Gson gson = new Gson();

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new ImServiceBinder built around this same service instance.
        return new ImServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loggedIn = false;
        blockListLoaded = false;
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // One worker thread runs every SendMessageTask, so uploads and sends happen in the order
        // sendMessage was called, and a slow upload delays the messages queued behind it.
        executor = Executors.newSingleThreadExecutor();
        chatMessageStore = AppInitializer.getSharedManager();
        groupMessageStore = AppInitializer.getChatDao();
        groupSettingsStore = new BlackListDao(this);
        // The handler is bound to the thread running onCreate, the main thread. Its callback
        // handles no messages; it is used only to post stopSelf from IM callbacks.
        mainHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });

        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregisterReceiver throws for a receiver that isn't registered.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Default notification sound and the vibrator used by notifyNewMessage; either may be null
        // and is checked before use.
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Must run before the pending maps are cleared below, since it is handed their messages to
        // reset those still marked as sending.
        chatMessageStore.resetSendingStatus(pendingSendMessages, pendingStringKeyMessages);

        Logger.debug("IMClient.DestroyIMEngine");
        IMClient.closeasyncget();
        IMClient.clearDirtyStringFilter();
        IMClient.clearWarnStringFilter();
        // IMClient.clean runs only up to API level 26; on newer systems the engine is closed and
        // the filters cleared, but clean is not called.
        if (Build.VERSION.SDK_INT <= 26) {// android8.0 及以下清除IM 相关
            IMClient.clean();
        }
        unregisterReceiver(connectivityReceiver);
        // shutdown lets already queued send tasks finish but accepts no new ones.
        executor.shutdown();
        if (ringtone != null) ringtone.stop();
        loggedIn = false;
        loggingIn = false;
        blockListLoaded = false;
        pendingSendMessages.clear();
        pendingStringKeyMessages.clear();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both steps need a logged-in user in prefs. The block list is fetched until one fetch
        // succeeds, and login starts only if the service is neither connected nor already trying.
        if (UserPrefs.isLoggedIn(this) && !blockListLoaded) {
            loadBlockList();
        }
        if (UserPrefs.isLoggedIn(this) && !loggedIn && !loggingIn) {
            loginIm();
        }
        // Not sticky: if the system kills the process, the service isn't recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    /**
     * With network, IMClient's connect retry flag is set to 1. Without network, it is set to 0,
     * the session is marked logged out, and both login and reconnect listeners are told of the
     * failure.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    IMClient.setconnectretry(1);
                } else {
                    IMClient.setconnectretry(0);
                    loggedIn = false;
                    if (loginListener != null)
                        loginListener.onFailed();
                    if (reconnectListener != null)
                        reconnectListener.onFailure();
                }
            }
        }
    };

    /**
     * Applies the locally saved block list to IMClient at once, then fetches the current one from
     * the server. On code 1 with a non-empty user array, IMClient's list is emptied and refilled
     * with the fetched ids, and the local copy is replaced for the next start. An empty array
     * leaves both lists unchanged but still marks the list loaded.
     */
    private void loadBlockList() {
        long[] ids = groupSettingsStore.getBlackUserIds();
        if (ids.length > 0) {
            IMClient.addblockuserarray(ids);
        }
        // A failed request is ignored and blockListLoaded stays false, so the next start command
        // tries again.
        DataFactory.createApi(ChatApi.class).getFriendBanners(100, null).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {
                JSONObject body = response.body();
                if (body == null) return;
                int code = body.optInt("code");
                if (code == 1) {
                    blockListLoaded = true;
                    JSONObject data = body.optJSONObject("data");
                    if (data != null) {
                        JSONArray array = data.optJSONArray("user");
                        if (array != null && array.length() > 0) {
                            String[] uids = new String[array.length()];
                            long[] uidLongs = new long[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                String uid = array.optJSONObject(i).optString("uid");
                                if (!TextUtils.isEmpty(uid)) {
                                    uids[i] = uid;
                                    // Each uid must be a decimal number; Long.valueOf throws
                                    // otherwise, ending the callback before any list is replaced.
                                    uidLongs[i] = Long.valueOf(uid);
                                }
                            }
                            // Cleared just before adding the fetched ids, so IMClient ends up with
                            // the server's list rather than its union with the locally loaded one.
                            IMClient.removeblockuser(0L);//清除所有黑名单
                            IMClient.addblockuserarray(uidLongs);
                            groupSettingsStore.replaceBlackList(uids);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Logs in in two steps. An HTTP call fetches the chat server addresses and ports, then
     * IMClient is set up with them plus the uid and token, and the outcome arrives later in
     * ImEventListener.OnLoginEvent. Nothing happens without an authorized session.
     */
    private void loginIm() {
        if (!UserSession.isAuthorized(this)) {
            return;
        }
        // UserPrefs.getUid must hold a decimal id, or Long.valueOf throws before loggingIn is set.
        final Long uid = Long.valueOf(UserPrefs.getUid(this));
        CookieStore store = new CookieStore(this);
        // The token is the stored cookie value after a fixed prefix.
        String token = "dratetia_auth:" + store.getCookieValue();
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        Logger.debug("--service login ---uidLong：" + uid);
        loggingIn = true;
        final String fToken = token;
        DataFactory.createApi(ChatApi.class).getChatServerList().enqueue(new Callback<JsonImLoginInfo>() {
            @Override
            public void onResponse(@NonNull Call<JsonImLoginInfo> call, @NonNull Response<JsonImLoginInfo> response) {
                JsonImLoginInfo json = response.body();
                if (json == null) {
                    loggingIn = false;
                    return;
                }
                // With data present, IMClient is initialised, given the parallel ip and port
                // arrays and the login info, and only then told to log in. A fresh ImEventListener
                // receives all later events of this session.
                ImLoginInfo data = json.getData();
                if (data != null) {
                    int[] ports = data.getPort();
                    String[] ips = data.getIp();
                    IMClient.init();
                    IMClient.setaddressarray(ips);
                    IMClient.setportarray(ports);
                    IMClient.setlogininfo(uid, fToken, 0L);
                    IMClient.login(new ImEventListener());
                } else {
                    loggingIn = false;
                }
            }

            @Override
            public void onFailure(Call<JsonImLoginInfo> call, Throwable t) {
                loggingIn = false;
            }
        });
    }

    /** Whether a message of that server id is stored already: a group's in its group table. */
    private boolean isStored(ChattingMessageModel model) {
        // Sub type 1 marks a group message, whose to_user_id is the group id. It counts as stored
        // when the group table reports none of its single server id missing; a private one counts
        // as stored when the store returns a non-null id.
        if (model.getMsgSubType() == 1) {
            return groupMessageStore.findMissingServerIds(model.getTo_user_id(),
                    Collections.singleton(model.getServerId())).length == 0;
        }
        return chatMessageStore.findMessageIdByServerId(model) != null;
    }

    /** Stores a received message: a group's in its group's table, a private one in the chat store. */
    private void store(ChattingMessageModel model, boolean addBadge) {
        // Same sub-type split as isStored. addBadge is forwarded unchanged; OnReadMessage passes
        // false when the message goes straight to the open chat's screen.
        if (model.getMsgSubType() == 1) {
            groupMessageStore.saveMessage(model, addBadge);
        } else {
            chatMessageStore.saveMessage(model, addBadge);
        }
    }

    /**
     * Called when a screen goes away so callbacks stop reaching it.
     */
    public void clearSendListener() {
        this.sendListener = null;
    }

    public void clearLoginListener() {
        this.loginListener = null;
    }

    public void clearReceiveListener() {
        this.receiveListener = null;
    }

    /**
     * Receives the IMClient events for the login started by loginIm; its callbacks read and write
     * the service's fields directly.
     */
    private class ImEventListener extends IMListener {
        @Override
        public void OnLoginEvent(int eventCode, int code) {
            // Any result ends the login attempt. Success needs eventCode 0 and code 0 together;
            // anything else is reported as failure to both listeners.
            loggingIn = false;
            if (eventCode == 0 && code == 0) {
                Logger.info("Login IMServer Succ code:" + code + " eventcode:" + eventCode);
                if (loginListener != null) loginListener.success();
                loggedIn = true;
            } else {
                Logger.info("Login IMServer Fail code:" + code + " eventcode:" + eventCode);
                if (loginListener != null) loginListener.onFailed();
                if (reconnectListener != null) reconnectListener.onFailure();
                loggedIn = false;
            }
        }

        @Override
        public void OnNetDisconnect(int eventCode) {
            Logger.info("net close eventcode:" + eventCode + " close");
            // Code 0 is treated as an ordinary close and ignored. Any other code goes to both
            // listeners, then the service stops itself, and a new start command is needed to log
            // in again.
            switch (eventCode) {
                case 0:
                    break;

                default:
                    if (loginListener != null) loginListener.onFailedWithCode(eventCode);
                    if (reconnectListener != null) reconnectListener.onDisconnect(eventCode);
                    // Posted through the main handler so stopSelf runs on the main thread rather
                    // than inside the IM callback.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf();
                        }
                    });
                    Logger.info("user relogin kick off server code:" + eventCode);
                    break;
            }
        }

        /**
         * The open chat's kind (0 private, 1 group) must match the message's. A message belongs to
         * the open chat if it came from the target or was sent to it (a group message is sent to
         * its group).
         */
        private boolean isCurrentChat(ChattingMessageModel msg) {
            // Example: an open private chat with target "42" and chatType 0 matches a message from
            // 42 and one sent to 42. A group message addressed to group "42" does not match,
            // because its sub type 1 differs.
            return msg.getMsgSubType() == chatType && !TextUtils.isEmpty(chatTargetId) &&
                    (chatTargetId.equals(msg.getFrom_user_id()) || msg.getTo_user_id().equals(chatTargetId));
        }

        /**
         * 按警示词过滤结果为文本消息生成一条安全提示消息，无需提示时返回 null。
         */
        private ChattingMessageModel buildWarningMessage(ChattingMessageModel msg) {
            int filterRet;
            ChattingMessageModel chatWarningModel = null;
            // Only text messages (type 0) are checked. Their UTF-8 bytes go to IMClient's warning
            // filter; result 1 yields a type 50 warning with sub type 1, result 2 one with sub
            // type 2, anything else none. The warning copies the original's sub type, server id,
            // sender, receiver and time, so it sits beside the original.
            if (msg.getType() == 0) {
                String mContent = msg.getText();
                if (mContent == null) {
                    return null;
                }
                try {
                    filterRet = IMClient.ProcessWarnStringFilter(mContent.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    return chatWarningModel;
                }
                if (filterRet == 1) {
                    chatWarningModel = new ChattingMessageModel();
                    chatWarningModel.setType(50);
                    chatWarningModel.setSubType(1);
                    chatWarningModel.setMsgSubType(msg.getMsgSubType());
                    chatWarningModel.setServerId(msg.getServerId());
                    chatWarningModel.setFrom_user_id(msg.getFrom_user_id());
                    chatWarningModel.setTo_user_id(msg.getTo_user_id());
                    chatWarningModel.setCreate_time(msg.getCreate_time());
                    chatWarningModel.setText("安全提示：如果聊天中有提及财产，请一定先核实好友身份。可通过语音对话确认。");
                    return chatWarningModel;
                } else if (filterRet == 2) {
                    chatWarningModel = new ChattingMessageModel();
                    chatWarningModel.setType(50);
                    chatWarningModel.setSubType(2);
                    chatWarningModel.setMsgSubType(msg.getMsgSubType());
                    chatWarningModel.setServerId(msg.getServerId());
                    chatWarningModel.setFrom_user_id(msg.getFrom_user_id());
                    chatWarningModel.setTo_user_id(msg.getTo_user_id());
                    chatWarningModel.setCreate_time(msg.getCreate_time());
                    chatWarningModel.setText("请警惕任何向你获取或要求你输入帐号密码的行为，务必确认对方的官方身份和官方链接。");
                    return chatWarningModel;
                } else {
                    return chatWarningModel;
                }
            }
            return chatWarningModel;
        }

        @Override
        public void OnReadMessage(IMUserMessage imUserMessage) {
            // The payload is decoded for logging only when debug logging is on; any decoding error
            // is swallowed so it can't stop handling.
            if (Logger.isDebugEnabled()) {
                try {
                    Logger.info("read message fromid:" + imUserMessage.m_FromUserID + " touserid: " + imUserMessage.m_ToUserID + " m_MessageID：" + imUserMessage.m_MessageID + " message :" + new String(imUserMessage.m_contextstring, "UTF-8"));
                } catch (Exception e) {
                }
            }
            // Null means the input was null or a private message's payload couldn't be parsed;
            // such messages are dropped without notice.
            ChattingMessageModel messageModel = toChatMessageModel(imUserMessage);
            if (messageModel == null) {
                return;
            }
            // Messages already stored under their server id are skipped entirely (no storage,
            // broadcast or notification), so a redelivered message has no effect.
            if (!isStored(messageModel)) {
                ChattingMessageModel chatWarningModel = buildWarningMessage(messageModel);
                // The warning is stored first, without a badge, ahead of the message it refers to.
                if (chatWarningModel != null) {
                    store(chatWarningModel, false);
                }
                // Three badge cases. Open chat with a receive listener: the message is shown and
                // stored without a badge. Open chat without a listener: badged unless disBadge is
                // non-zero. Any other chat: always badged.
                if (isCurrentChat(messageModel)) {
                    if (receiveListener != null) {
                        if (chatWarningModel != null) {
                            receiveListener.onMessageReceived(chatWarningModel);
                        }
                        // Checked again because the first callback may have cleared the listener.
                        if (receiveListener != null) {
                            receiveListener.onMessageReceived(messageModel);
                        }
                        store(messageModel, false);
                    } else {
                        boolean hasBadge = (messageModel.getDisBadge() == 0);
                        store(messageModel, hasBadge);
                    }
                } else {
                    boolean hasBadge = true;
                    store(messageModel, hasBadge);
                }
                // ids carries the sender only for private messages; for a group message the array
                // holds a single null.
                String[] ids = new String[1];
                if (messageModel.getMsgSubType() == 0) {
                    ids[0] = messageModel.getFrom_user_id();
                    if (messageModel.isStranger) {
                        // The stranger broadcast is an extra one, sent before the general
                        // new-message broadcast.
                        Intent intent = new Intent("action_im_receive_new_message_stranger");
                        localBroadcastManager.sendBroadcast(intent);
                    }
                }

                Intent intent = new Intent("action_im_receive_new_message");
                intent.putExtra("ids", ids);
                localBroadcastManager.sendBroadcast(intent);

                notifyNewMessage(messageModel);
            }
        }

        @Override
        public void OnReadOffLineMessage(IMUserMessage[] imUserMessages, int i) {
            final int len = imUserMessages.length;
            if (len <= 0) {
                return;
            }
            int index = 0;
            List<ChattingMessageModel> messageList = new ArrayList<ChattingMessageModel>(len);
            List<ChattingMessageModel> sortMessageList = new ArrayList<ChattingMessageModel>();
            // The set removes duplicate senders, so the broadcast lists each id once.
            HashSet<String> ids = new HashSet<String>();
            for (int j = len - 1; j >= 0; j--) {
                IMUserMessage imUserMessage = imUserMessages[j];
                ChattingMessageModel messageModel = toChatMessageModel(imUserMessage);
                if (messageModel != null) {
                    if (!isStored(messageModel)) {
                        messageList.add(messageModel);
                        if (messageModel.getMsgSubType() == 0 && !TextUtils.isEmpty(messageModel.getFrom_user_id())) {
                            ids.add(messageModel.getFrom_user_id());
                        }
                        if (isCurrentChat(messageModel)) {
                            // Collected in the loop's order, last array element first, and not
                            // re-sorted with messageList.
                            sortMessageList.add(messageModel);
                        }
                        if (Logger.isDebugEnabled()) {
                            String messageText = (imUserMessage.m_contextstring == null ? "null" : new String(imUserMessage.m_contextstring));
                            Logger.info("read offline message fromid:" + messageModel.getFrom_user_id() + " touserid: " + messageModel.getTo_user_id() + " messageid:" + messageModel.getServerId() + " message :" + messageText);
                        }
                    }
                }
            }
            // Ascending by server id, compared explicitly rather than by subtraction, so a large
            // long difference can't overflow an int result.
            Collections.sort(messageList, new Comparator<ChattingMessageModel>() {
                @Override
                public int compare(ChattingMessageModel lhs, ChattingMessageModel rhs) {
                    return lhs.getServerId() < rhs.getServerId() ? -1 : (lhs.getServerId() == rhs.getServerId() ? 0 : 1);
                }
            });
            try {
                List<ChattingMessageModel> privateMessages = new ArrayList<ChattingMessageModel>(messageList.size());
                for (ChattingMessageModel model : messageList) {
                    if (model.getMsgSubType() == 1) {
                        groupMessageStore.saveMessage(model, true);
                    } else {
                        privateMessages.add(model);
                    }
                }
                // Private messages are saved with badges even for the open chat; for a private
                // open chat the badge is cleared right after.
                chatMessageStore.saveMessages(privateMessages, true);
                if (sortMessageList.size() > 0) {
                    // Only the first current-chat message's sub type decides: a private open chat
                    // has its badge cleared, a group one does not.
                    if (sortMessageList.get(index).getMsgSubType() == 0) {
                        chatMessageStore.clearBadge(chatTargetId);
                    }
                    if (receiveListener != null) {
                        receiveListener.onMessagesReceived(sortMessageList);
                    }
                }
                String[] idsArray = new String[ids.size()];
                idsArray = ids.toArray(idsArray);
                ids.clear();
                // Sent even when the set is empty, for example for a batch of group messages only.
                Intent intent = new Intent("action_im_receive_new_message");
                intent.putExtra("ids", idsArray);
                localBroadcastManager.sendBroadcast(intent);

                // At most one stranger broadcast per batch, however many stranger messages arrive.
                for (ChattingMessageModel model : messageList) {
                    if (model.isStranger) {
                        Intent strangerIntent = new Intent("action_im_receive_new_message_stranger");
                        localBroadcastManager.sendBroadcast(strangerIntent);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally, so a failure while saving or delivering still notifies. Only the
                // lowest-server-id new message is announced, giving one sound or vibration per
                // batch; an empty list announces nothing.
                notifyNewMessage(messageList.size() > 0 ? messageList.get(index) : null);
                messageList.clear();
            }
        }

        @Override
        public void OnLoginGroupEvent(int eventCode, long GroupID, long lastMesId, int uGroupConfig) {
            Logger.debug("OnLoginGroupEvent ：" + eventCode + "  uGroupID：" + GroupID + "  uGroupConfig：" + uGroupConfig + " uMessageID: " + lastMesId);
            // Records the group's login result (eventCode 0 means logged in), last message id and
            // config under the group id string in the shared AppInitializer.groupStats map, which
            // getGroupStat reads. Config 1 also turns the group's local no-disturb flag on; any
            // other value turns it off.
            final IMGroupStat iMGroupStat = new IMGroupStat();
            iMGroupStat.login = (eventCode == 0);
            iMGroupStat.groupId = GroupID;
            iMGroupStat.lastMesId = lastMesId;
            iMGroupStat.groupConfig = uGroupConfig;
            groupSettingsStore.setNoDisturb(GroupID, uGroupConfig == 1);// 0无 1群消息免打扰
            AppInitializer.groupStats.put(String.valueOf(GroupID), iMGroupStat);
            // Only the group open on screen reports reconnect success.
            if (reconnectListener != null && String.valueOf(GroupID).equals(chatTargetId)) {
                reconnectListener.success();
            }
        }

        @Override
        public void OnReadGroupsArray(long[] longs) {
            int length = longs.length;
            for (int i = 0; i < length; i++) {
                Logger.debug("OnReadGroupsArray ：" + longs[i]);
            }
            // Creates a table for each group id the server lists, through the private chat store.
            chatMessageStore.createGroupTables(longs);
        }

        @Override
        public void OnGroupEvent(int eventCode, long groupId) {
            Logger.debug("OnGroupEvent ：" + eventCode + "  uGroupID：" + groupId);
            // Event 0 creates the group's table; event 1 and any other code do nothing.
            switch (eventCode) {
                case 1:
                    break;
                case 0:
                    chatMessageStore.createGroupTable(String.valueOf(groupId));
                    break;
            }
        }

        @Override
        public void OnGroupConfigEvent(int eventCode, long uGroupID, int uGroupConfig) {
            Logger.debug("OnGroupConfigEvent ：" + eventCode + "  uGroupID：" + uGroupID + "  uGroupConfig：" + uGroupConfig);
            // Same mapping as on group login: config 1 turns no-disturb on, anything else off.
            groupSettingsStore.setNoDisturb(uGroupID, uGroupConfig == 1);
        }

        @Override
        public void OnGroupAsyncHisMessage(int eventcode, long uGroupID, IMUserMessage[] iMUserMessages, int uEnd) {
            Logger.debug("OnGroupAsyncHisMessage ：" + eventcode + "  uGroupID：" + uGroupID + "  uEnd：" + uEnd);
            // History is passed on only for the group now on screen and only when a history
            // listener is set; otherwise it is discarded, not stored. Messages that fail to
            // convert are left out; eventcode and uEnd pass through unchanged.
            if (!TextUtils.isEmpty(chatTargetId) && chatTargetId.equals(String.valueOf(uGroupID))) {
                if (historyListener != null) {
                    ArrayList<ChattingMessageModel> chattingMessageModels = new ArrayList<ChattingMessageModel>();
                    for (int i = 0; i < iMUserMessages.length; i++) {
                        ChattingMessageModel model = toChatMessageModel(iMUserMessages[i]);
                        if (model != null)
                            chattingMessageModels.add(model);
                    }
                    historyListener.onGroupHistory(eventcode, uGroupID, chattingMessageModels, uEnd);
                }
            }
        }

        @Override
        public void OnSendMessage(IMUserMessage imUserMessage, int nCode, int sCode) {
            ChattingMessageModel messageModel = null;
            if (imUserMessage.m_MsgSubType == 0) {
                messageModel = pendingSendMessages.get(imUserMessage.m_ClientID);
            }
            if (messageModel == null) {
                Logger.info("send message ID Reture:" + imUserMessage.m_ClientID + " send succ MessageID:" + imUserMessage.m_MessageID);
            } else {
                if (nCode == 0 && sCode == 0) {
                    Logger.info("send message ID:" + imUserMessage.m_ClientID + " send succ MessageID:" + imUserMessage.m_MessageID);
                    messageModel.setStatus(2);
                    messageModel.setServerId(imUserMessage.m_MessageID);
                    // The send listener hears only about messages of the chat now on screen;
                    // others are just updated in storage.
                    if (isCurrentChat(messageModel) && sendListener != null) {
                        sendListener.onMessageSent(messageModel);
                        Logger.info("send message ID:" + imUserMessage.m_ClientID + " send succ MessageID:" + imUserMessage.m_MessageID + "--sendListener");
                    }
                } else {
                    Logger.info("send message ID:" + imUserMessage.m_ClientID + " send fail eventcode:" + nCode + " servercode:" + sCode);
                    messageModel.setStatus(0);
                    if (isCurrentChat(messageModel) && sendListener != null) {
                        // Both codes are copied onto the model only for the open chat, so the
                        // listener can read why the send failed.
                        messageModel.nCode = nCode;
                        messageModel.sCode = sCode;
                        sendListener.onMessageSendFailed(messageModel);
                    }
                }
                chatMessageStore.updateMessage(messageModel);
                if (imUserMessage.m_MsgSubType == 0) {
                    pendingSendMessages.remove(imUserMessage.m_ClientID);
                }
            }
        }
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setSendListener(MessageSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setReceiveListener(MessageReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    public void setHistoryListener(GroupHistoryListener historyListener) {
        this.historyListener = historyListener;
    }

    public void setReconnectListener(ReconnectListener reconnectListener) {
        this.reconnectListener = reconnectListener;
    }

    /** The group's state on the chat server, null until it logged the group in. */
    public IMGroupStat getGroupStat(String groupId) {
        // Keys are group ids as decimal strings, as written by OnLoginGroupEvent.
        return AppInitializer.groupStats.get(groupId);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * This setter and setChatType together describe the chat now on screen; isCurrentChat needs
     * both to match.
     */
    public void setChatTargetId(String chatTargetId) {
        this.chatTargetId = chatTargetId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void sendMessage(ChattingMessageModel messageModel) {
        // Private messages are registered by local id before queuing, so OnSendMessage can match
        // the result. The model must already carry that id, plus numeric sender and receiver ids
        // for toUserMessage.
        if (messageModel.getMsgSubType() == 0) {
            pendingSendMessages.put(messageModel.getId(), messageModel);
        }

        sendInBackground(messageModel); // 在后台线程发送
    }

    /**
     * Runs on the executor's thread: uploads whatever the type needs, then hands the encoded
     * message to IMClient. An upload failure sets status 0, updates the store and tells the send
     * listener, whichever chat is open. Unknown types and a null model do nothing.
     */
    private class SendMessageTask implements Runnable {
        private ChattingMessageModel model;

        public SendMessageTask(ChattingMessageModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            if (model == null) {
                return;
            }

            switch (model.getType()) {
                case 0: {
                    // text msg.
                    IMClient.sendusermessage(toUserMessage(model));
                    break;
                }
                // Image: the local file is uploaded only when there is no url yet; an existing url
                // is sent as it is.
                case 1: {
                    // ensure upload the image
                    String imageUrl = model.getUrl();
                    String filePath = model.getFile_path();
                    if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(filePath)) {
                        imageUrl = ApiHelper.uploadImageForTemp(new File(filePath), "temp", 2);
                    }

                    if (TextUtils.isEmpty(imageUrl)) {
                        model.setStatus(0);
                        chatMessageStore.updateMessage(model);
                        if (sendListener != null) {
                            sendListener.onMessageSendFailed(model);
                        }
                    } else {
                        model.setUrl(imageUrl);

                        IMClient.sendusermessage(toUserMessage(model));
                    }

                    break;
                }
                // Voice: the duration string is parsed by TextFormatUtils and passed with the file
                // path. A null result counts as failure; otherwise the result becomes the message
                // url.
                case 2: {
                    boolean succeed = true;

                    // ensure upload the voice
                    String fileUri = model.getDuration();
                    fileUri = ApiHelper.taskInfoUrl(TextFormatUtils.parseDuration(fileUri), model.getFile_path());
                    if (fileUri == null) {
                        succeed = false;
                    } else {
                        model.setUrl(fileUri);
                    }

                    if (!succeed) {
                        model.setStatus(0);
                        chatMessageStore.updateMessage(model);
                        if (sendListener != null) {
                            sendListener.onMessageSendFailed(model);
                        }
                    } else {
                        IMClient.sendusermessage(toUserMessage(model));
                    }
                    break;
                }
                // Type 3 uploads the file at file_path every time, with no check for an existing
                // thumb url, and sends the result as thumb_url.
                case 3: {
                    // ensure upload the image
                    String imageUrl = ApiHelper.uploadImageForTemp(new File(model.getFile_path()), "temp", 2);

                    if (TextUtils.isEmpty(imageUrl)) {
                        model.setStatus(0);
                        chatMessageStore.updateMessage(model);
                        if (sendListener != null) {
                            sendListener.onMessageSendFailed(model);
                        }
                    } else {
                        model.setThumb_url(imageUrl);

                        IMClient.sendusermessage(toUserMessage(model));
                    }
                    break;

                }
                // Type 4 uploads the file only when there is no thumb url yet and a file path is
                // given; otherwise the message is sent with its fields as they are.
                case 4: {
                    // ensure upload the image
                    String imageUrl = model.getThumb_url();
                    String filePath = model.getFile_path();
                    if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(filePath)) {
                        imageUrl = ApiHelper.uploadImageForTemp(new File(filePath), "temp", 2);
                        if (TextUtils.isEmpty(imageUrl)) {
                            model.setStatus(0);
                            chatMessageStore.updateMessage(model);
                            if (sendListener != null) {
                                sendListener.onMessageSendFailed(model);
                            }
                        } else {
                            model.setThumb_url(imageUrl);
                            IMClient.sendusermessage(toUserMessage(model));
                        }
                    } else {
                        IMClient.sendusermessage(toUserMessage(model));
                    }
                    break;
                }
                // Sticker: nothing to upload, its url is already set.
                case 5: {
                    IMClient.sendusermessage(toUserMessage(model));

                    break;
                }
                default: {
                    return;
                }
            }
        }
    }

    private void sendInBackground(ChattingMessageModel messageModel) {
        this.executor.submit(new SendMessageTask(messageModel));
    }

    /**
     * Builds the outgoing message: ids and types go into IMUserMessage fields, and the content
     * into a JSON object encoded as UTF-8 in m_contextstring. toChatMessageModel reads the same
     * keys on the receiving side.
     */
    private IMUserMessage toUserMessage(ChattingMessageModel messageModel) {
        // set message properties.
        IMUserMessage imUserMessage = new IMUserMessage();
        imUserMessage.m_ClientID = messageModel.getId();
        // Both ids must be decimal strings; Long.valueOf throws otherwise.
        imUserMessage.m_ToUserID = Long.valueOf(messageModel.getTo_user_id());
        imUserMessage.m_FromUserID = Long.valueOf(messageModel.getFrom_user_id());
        // m_MsgType keeps the model's type, including 5, while the JSON type for 5 is written as 0
        // with subtype 1.
        imUserMessage.m_MsgType = messageModel.getType();

        imUserMessage.m_MsgSubType = messageModel.getMsgSubType();

        Map<String, Object> dataObject = new HashMap<String, Object>();
        switch (messageModel.getType()) {
            case 0:
                dataObject.put("type", "0");
                dataObject.put("text", messageModel.getText());
                break;

            case 1:
                dataObject.put("type", "1");
                dataObject.put("url", ChatMessageUtils.toRelativePhotoUrl(this, messageModel.getUrl()));
                break;

            case 2:
                dataObject.put("type", "2");
                dataObject.put("url", messageModel.getUrl());
                // The stored duration is in milliseconds and is sent in seconds: "2500" becomes
                // 2.5 and is sent as "2.5".
                double duration = Double.valueOf(messageModel.getDuration()) / 1000;  // 转为秒
                dataObject.put("duration", String.valueOf(duration));
                break;

            case 3:
                dataObject.put("type", "3");
                dataObject.put("lng", messageModel.getLng());
                dataObject.put("lat", messageModel.getLat());
                dataObject.put("text", TextFormatUtils.nullToEmpty(messageModel.getText()));
                dataObject.put("address", TextFormatUtils.nullToEmpty(messageModel.getAddress()));
                dataObject.put("thumb_url", TextFormatUtils.nullToEmpty(messageModel.getThumb_url()));
                break;

            case 4:
                dataObject.put("type", "4");
                dataObject.put("content", TextFormatUtils.nullToEmpty(messageModel.getContent()));
                dataObject.put("text", TextFormatUtils.nullToEmpty(messageModel.getText()));
                dataObject.put("url", messageModel.getUrl());

                dataObject.put("source_text", TextFormatUtils.nullToEmpty(messageModel.getSource_text()));
                dataObject.put("thumb_url", TextFormatUtils.nullToEmpty(messageModel.getThumb_url()));
                break;
            case 5:// 表情贴图：以 type 0 + subtype 1 发送
                dataObject.put("type", "0");
                dataObject.put("subtype", "1");
                dataObject.put("url", messageModel.getUrl());
                dataObject.put("thumb_url", TextFormatUtils.nullToEmpty(messageModel.getThumb_url()));
                dataObject.put("package_id", TextFormatUtils.nullToEmpty(messageModel.getEmojiPackageId()));
                dataObject.put("text", TextFormatUtils.nullToEmpty(messageModel.getText()));
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(messageModel.getNick())) {
            dataObject.put("nick", messageModel.getNick());
        }
        if (messageModel.getAtUids() != null && messageModel.getAtUids().size() > 0) {
            // Gson encodes the uid list as a JSON array.
            dataObject.put("at_uids", messageModel.getAtUids());
        }
        // 一天内的缓存位置随消息发送
        long preLocationTimestamp = LocationUtils.getLocationTime(this);
        // 24*60*60*1000 = 86,400,000 ms, so a location saved more than a day ago is not attached.
        // The cached lat and lng are sent only when both are non-empty.
        boolean isUseLocationCache = (System.currentTimeMillis() - preLocationTimestamp) < 24 * 60 * 60 * 1000;

        String locationLat = null;
        String locationLng = null;
        if (isUseLocationCache) {
            locationLat = LocationUtils.getString(this, "pre_location_lat", null);
            locationLng = LocationUtils.getString(this, "pre_location_lng", null);
        }
        if (!TextUtils.isEmpty(locationLat) && !TextUtils.isEmpty(locationLng)) {
            dataObject.put("userLat", locationLat);
            dataObject.put("userLng", locationLng);
        }
        try {
            imUserMessage.m_contextstring = gson.toJson(dataObject).getBytes("UTF-8");
        } catch (Exception e) {
        }
        dataObject.clear();

        return imUserMessage;
    }

    /**
     * Returns null for a null input or for a private message whose payload can't be parsed. A
     * group message that fails to parse is still returned, with the fields set before the failure.
     */
    private ChattingMessageModel toChatMessageModel(IMUserMessage imUserMessage) {
        if (imUserMessage == null) {
            return null;
        }
        UserPrefs.getUid(this);
        ChattingMessageModel messageModel;
        messageModel = new ChattingMessageModel();
        messageModel.setServerId(imUserMessage.m_MessageID);
        messageModel.setFrom_user_id(String.valueOf(imUserMessage.m_FromUserID));
        messageModel.setTo_user_id(String.valueOf(imUserMessage.m_ToUserID));
        // Server time is in seconds. The cast to long comes before multiplying because
        // 1,700,000,000 × 1000 would overflow int.
        messageModel.setCreate_time(((long) imUserMessage.m_MsgTime) * 1000);
        // Received messages get status 2, the same value OnSendMessage sets on a successful send.
        messageModel.setStatus(2);
        messageModel.setMsgSubType(imUserMessage.m_MsgSubType);
        try {
            String contextString = new String(imUserMessage.m_contextstring, "UTF-8");
            JSONObject messageJson = (JSONObject) new JSONTokener(contextString).nextValue();

            // A payload without "type" gets type -1 and a fixed placeholder text, and returns
            // early without nick or location.
            int type = messageJson.has("type") ? messageJson.getInt("type") : -1;
            messageModel.setType(type);
            switch (type) {
                case -1:
                    messageModel.setText("此版本不能识别此消息");
                    return messageModel;

                case 0:
                    // Type 0 with subtype 1 is a sticker and is turned back into local type 5,
                    // mirroring how toUserMessage encodes type 5.
                    if (messageJson.optInt("subtype", -1) == 1) {
                        messageModel.setType(5);// 以 5 代替，避免和 IM 的类型冲突
                        messageModel.setUrl(messageJson.optString("url", ""));
                        String imgType = messageJson.optString("thumb_url", "");
                        String packageId = messageJson.optString("package_id", "");
                        messageModel.setFile_path(resolveEmojiFilePath(packageId, imgType));
                    } else {
                        // A missing "text" key throws, which drops private messages in the catch
                        // below.
                        messageModel.setText(messageJson.getString("text"));
                    }
                    break;

                case 1:
                    // A missing url throws here, and a private message is then dropped.
                    messageModel.setUrl(ChatMessageUtils.trimImageUrl(messageJson.getString("url")));
                    break;

                case 2: // 接收的 duration 单位为秒，转为毫秒保存
                    messageModel.setUrl(messageJson.has("url") ? messageJson.getString("url") : "");
                    // Seconds to milliseconds, truncated to int: "2.5" gives "2500", and a missing
                    // duration counts as 1 second, giving "1000".
                    messageModel.setDuration(String.valueOf((int) (Double.valueOf(messageJson.has("duration") ? messageJson.getString("duration") : "1") * 1000)));
                    break;

                case 3:
                    messageModel.setLng(messageJson.has("lng") ? messageJson.getString("lng") : "");
                    messageModel.setLat(messageJson.has("lat") ? messageJson.getString("lat") : "");
                    messageModel.setText(messageJson.has("text") ? messageJson.getString("text") : "");
                    messageModel.setAddress(messageJson.has("address") ? messageJson.getString("address") : "");
                    messageModel.setThumb_url(messageJson.has("thumb_url") ? messageJson.getString("thumb_url") : "");
                    break;

                case 4:
                    messageModel.setContent(messageJson.has("content") ? messageJson.getString("content") : "");
                    messageModel.setText(messageJson.has("text") ? messageJson.getString("text") : "");
                    messageModel.setUrl(messageJson.has("url") ? messageJson.getString("url") : "");
                    messageModel.setSource_text(messageJson.has("source_text") ? messageJson.getString("source_text") : "");
                    messageModel.setThumb_url(messageJson.has("thumb_url") ? messageJson.getString("thumb_url") : "");
                    break;

                case 5: {
                    messageModel.setUrl(messageJson.optString("url", ""));
                    String imgType = messageJson.optString("thumb_url", "");
                    String packageId = messageJson.optString("package_id", "");
                    messageModel.setFile_path(resolveEmojiFilePath(packageId, imgType));
                    break;
                }
                default:

                    break;
            }
            messageModel.setNick(messageJson.optString("nick", null));
            String lat = messageJson.optString("userLat", null);
            String lng = messageJson.optString("userLng", null);
            // Location is copied unless either value is "0"; when both are absent, both stay null
            // and null is set.
            if (!"0".equals(lat) && !"0".equals(lng)) {
                messageModel.setUserLat(lat);
                messageModel.setUserLng(lng);
            }

        } catch (Exception e) {
            if (imUserMessage.m_MsgSubType != 1) {
                return null;
            }
        }
        return messageModel;
    }

    /**
     * Builds a sticker image's local path from package id and image name, returning "" when the
     * path would leave its base folder. Package ids whose parsed value exceeds 100000 point into
     * the bundled emoji assets, where any ".." segment, split on / or \, is rejected. Other ids
     * resolve under the emoji pack root, where the canonical path must stay inside the root:
     * package "12" with image "../../x.png" leaves it and yields "".
     */
    private String resolveEmojiFilePath(String packageId, String imgType) {
        String filePath = packageId + "/" + imgType;
        if (StringUtils.parseIntSafe(packageId) > 100000) {
            for (String segment : filePath.split("[/\\\\]")) {
                if ("..".equals(segment)) {
                    return "";
                }
            }
            return "file:///android_asset/emoji/" + filePath;
        }
        File root = new File(EmojiPackStorage.getPackRootDir(this), "");
        File file = new File(EmojiPackStorage.getPackRootDir(this), filePath);
        try {
            String rootPath = root.getCanonicalPath();
            // The separator is appended so a sibling folder whose name starts with the root's name
            // fails the startsWith check, e.g. "…/packs2" against root "…/packs".
            if (!rootPath.endsWith(File.separator)) {
                rootPath = rootPath + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(rootPath)) {
                return "";
            }
        } catch (IOException e) {
            // An I/O error while resolving canonical paths counts as rejection.
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * Sound and vibration for a new message, per user settings. Strangers' messages need the
     * stranger push setting, and only private messages alert here. Sound needs the setting, no
     * personal do-not-disturb for the sender, disAlert not 1, and no open chat. Vibration has the
     * same conditions except it also fires while a chat is open.
     */
    private void notifyNewMessage(ChattingMessageModel messageModel) {
        if (null == messageModel)
            return;
        if (messageModel.isStranger && !NotifyStatusPrefs.isPushStrangerMsgEnabled(this)) {// 没有开启陌生人消息不在接受
            return;
        }
        boolean mSoundEnabled = NotifyStatusPrefs.isImSoundEnabled(this);
        boolean mVibrateEnabled = NotifyStatusPrefs.isImVibrateEnabled(this);
        boolean distb = messageModel.getDisAlert() == 1;
        if (messageModel.getMsgSubType() == 0) {
            boolean isDNDCurrent = PersonalChatPrefs.isDoNotDisturb(this, messageModel.getFrom_user_id());// 个人免打扰
            if (ringtone != null && mSoundEnabled && !isDNDCurrent && this.chatTargetId == null && !distb)
                ringtone.play();
            if (vibrator != null && mVibrateEnabled && !distb && !isDNDCurrent)
                vibrator.vibrate(300);
        }
    }

    /**
     * Told when a send completes or fails. Failures reported by OnSendMessage carry nCode and
     * sCode; upload failures in SendMessageTask don't set them.
     */
    public interface MessageSendListener {
        void onMessageSent(ChattingMessageModel messageModel);

        void onMessageSendFailed(ChattingMessageModel messageModel);
    }

    /**
     * onMessageReceived gets single live messages, with a warning delivered first when there is
     * one; onMessagesReceived gets the open chat's share of an offline batch.
     */
    public interface MessageReceiveListener {
        void onMessageReceived(ChattingMessageModel messageModel);

        void onMessagesReceived(List<ChattingMessageModel> messageModels);
    }

    /**
     * Receives the open group's history as delivered by IMClient, with its event code and end
     * value passed through.
     */
    public interface GroupHistoryListener {
        void onGroupHistory(int source, long uGroupID, ArrayList<ChattingMessageModel> iMUserMessages, int uEnd);
    }

    /**
     * Connection state for the open chat. onFailure fires on login failure or network loss,
     * onDisconnect with the code of a non-zero disconnect, success when the open group logs in.
     */
    public interface ReconnectListener {
        void onFailure();

        void onDisconnect(int eventCode);

        void success();
    }

    /**
     * Login outcome. onFailed also fires on network loss, and onFailedWithCode on a non-zero
     * disconnect.
     */
    public interface LoginListener {
        void onFailed();

        void onFailedWithCode(int eventCode);

        void success();
    }
}
