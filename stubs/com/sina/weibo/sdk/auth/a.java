// Stand-in for the Weibo SDK's access-token keeper (com.sina.weibo.sdk.auth.a under the name the
// code uses): Weibo sign-in cannot be had here, so no token is ever kept.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public final class a {
    private a() {
    }

    /** The kept token: none. */
    public static Object b(Context context) {
        return null;
    }

    /** Clears the kept token. */
    public static void a(Context context) {
    }
}
