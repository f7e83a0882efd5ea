/*
 * Holds the application-wide values that CourierManager.init fills once at startup: the
 * Application and its context, the manifest's identity and channel meta-data, the package name and
 * the version code. Each setter keeps only the first value it sees and logs a warning for any
 * later one. null, or 0 for the version, marks a value as unset. Each getter returns its value, or
 * logs an error and returns null when init has not run yet, so code that may run early must handle
 * null.
 */
package com.dratetia.support.courier;

import android.app.Application;
import android.content.Context;

public final class AppConfig {

    private Context context = null;
    private Application application = null;
    private String appName = null;
    private String packageName = null;
    /**
     * getVersionCode also returns 0 when the package lookup fails, so in that case this field
     * stays open to a later setAppVersion.
     */
    private int appVersion = 0;
    /**
     * After init this holds "" rather than null when the manifest lacks the key, so a later
     * setChannel is ignored even then.
     */
    private String channel = null;

    public AppConfig() {
    }

    public Context getAppContext() {
        if (context != null) {
            return context;
        } else {
            CourierLog.error("please set appContext before get it!");
        }
        return null;
    }

    /** The same as getAppContext, under the name the modules call. */
    public Context getContext() {
        return getAppContext();
    }

    /** The application identity, under the name some modules call. */
    public String getAppId() {
        return getAppName();
    }

    /** The distribution channel from the manifest's meta-data; "" when it names none. */
    public String getChannel() {
        if (channel != null) {
            return channel;
        } else {
            CourierLog.error("please set channel before get it!");
        }
        return null;
    }

    /**
     * If the first call passes null, the field stays unset and the next call with a value still
     * takes effect.
     */
    void setChannel(String channel) {
        if (this.channel == null) {
            this.channel = channel;
        } else {
            CourierLog.warn("channel has been set before, ignore.");
        }
    }

    public String getAppName() {
        if (appName != null) {
            return appName;
        } else {
            CourierLog.error("please set appName before get it!");
        }
        return null;
    }

    public Application getApplication() {
        if (application != null) {
            return application;
        } else {
            CourierLog.error("please set application before get it!");
        }
        return null;
    }

    public String getPackageName() {
        if (packageName != null) {
            return packageName;
        } else {
            CourierLog.error("please set packageName before get it!");
        }
        return null;
    }

    void setAppContext(Context appContext) {
        if (this.context == null) {
            this.context = appContext;
        } else {
            CourierLog.warn("appContext has been set before, ignore.");
        }
    }

    void setPackageName(String packageName) {
        if (this.packageName == null) {
            this.packageName = packageName;
        } else {
            CourierLog.warn("packageName has been set before, ignore.");
        }
    }

    /**
     * Unlike the other setters this one is public, so code outside this package can set the
     * application before init; init's own call is then ignored with a warning.
     */
    public void setApplication(Application application) {
        if (this.application == null) {
            this.application = application;
        } else {
            CourierLog.warn("application has been set before, ignore.");
        }
    }

    void setAppName(String appName) {
        if (this.appName == null) {
            this.appName = appName;
        } else {
            CourierLog.warn("appName has been set before, ignore.");
        }
    }

    void setAppVersion(int appVersion) {
        if (this.appVersion == 0) {
            this.appVersion = appVersion;
        } else {
            CourierLog.warn("appVersion has been set before, ignore.");
        }
    }
}
