/*
 * Reports taps and value changes on app views as analytics events. initWithFilter registers
 * activity lifecycle callbacks. Every resume of an accepted activity starts the shared
 * RootViewAttacher observing it and every pause stops it, while FloatTracker hears resumes and
 * destroys of every activity. attach walks a view tree depth first, reads Android's private
 * listener fields by reflection and replaces each listener it finds with a tracking wrapper around
 * it. The track methods build a property map (screen, view path, type, text, optional ids) and
 * hand it with an event name to report.
 */
package com.dratetia.support.cltrack.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.cltrack.R;
import com.dratetia.support.cltrack.attach.RootViewAttacher;
import com.dratetia.support.cltrack.listener.filter.ActivityFilter;
import com.dratetia.support.cltrack.service.FloatTracker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The click tracking behind TrackAPI. For every page it shows (that the filter accepts) it wraps
 * the listeners of the page's views in the Tracking*Listener classes, again whenever the layout
 * changes, so each click reaches trackViewOnClick / trackAdapterViewOnClick after the app's own
 * listener ran. A click is reported to the analytics SDK as event "$AppClick" with the page, the
 * view's path and its text.
 */
public final class SensorsDataPrivate {

    /**
     * Event name for clicks and value changes, sent by trackViewOnClick and, through it,
     * trackAdapterViewOnClick.
     */
    static final String EVENT_CLICK = "$AppClick";
    /**
     * Event name for views reported as seen by trackFragmentView and trackActivityView.
     */
    static final String EVENT_VIEW = "$AppViewTrack";

    /**
     * Set by initWithFilter; a null filter accepts every activity.
     */
    private static ActivityFilter activityFilter;
    /**
     * Fallback context for report when it is given a null context; null until initWithFilter runs.
     */
    private static Context appContext;
    /**
     * One attacher shared by all activities; its start and stop calls follow each accepted
     * activity's resume and pause.
     */
    private static final RootViewAttacher attacher = new RootViewAttacher();

    private SensorsDataPrivate() {
    }

    public static void init(Application application) {
        // No filter, so every activity is tracked.
        initWithFilter(application, null);
    }

