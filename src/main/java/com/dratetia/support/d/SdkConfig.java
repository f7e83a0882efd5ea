package com.dratetia.support.d;

import android.content.Context;

/**
 * The settings the new-car home hands to its SDK holder SdkManager at start: the application
 * context and whether debug logging is on. Built as {@code SdkConfig.builder(context).setDebug(debug).build()}.
 */
public class SdkConfig {

    private final Context context;
    private final boolean debug;

    private SdkConfig(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private final Context context;
        private boolean debug;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** Debug logging on or off. */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** The settings. */
        public SdkConfig build() {
            return new SdkConfig(context, debug);
        }
    }
}
