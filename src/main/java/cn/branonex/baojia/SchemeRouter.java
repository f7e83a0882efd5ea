package cn.branonex.baojia;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import cn.branonex.baojia.ui.fragment.follow.MulitTypeFollowkActivity;

/**
 * The quote part's links (autopaiwz://baojia/...), which its courier server is asked to open. The tree
 * names one: the car tab's garage, baojia/follow/, the user's cars (followed first). Others are left
 * to the other modules.
 */
public final class SchemeRouter {

    private SchemeRouter() {
    }

    public static boolean route(Context context, Uri uri) {
        List<String> path = uri.getPathSegments();
        if ("baojia".equals(uri.getHost()) && !path.isEmpty() && "follow".equals(path.get(0))) {
            MulitTypeFollowkActivity.Companion.start(context, 0);
            return true;
        }
        return false;
    }
}
