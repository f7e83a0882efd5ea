/*
 * Wraps Xiaomi push setup in a process-wide singleton. init stores the event listener, then
 * registers with MiPushClient using an id and key read from the app's manifest meta-data.
 * MiPushMessageReceiver later reads the listener back through getListener. The listener is stored
 * even when the meta-data is missing, in which case no registration happens.
 */
package com.dratetia.support.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 消息推送接口
 * 此类仅是对推送方法的封装
 */

public class PushUtil {

    private PushEventListener mListener;

    private PushUtil() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization makes that happen once even across threads.
     */
    private static class SingletonHolder {
        private static final PushUtil INSTANCE = new PushUtil();
    }

    public static PushUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取设备token
     */
    public String getDeviceToken(Context context) {
        return MiPushClient.getRegId(context);
    }

    /**
     * 获取推送平台
     */
    public int getPlatform() {
        return 2;
    }

    /**
     * 应用启动时调用
     */
    public void onAppStart(Context context) {

    }

    /**
     * 获取app推送配置
     * 直接读取AndroidManifest文件内的配置内容
     * 这里对异常进行了捕获，如果有异常会返回null
     */
    private Pair<String, String> getAppMetaData(Context context) {
        if (context == null) {
            return null;
        }
        try {
            String accessId = null;
            String accessKey = null;
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf also accepts non-string meta-data values, such as numbers the
            // manifest parser stores as numeric types, and turns them into text.
            Bundle meta = appInfo.metaData;
            if (meta != null && meta.containsKey("XIAOMI_ACCESS_ID")) {
                accessId = String.valueOf(meta.get("XIAOMI_ACCESS_ID"));
            }
            if (meta != null && meta.containsKey("XIAOMI_ACCESS_KEY")) {
                accessKey = String.valueOf(meta.get("XIAOMI_ACCESS_KEY"));
            }
            // Both values are required; if either key is missing or the lookup throws, the method
            // returns null.
            if (accessId != null && accessKey != null) {
                return new Pair<>(accessId.trim(), accessKey.trim());
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 初始化推送方式
     */
    public void init(Context context, PushEventListener listener) {
        // Stored first, so the listener is set whatever the outcome of the meta-data lookup.
        mListener = listener;
        Pair<String, String> accessConfig = getAppMetaData(context);
        if (accessConfig != null) {
            MiPushClient.registerPush(context, accessConfig.first, accessConfig.second);
        }
    }

    /**
     * 获取监听器
     */
    PushEventListener getListener() {
        return mListener;
    }

}
