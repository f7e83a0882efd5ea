package cn.branonex.dratetia.common.user.cache;

import android.content.Context;
import android.util.Pair;

import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.cache.userinfo.UserInfoLoader;
import cn.branonex.dratetia.chatdb.FriendsDbHelper;
import cn.branonex.dratetia.chatdb.UserInfoDao;
import cn.branonex.dratetia.model.UserInfo;

import java.util.Map;

/**
 * The users known on this device, as UserInfoLoader keeps them in the friends database: a screen reads
 * one at once, releases its pending loads when it ends, and a user whose relation changed is dropped so
 * that the next load asks the server again.
 */
public class UserCache {

    private static UserCache instance;

    private final Context context;

    private UserCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UserCache getInstance(Context context) {
        if (instance == null) {
            instance = new UserCache(context);
        }
        return instance;
    }

    /**
     * The stored user, however old, or null when the device holds none.
     */
    public UserInfo getUser(String uid) {
        Pair<java.util.List<String>, Map<String, UserInfo>> found = new UserInfoDao(context).queryUsers(-1L, uid);
        return found == null ? null : found.second.get(uid);
    }

    /**
     * Cancels the loads the screen named by tag still waits for.
     */
    public void release(String tag) {
        UserInfoLoader.getInstance(context).cancelRequests(tag);
    }

    public static void remove(String uid) {
        FriendsDbHelper.getInstance(AppInitializer.getContext()).getWritableDatabase()
                .delete("users", "uid = ?", new String[]{uid});
    }
}
