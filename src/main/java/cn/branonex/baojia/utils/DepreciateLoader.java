/*
 * Pulls the order list out of the result once, then run loops on whatever thread the caller gives
 * it and posts each line to the main thread; cancel sets a volatile flag that both the loop and
 * each posted update read.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextSwitcher;

import java.util.List;

import cn.branonex.baojia.model.JsonYicheOrderListModel;
import cn.branonex.baojia.ui.fragment.FragmentDepreciate;

/**
 * The ticker over the price-drop list: on its own thread it shows the latest orders one after
 * another in the switcher ("who asked for which car, when"), every three seconds, until cancelled
 * or the fragment is gone.
 */
public class DepreciateLoader implements Runnable {

    private static final long INTERVAL_MS = 3000;

    private final Context context;
    private final FragmentDepreciate fragment;
    private final TextSwitcher switcher;
    private final List<JsonYicheOrderListModel.YicheOrderModel> orders;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public DepreciateLoader(Context context, FragmentDepreciate fragment, TextSwitcher switcher,
                            JsonYicheOrderListModel result) {
        this.context = context;
        this.fragment = fragment;
        this.switcher = switcher;
        // The factory is set only on a switcher with no children, so a reused switcher keeps the
        // two views it already has.
        if (switcher.getChildCount() == 0) {
            switcher.setFactory(() -> new android.widget.TextView(context));
        }
        this.orders = result != null && result.getData() != null ? result.getData().getList() : null;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        // A missing or empty list ends the run at once, which also keeps the modulo below from
        // dividing by zero.
        if (orders == null || orders.isEmpty()) {
            return;
        }
        int index = 0;
        while (!cancelled && fragment.getActivity() != null) {
            // With three orders the index picks 0, 1, 2, 0, 1 and so on.
            final JsonYicheOrderListModel.YicheOrderModel order = orders.get(index % orders.size());
            main.post(() -> {
                // The flag is read again here because cancel may come after the post but before
                // the main thread runs it.
                if (!cancelled) {
                    switcher.setText(order.uname + " " + order.time + " 询问了 " + order.carname + " 的底价");
                }
            });
            index++;
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
