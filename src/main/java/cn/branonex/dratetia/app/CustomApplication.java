package cn.branonex.dratetia.app;

import android.app.Application;
import android.content.Context;

import cn.branonex.dratetia.model.Config;

import com.dratetia.support.courier.CourierManager;

/**
 * The application (named in the manifest). onCreate sets up the holders and the modules before
 * any screen opens.
 */
public class CustomApplication extends Application {

    /** The module keys of the courier index files (com.dratetia.support.courier.*CourierIndex). */
    static final String[] COURIER_MODULES = {"app", "clbaojia", "clcommunity", "CLBusinessCommon",
            "clLogin", "clchelun", "clinfo", "clfeedback", "clForum"};

    private static CustomApplication instance;

    /** While true, requests go out without the user's token. */
    private static boolean tokenDisabled;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInitializer.init(this);
        CourierManager.getInstance().init(this, COURIER_MODULES);
        CourierManager.getInstance().dispatchAppStart();
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return AppInitializer.getContext();
    }

    public static boolean isTokenDisabled() {
        return tokenDisabled;
    }

    /** The remark the user gave uid, or null. */
    public static String getRemark(String uid) {
        return AppInitializer.getCachedValue(uid);
    }

    /** True while answers to the user's questions are unread. */
    public boolean hasNewMessage() {
        return AppInitializer.timeC > 0;
    }

    public Config getAppConfig() {
        return AppInitializer.getConfig();
    }
}
