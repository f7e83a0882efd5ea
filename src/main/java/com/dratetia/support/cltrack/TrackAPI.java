/*
 * Exposes the library as a lazily created singleton. Its init overloads start SensorsDataPrivate,
 * either plain or with an activity filter, and hand extra parameters to the FloatTracker
 * singleton. The other methods tag views under the R.id.cl_track key or forward explicit view
 * tracking for an activity or fragment.
 */
package com.dratetia.support.cltrack;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.cltrack.listener.SensorsDataPrivate;
import com.dratetia.support.cltrack.listener.filter.ActivityFilter;
import com.dratetia.support.cltrack.service.FloatTracker;

import java.util.Map;

@Keep
public class TrackAPI {
    private static final Object mLock = new Object();
    private static TrackAPI INSTANCE;

    private TrackAPI() {

    }

    @Keep
    public static TrackAPI getInstance(){
        // The lock means concurrent first calls create only one instance; every later call also
        // takes the lock before returning it.
        synchronized (mLock) {
            if (INSTANCE == null) {
                INSTANCE = new TrackAPI();
            }
        }
        return INSTANCE;
    }

    public void init(Application application) {
        SensorsDataPrivate.init(application);
    }

    public void init(Application application,Map<String, String> params) {
        SensorsDataPrivate.init(application);
        FloatTracker.getInstance().addParams(params);
    }

    public void init(Application application, Map<String, String> params, ActivityFilter filter) {
        SensorsDataPrivate.initWithFilter(application, filter);
        FloatTracker.getInstance().addParams(params);
    }

    /**
     * Stores path as the view's tag under R.id.cl_track; doNotModifyPath writes the same key, so
     * whichever call runs last wins.
     */
    public void modifyPath(View v, String path) {
        v.setTag(R.id.cl_track, path);
    }

    /**
     * A fresh Object, not a String, goes under the same tag key and replaces any path set by
     * modifyPath.
     */
    public void doNotModifyPath(RecyclerView view) {
        view.setTag(R.id.cl_track, new Object());
    }

    public void doNotModifyPath(AdapterView view) {
        view.setTag(R.id.cl_track, new Object());
    }

    public void trackView(Fragment fragment, View v, String event, String label) {
        SensorsDataPrivate.trackFragmentView(fragment, v, event, label);
    }

    public void trackView(Activity activity, View v, String event, String label) {
        SensorsDataPrivate.trackActivityView(activity, v, event, label);
    }
}
