package cn.branonex.dratetia.app;

import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCarInfo;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.chatdb.PostTagDao;
import cn.branonex.dratetia.db.ChatDao;
import cn.branonex.dratetia.model.group.IMGroupStat;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import com.branonex.libries.send.courier.CourierHub;
import com.branonex.libries.send.db.DraftDb;
import cn.branonex.dratetia.model.Config;
import com.dratetia.support.config.ConfigManager;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application-wide holder: the application context, set once by CustomApplication.onCreate,
 * the shared stores, and the counters and caches the screens read and write from anywhere.
 */
public class AppInitializer {

    private static final AppInitializer instance = new AppInitializer();

    private static Context context;
    private static SendManager sendManager;
    private static PostTagDao tagStore;
    private static ChattingDao sharedManager;
    /** Each group's state on the chat server (logged in, do-not-disturb), by group id, as the IM service last heard it. */
    public static final Map<String, IMGroupStat> groupStats = new ConcurrentHashMap<>();
    private static cn.branonex.dratetia.db.CarInfoDao carInfoDao;
    private static BisCarInfo carInfo;

    /** The tids of the topics opened in this run (the community's set), which the topic lists grey out. */
    public static final java.util.Set<String> readTopicIds = com.dratetia.libraries.clcommunity.CommunityContext.Companion.readTopicIds();

    /** Set once the analytics SDK has started; until then events are also logged locally. */
    public static boolean sdkInitialized;

    /** Last notify times from the message count: ask (A), group (B), activity (D); C is the unread ask answers. */
    public static long timeA;
    public static long timeB;
    public static long timeC;
    public static long timeD;
    /** The GIF emoji update time the server reported last. */
    public static long latestBadgeVersion;

    /** Completed tasks (A) and new fans (B): together the mine tab's badge. */
    public static int initFlagA;
    public static int initFlagB;
    public static int rewardCount;
    public static int friendCount;
    public static int taskListFlag;
    /** Days (in steps of two) the forum admin reminder has gone without an answer. */
    public static int channelMode;

    /** The user's remarks (备注) for other users, by uid. */
    public static final Map<String, String> stringCache = new ConcurrentHashMap<>();

    public static AppInitializer getInstance() {
        return instance;
    }

    /** The stores made so far belong to the previous context and are made again on next use. */
    public static synchronized void init(Application application) {
        context = application.getApplicationContext();
        sharedManager = null;
        tagStore = null;
        carInfoDao = null;
        carInfo = null;
    }

    public static Context getContext() {
        return context;
    }

    /** The violation query's cars and query cities. */
    public static synchronized cn.branonex.dratetia.db.CarInfoDao getCarInfoDao() {
        if (carInfoDao == null) {
            carInfoDao = new cn.branonex.dratetia.db.CarInfoDao(context);
        }
        return carInfoDao;
    }

    /** The car the violation query's car form is filling in; a new one once cleared. */
    public static synchronized BisCarInfo getCarInfo() {
        if (carInfo == null) {
            carInfo = new BisCarInfo();
        }
        return carInfo;
    }

    public static synchronized void setCarInfo(BisCarInfo info) {
        carInfo = info;
    }

    public static synchronized void clearCarInfo() {
        carInfo = null;
    }

    /**
     * The app settings the server sends: the @ limit is the common config's sq_max_at_count (the
     * one the topic library's composer reads); null while none is loaded.
     */
    public static Config getConfig() {
        String atMax = ConfigManager.getInstance().getString("sq_max_at_count");
        if (TextUtils.isEmpty(atMax) || !TextUtils.isDigitsOnly(atMax)) {
            return null;
        }
        Config config = new Config();
        config.setAt_max_num(Integer.parseInt(atMax));
        return config;
    }

    public static boolean isDebugBuild() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The remark the user gave uid, or null. */
    public static String getCachedValue(String uid) {
        return uid == null ? null : stringCache.get(uid);
    }

    /** True when the server's GIF emoji update time differs from the one the user has seen. */
    public static boolean hasNewGifEmojiBadge() {
        if (latestBadgeVersion <= 0) {
            return false;
        }
        String seen = CommonStatusPrefs.getString2(context, "gif_emoji_update_badge");
        return !TextUtils.equals(seen, String.valueOf(latestBadgeVersion));
    }

    public static synchronized SendManager getSendManager() {
        if (sendManager == null) {
            sendManager = new SendManager();
        }
        return sendManager;
    }

    /** The official post tags saved on the device. */
    public static synchronized PostTagDao getTagStore() {
        if (tagStore == null) {
            tagStore = new PostTagDao(context);
        }
        return tagStore;
    }

    /** The same tag store, under the name the tag refresh service uses. */
    public static PostTagDao getDratetiaManager() {
        return getTagStore();
    }

    /** The chat database of the logged-in user (messages, sessions, badges). */
    public static synchronized ChattingDao getSharedManager() {
        if (sharedManager == null) {
            sharedManager = new ChattingDao(context);
        }
        return sharedManager;
    }

    /** The group chats' store of the logged-in user. */
    public static ChatDao getChatDao() {
        return new ChatDao(context);
    }

    /** Clears the unread badge of a session (a user, or a system session such as "-3"). */
    public void clearUnreadCount(String userId) {
        getSharedManager().clearBadge(userId);
    }

    public void updateMessage(ChattingMessageModel message) {
        getSharedManager().updateMessage(message);
    }

    /** The drafts of posts and replies on the device (the send library's draft database). */
    public static DraftDb getDraftDb() {
        return CourierHub.getDraftDb(context);
    }

    /** The same draft database, under the name the car card uses. */
    public static DraftDb getDraftManager() {
        return getDraftDb();
    }

    /** The same draft database, under the name the topic composer uses. */
    public static DraftDb getDraftDao() {
        return getDraftDb();
    }
}
