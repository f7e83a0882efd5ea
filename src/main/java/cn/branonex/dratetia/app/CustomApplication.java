package cn.branonex.dratetia.app;

import android.app.Application;
import android.content.Context;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CommonSystemParams;
import cn.branonex.dratetia.api.interceptor.LogInterceptor;
import cn.branonex.dratetia.api.interceptor.RequestStatInterceptor;
import cn.branonex.dratetia.extra.receiver.LoginStateReceiver;
import cn.branonex.dratetia.extra.send.SendCallbackRegistrar;
import cn.branonex.dratetia.model.Config;

import com.dratetia.clshare.core.ShareChecker;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dratetia.clshare.core.ShareManager;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cltrack.TrackAPI;
import com.dratetia.support.config.ConfigManager;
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

    /** The data layer's parameters and interceptors are process-wide: added once. */
    private static boolean networkSetUp;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInitializer.init(this);
        com.dratetia.support.download.DownloadConfig.getInstance().init(this);
        Fresco.initialize(this);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
        setUpNetwork();
        TrackAPI.getInstance().init(this);
        ConfigManager.getInstance().init(this);
        CourierManager.getInstance().init(this, COURIER_MODULES);
        ShareManager.getInstance().init(new ShareChecker(this)
                .setWechatAppId(getString(R.string.share_wechat_app_id))
                .setQqAppId(getString(R.string.share_qq_app_id))
                .setWeiboAppKey(getString(R.string.share_weibo_app_key), getString(R.string.share_weibo_redirect_url)));
        com.dratetia.clpay.sdk.ClPayManager.getInstance().setWechatAppId(getString(R.string.share_wechat_app_id));
        LoginStateReceiver.getInstance();
        SendCallbackRegistrar.INSTANCE.registerCallbacks(this);
        PushHelper.init2(this);
        CourierManager.getInstance().dispatchAppStart();
    }

    private void setUpNetwork() {
        CLData.init(this);
        synchronized (CustomApplication.class) {
            if (networkSetUp) {
                return;
            }
            networkSetUp = true;
        }
        CLData.setSystemParams(new CommonSystemParams());
        CLData.addInterceptor(new RequestStatInterceptor(this));
        CLData.addInterceptor(new LogInterceptor());
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    /** The signed-in user that the register and login flows hand over. */
    private cn.branonex.dratetia.model.User user;

    public void setUser(cn.branonex.dratetia.model.User user) {
        this.user = user;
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