    public static void initWithFilter(Application application, ActivityFilter filter) {
        activityFilter = filter;
        appContext = application.getApplicationContext();
        // Each call registers another set of callbacks, so calling this twice makes every hook run
        // twice; a later call also replaces the filter and context.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // FloatTracker is told about every resumed activity before the filter is checked,
                // whether the filter accepts it or not.
                FloatTracker.getInstance().onActivityResumed(activity);
                if (accepts(activity)) {
                    attacher.startObserving(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (accepts(activity)) {
                    // Observation stops on pause and starts again on the next resume, so a page in
                    // the background is not rewrapped.
                    attacher.stopObserving(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                FloatTracker.getInstance().onActivityDestroyed(activity);
            }
        });
    }

    private static boolean accepts(Activity activity) {
        return activityFilter == null || activityFilter.accept(activity);
    }

    /** The activity's content view group (the decor view's content frame). */
    public static ViewGroup getRootView(Activity activity) {
        // android.R.id.content is the frame holding the views given to setContentView; if it is
        // missing or not a group, the whole decor view is used instead.
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /** Wraps the listeners of every view under rootView; clicks are reported without page ids. */
    public static void attachRootView(Context context, View rootView) {
        // context is not used; only the tree under rootView is walked, and a null props means no
        // page or element ids are reported.
        attach(rootView, null);
    }

    /** As attachRootView, each click reported with the given page and element ids. */
    public static void attachElementRootView(Context context, View rootView, String pageId, String elementId) {
        attach(rootView, new Pair<>(pageId, elementId));
    }

    /**
     * Depth first: a view's own listeners are wrapped before its children's, and every descendant
     * gets the same ids.
     */
    private static void attach(View view, Pair<String, String> props) {
        if (view == null) {
            return;
        }
        wrapListeners(view, props);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i), props);
            }
        }
    }

    private static void wrapListeners(View view, Pair<String, String> props) {
        // Reflection on a private framework field; when the field is absent or access is refused,
        // read gives null and the click listener stays unwrapped.
        Object listenerInfo = read(View.class, view, "mListenerInfo");
        if (listenerInfo != null) {
            Object click = read(listenerInfo.getClass(), listenerInfo, "mOnClickListener");
            // A listener that is already a TrackListenerBase is skipped rather than wrapped again.
            if (click instanceof View.OnClickListener && !(click instanceof TrackListenerBase)) {
                view.setOnClickListener(new TrackingClickListener((View.OnClickListener) click, props));
            }
        }
        // The checked, rating and seek branches are exclusive, tested in this order;
        // CompoundButton covers check boxes, switches and radio buttons.
        if (view instanceof CompoundButton) {
            Object listener = read(CompoundButton.class, view, "mOnCheckedChangeListener");
            if (listener instanceof CompoundButton.OnCheckedChangeListener && !(listener instanceof TrackListenerBase)) {
                ((CompoundButton) view).setOnCheckedChangeListener(
                        new TrackingCheckedChangeListener((CompoundButton.OnCheckedChangeListener) listener, props));
            }
        } else if (view instanceof RadioGroup) {
            Object listener = read(RadioGroup.class, view, "mOnCheckedChangeListener");
            if (listener instanceof RadioGroup.OnCheckedChangeListener && !(listener instanceof TrackListenerBase)) {
                ((RadioGroup) view).setOnCheckedChangeListener(
                        new TrackingRadioGroupListener((RadioGroup.OnCheckedChangeListener) listener, props));
            }
        } else if (view instanceof RatingBar) {
            // RatingBar exposes its listener through a public getter, so no reflection is needed
            // here, as with the AdapterView listeners below.
            RatingBar.OnRatingBarChangeListener listener = ((RatingBar) view).getOnRatingBarChangeListener();
            if (listener != null && !(listener instanceof TrackListenerBase)) {
                ((RatingBar) view).setOnRatingBarChangeListener(new TrackingRatingBarListener(listener, props));
            }
        } else if (view instanceof SeekBar) {
            Object listener = read(SeekBar.class, view, "mOnSeekBarChangeListener");
            if (listener instanceof SeekBar.OnSeekBarChangeListener && !(listener instanceof TrackListenerBase)) {
                ((SeekBar) view).setOnSeekBarChangeListener(
                        new TrackingSeekBarListener((SeekBar.OnSeekBarChangeListener) listener, props));
            }
        }
        // ExpandableListView is itself an AdapterView, so it is tested first; its item click and
        // item selection listeners are then not wrapped.
        if (view instanceof ExpandableListView) {
            ExpandableListView list = (ExpandableListView) view;
            Object child = read(ExpandableListView.class, list, "mOnChildClickListener");
            if (child instanceof ExpandableListView.OnChildClickListener && !(child instanceof TrackListenerBase)) {
                list.setOnChildClickListener(new TrackingChildClickListener((ExpandableListView.OnChildClickListener) child, props));
            }
            Object group = read(ExpandableListView.class, list, "mOnGroupClickListener");
            if (group instanceof ExpandableListView.OnGroupClickListener && !(group instanceof TrackListenerBase)) {
                list.setOnGroupClickListener(new TrackingGroupClickListener((ExpandableListView.OnGroupClickListener) group, props));
            }
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            AdapterView.OnItemClickListener click = list.getOnItemClickListener();
            if (click != null && !(click instanceof TrackListenerBase)) {
                list.setOnItemClickListener(new TrackingItemClickListener(click, props));
            }
            AdapterView.OnItemSelectedListener selected = list.getOnItemSelectedListener();
            if (selected != null && !(selected instanceof TrackListenerBase)) {
                list.setOnItemSelectedListener(new TrackingItemSelectedListener(selected, props));
            }
        }
    }

    /**
     * Looks only at fields declared on owner itself, not inherited ones; any failure (missing
     * field, refused access) returns null, which every caller treats as no listener.
     */
    private static Object read(Class<?> owner, Object target, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reports a click on view. */
    public static void trackViewOnClick(View view, String pageId, String elementId) {
        if (view == null) {
            return;
        }
        // Uses the view's own context, from which properties finds the activity for the screen
        // name.
        report(view.getContext(), EVENT_CLICK, properties(view, pageId, elementId));
    }

    /** Reports a click on an item of the list view (or a change of its selection). */
    public static void trackAdapterViewOnClick(AdapterView<?> parent, String pageId, String elementId) {
        // The path and properties describe the list itself, not the clicked item.
        trackViewOnClick(parent, pageId, elementId);
    }

    /** Reports that view of fragment was seen, as event with label. */
    public static void trackFragmentView(Fragment fragment, View view, String event, String label) {
        Map<String, Object> props = properties(view, null, null);
        // The fragment's class name overwrites the activity name that properties put in.
        props.put("$screen_name", fragment.getClass().getName());
        props.put("event", event);
        props.put("label", label);
        report(view.getContext(), EVENT_VIEW, props);
    }

    /** Reports that view of activity was seen, as event with label. */
    public static void trackActivityView(Activity activity, View view, String event, String label) {
        // Same shape as trackFragmentView, but the activity is passed as the context and its class
        // name is the screen name.
        Map<String, Object> props = properties(view, null, null);
        props.put("$screen_name", activity.getClass().getName());
        props.put("event", event);
        props.put("label", label);
        report(activity, EVENT_VIEW, props);
    }

    /**
     * Adds to eventArray one entry for each clickable view under rootView whose box lies between
     * the top and bottom y coordinates: its path and its box in dp.
     */
    public static void collectEvents(ViewGroup rootView, List<Object> eventArray, int top, int bottom, DisplayMetrics dm) {
        // Depth first over visible children; an invisible or gone view is skipped together with
        // its whole subtree.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            Rect box = new Rect();
            // getGlobalVisibleRect fills box with the visible part in screen pixels and returns
            // false when nothing shows; the box must lie wholly between top and bottom.
            if (child.isClickable() && child.getGlobalVisibleRect(box) && box.top >= top && box.bottom <= bottom) {
                Map<String, Object> entry = new HashMap<>();
                entry.put("path", viewPath(child));
                // Pixels are divided by density to give dp: with density 2.0, a box whose left
                // edge is 300 gives x 150.0.
                entry.put("x", box.left / dm.density);
                entry.put("y", box.top / dm.density);
                entry.put("width", box.width() / dm.density);
                entry.put("height", box.height() / dm.density);
                eventArray.add(entry);
            }
            // Children are searched whether or not the parent was clickable, so clickable views
            // inside a clickable group are each added.
            if (child instanceof ViewGroup) {
                collectEvents((ViewGroup) child, eventArray, top, bottom, dm);
            }
        }
    }

    private static Map<String, Object> properties(View view, String pageId, String elementId) {
        Map<String, Object> props = new HashMap<>();
        // activityOf unwraps the context; a view whose context leads to no activity gets an empty
        // screen name.
        Activity activity = activityOf(view.getContext());
        props.put("$screen_name", activity != null ? activity.getClass().getName() : "");
        props.put("$element_path", viewPath(view));
        props.put("$element_type", view.getClass().getName());
        // Text is added only for TextViews (buttons included) whose text is not empty.
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            props.put("$element_content", ((TextView) view).getText().toString());
        }
        if (pageId != null) {
            props.put("page_id", pageId);
        }
        if (elementId != null) {
            props.put("element_id", elementId);
        }
        return props;
    }

    /**
     * The view's path from the page's root: "Class[index]" for each level, joined by "/", with the
     * id's name last. A String set by TrackAPI.modifyPath replaces it; inside a list the item's
     * position is written "-" unless the list's path is marked not to be modified.
     */
    static String viewPath(View view) {
        // A String tag under cl_track replaces the whole path; any other non-null tag, on a list,
        // only marks it to keep item positions.
        Object custom = view.getTag(R.id.cl_track);
        if (custom instanceof String) {
            return (String) custom;
        }
        StringBuilder path = new StringBuilder();
        View current = view;
        // Walks up from the view and inserts each level in front, so the result reads from the
        // root down.
        while (current != null) {
            ViewParent parent = current.getParent();
            String index;
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                boolean list = group instanceof AdapterView || group instanceof RecyclerView;
                boolean keepPosition = group.getTag(R.id.cl_track) != null && !(group.getTag(R.id.cl_track) instanceof String);
                // Example: a TextView at index 2 in a LinearLayout that is a RecyclerView item
                // gets .../LinearLayout[-]/TextView[2], so every item of the list shares one path.
                index = list && !keepPosition ? "-" : String.valueOf(group.indexOfChild(current));
            } else {
                // A view whose parent is not a ViewGroup (the top of the window) gets index 0.
                index = "0";
            }
            path.insert(0, "/" + current.getClass().getSimpleName() + "[" + index + "]");
            // Stops after writing the content frame, so paths start there rather than at the decor
            // view; a detached tree stops at its top view.
            if (current.getId() == android.R.id.content || !(parent instanceof View)) {
                break;
            }
            current = (View) parent;
        }
        // The #name suffix is added for the view itself only, never for its ancestors.
        if (view.getId() != View.NO_ID) {
            try {
                path.append("#").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                // an id made in code has no name
            }
        }
        return path.toString();
    }

    private static Activity activityOf(Context context) {
        // Follows base contexts through wrappers until an Activity is found; reaching a context
        // that is not a wrapper, such as the application's base, ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void report(Context context, String event, Map<String, Object> props) {
        // A null context falls back to the application context kept by initWithFilter, which is
        // still null before init.
        f.a.a.b.a(context != null ? context : appContext, event, props);
    }
}
