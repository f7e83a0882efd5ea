package com.dratetia.support.clutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Tells whether a screen (or the screen behind a context or fragment) is gone, so late callbacks
 * leave it alone.
 */
public class ActivityUtils {

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True when the activity is null, finishing or destroyed. */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True when the context is null or belongs to a finishing or destroyed activity; a context of
     * no activity (the application's) is never destroyed.
     */
    public static boolean isDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = activityOf(context);
        return activity != null && isDestroyed(activity);
    }

    /** True when the fragment is null, not added, or its activity is gone. */
    public static boolean isDestroyed(androidx.fragment.app.Fragment fragment) {
        return fragment == null || !fragment.isAdded() || fragment.isDetached() || isDestroyed(fragment.getActivity());
    }

    public static boolean isDestroyed(android.support.v4.app.Fragment fragment) {
        return fragment == null || !fragment.isAdded() || fragment.isDetached() || isDestroyed(fragment.getActivity());
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isDestroyed(activity);
    }

    public static boolean isActivityInvalid(Context context) {
        return isDestroyed(context);
    }

    public static boolean isInvalidActivity(Activity activity) {
        return isDestroyed(activity);
    }

    public static boolean isInvalidActivity(Context context) {
        return isDestroyed(context);
    }

    public static boolean isActivityFinished(Activity activity) {
        return isDestroyed(activity);
    }

    public static boolean isActivityFinished(Context context) {
        return isDestroyed(context);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isDestroyed(activity);
    }

    public static boolean isActivityDestroyed(Context context) {
        return isDestroyed(context);
    }

    public static boolean isFinishing(Activity activity) {
        return isDestroyed(activity);
    }

    public static boolean isFragmentInvalid(androidx.fragment.app.Fragment fragment) {
        return isDestroyed(fragment);
    }

    public static boolean isFragmentInvalid(android.support.v4.app.Fragment fragment) {
        return isDestroyed(fragment);
    }
}
