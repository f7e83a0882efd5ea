package com.dratetia.libraries.clforum.utils;

import android.content.Context;
import android.net.Uri;

/**
 * The forum module's links. The app's DeepLinkRouter routes every forum link (topics, forums,
 * information) before the courier asks the modules, and the module has no routes of its own
 * (ClForumCourierIndex), so a link that reaches it is not the forum's: it declines it.
 */
public final class SchemeHandler {

    private SchemeHandler() {
    }

    /** Whether the forum module opened a screen for the link: never, see above. */
    public static boolean handle(Context context, Uri uri) {
        return false;
    }
}
