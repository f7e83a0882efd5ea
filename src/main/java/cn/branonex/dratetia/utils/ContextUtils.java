/*
 * Tells whether an Activity, Fragment or any Context can no longer be used for UI work, unwrapping
 * wrappers until an Activity or Application is reached.
 */
package cn.branonex.dratetia.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

/**
 * Description：Context工具类
 */
public class ContextUtils {

    /**
     * 判断Activity是否结束或者挂了
     */
    public static boolean isActivityDead(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        if (activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * 判断Fragment是否挂了
     */
    public static boolean isFragmentDead(Fragment fragment) {
        // A fragment with no host activity, such as one not yet attached or already detached,
        // counts as dead.
        if (fragment == null || fragment.getActivity() == null) {
            return true;
        }
        return isActivityDead(fragment.getActivity());
    }

    /**
     * 判断Context是否挂了
     */
    public static boolean isContextDead(Context context) {
        // Order matters: Application and Activity are themselves ContextWrappers, so they are
        // tested before the generic branch. Any other wrapper is unwrapped through getBaseContext,
        // and a context of none of these kinds counts as alive.
        if (context instanceof Application) {
            return false;
        } else if (context instanceof Activity) {
            return isActivityDead((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            return isContextDead(wrapper.getBaseContext());
        }
        return false;
    }
}
