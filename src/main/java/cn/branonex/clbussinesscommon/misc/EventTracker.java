/*
 * Reports an event, dropping it when the context is null: in debug builds it writes the tag and
 * message to logcat, then passes the context, the tag and a map of the message to 1.0 to
 * f.a.a.b.a.
 */
package cn.branonex.clbussinesscommon.misc;

import android.content.Context;
import android.util.Log;

import androidx.annotation.RestrictTo;

import com.dratetia.support.clutils.utils.Logger;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EventTracker {

    public static void logEvent(Context context, String tag, String message) {
        if (context == null) {
            return;
        }

        if (Logger.isDebug()) {
            Log.i("事件", tag + " - " + message);
        }

        HashMap<String, Double> map = new HashMap<>();
        map.put(message, 1.0d);

        f.a.a.b.a(context, tag, map);
    }
}
