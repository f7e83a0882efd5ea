package cn.branonex.dratetia.app;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sends (posts, replies) still under way, each under the id it was added with. A cancelled or
 * cleared send is told through its Runnable.
 */
public class SendManager {

    private final Map<Integer, Runnable> pending = new LinkedHashMap<>();
    private int nextId;

    /** Adds a send; onCancel runs if it is cancelled before finish. Returns its id. */
    public synchronized int add(Runnable onCancel) {
        int id = nextId++;
        pending.put(id, onCancel);
        return id;
    }

    public synchronized void finish(int requestId) {
        pending.remove(requestId);
    }

    public synchronized int getPendingCount() {
        return pending.size();
    }

    public void cancel(int requestId) {
        Runnable onCancel;
        synchronized (this) {
            onCancel = pending.remove(requestId);
        }
        if (onCancel != null) {
            onCancel.run();
        }
    }

    public void clear() {
        Runnable[] all;
        synchronized (this) {
            all = pending.values().toArray(new Runnable[0]);
            pending.clear();
        }
        for (Runnable onCancel : all) {
            if (onCancel != null) {
                onCancel.run();
            }
        }
    }
}
