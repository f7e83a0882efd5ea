/*
 * Re-runs an attach step whenever the bound root view lays out or scrolls. startObserving binds an
 * activity and a root view (its own or a given one) into the shared context and rootView fields
 * and registers layout and scroll listeners. Each callback queues a task on TaskExecutor's worker
 * thread, and that task posts attach back to the main looper. stopObserving clears the binding and
 * removes the listeners, and subclasses override attach to change what is registered.
 */
package com.dratetia.support.cltrack.attach;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dratetia.support.cltrack.TaskExecutor;
import com.dratetia.support.cltrack.exception.TrackException;
import com.dratetia.support.cltrack.listener.SensorsDataPrivate;
import com.tencent.bugly.crashreport.CrashReport;

public class RootViewAttacher {
    /**
     * Package-visible so that subclasses such as RootViewAttach can read them; both are null
     * before startObserving and after a matching stopObserving.
     */
    Context context;
    View rootView;


    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            notifyLayoutChanged();
        }
    };

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            notifyLayoutChanged();
        }
    };

    private Runnable attachTask = new Runnable() {
        @Override
        public void run() {
            // Posting to the main looper means attach always runs on the main thread, even though
            // this task runs on the worker.
            mainHandler.post(attachOnMain);
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Runnable attachOnMain = new Runnable() {
        @Override
        public void run() {
            // stopObserving can clear the binding between posting and running, so a callback that
            // arrives after stop does nothing.
            if (context == null || rootView == null) {
                return;
            }
            attach();
        }
    };

    private void bindActivity(Activity activity) {
        this.context = activity;
        this.rootView = SensorsDataPrivate.getRootView(activity);
    }

    protected void attach() {
        try {
            SensorsDataPrivate.attachRootView(context, rootView);
        } catch (Exception e) {
            e.printStackTrace();
            //上传一个异常...
            CrashReport.postCatchedException(new TrackException("attach rootView failed", e));
        }
    }

    private void bindViews(Activity activity, View view) {
        this.context = activity;
        this.rootView = view;
    }

    private void unbindActivity(Activity activity) {
        // Clears only when the same activity is bound, so stopping an older activity after another
        // was started keeps the newer binding.
        if (context == activity) {
            context = null;
            rootView = null;
        }
    }

    /**
     * 开始接收全局布局变更监听
     */
    public void startObserving(Activity activity) {
        bindActivity(activity);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        rootView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    /**
     * 停止接收全局布局变更监听
     */
    public void stopObserving(Activity activity) {
        // Must be called on the instance that started observing, because removal matches these
        // exact listener objects; the root view is looked up again, since the field may already be
        // cleared.
        unbindActivity(activity);
        View rootView = SensorsDataPrivate.getRootView(activity);
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        rootView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    /**
     * 开始接收指定根视图的全局布局变更监听
     */
    public void startObserving(Activity activity, View rootView) {
        bindViews(activity, rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        rootView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    /**
     * 停止接收指定根视图的全局布局变更监听
     */
    public void stopObserving(Activity activity, View rootView) {
        unbindActivity(activity);
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        rootView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    private void notifyLayoutChanged() {
        TaskExecutor.execute(attachTask);
    }
}
