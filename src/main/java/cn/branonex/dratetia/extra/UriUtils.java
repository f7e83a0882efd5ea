package cn.branonex.dratetia.extra;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Small helpers for links and id lists that may hold nulls.
 */
public class UriUtils {

    /** The query names of a hierarchical uri; none for an opaque one (mailto:...). */
    public static Set<String> getQueryParameterNames(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return Collections.emptySet();
        }
        return uri.getQueryParameterNames();
    }

    /** The query value, or null when the uri is opaque or lacks it. */
    public static String getQueryParameterOrNull(Uri uri, String name) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(name);
    }

    /** The ids without the null entries, in their order. */
    public static String[] filterNonNull(String[] ids) {
        List<String> kept = new ArrayList<>();
        for (String id : ids) {
            if (id != null) {
                kept.add(id);
            }
        }
        return kept.toArray(new String[0]);
    }
}
