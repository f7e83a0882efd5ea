package com.dratetia.support.d;

import android.content.Context;

/**
 * The settings the new-car home hands to its SDK holder d_2 at start: the application context
 * and whether debug logging is on. Built as {@code e_2.b(context).a(debug).a()}.
 */
public class e_2 {

    private final Context context;
    private final boolean debug;

    private e_2(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    public static Builder b(Context context) {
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
        public Builder a(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** The settings. */
        public e_2 a() {
            return new e_2(context, debug);
        }
    }
}
