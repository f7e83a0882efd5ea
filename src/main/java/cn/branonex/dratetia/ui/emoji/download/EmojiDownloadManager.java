/*
 * Process-wide registry and executor for emoji pack downloads. submit runs each DownloadTask on a
 * single worker thread, so downloads proceed one at a time in submission order, and keeps the
 * task's Future. cancel cancels and forgets the tasks whose package name matches. Every method
 * that touches the map is synchronized on the instance.
 */
package cn.branonex.dratetia.ui.emoji.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class EmojiDownloadManager {
    private static EmojiDownloadManager instance = new EmojiDownloadManager();
    /**
     * Keys compare by identity, since DownloadTask defines no equals or hashCode.
     */
    private HashMap<DownloadTask, Future<?>> tasks = new HashMap<>();
    private ExecutorService executor;

    public interface DownloadProgressListener {
        void onProgress(String url, int progress);
    }

    private EmojiDownloadManager() {
        executor = Executors.newFixedThreadPool(1);
    }

    public static EmojiDownloadManager getInstance() {
        if (instance == null) {
            synchronized (EmojiDownloadManager.class) {
                if (instance == null) {
                    instance = new EmojiDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a copy, so callers can iterate over it while tasks are added or removed.
     */
    public synchronized List<DownloadTask> getTasks() {
        return new ArrayList<>(tasks.keySet());
    }

    public synchronized void submit(DownloadTask task) {
        Future<?> future = executor.submit(task);
        tasks.put(task, future);
    }

    /**
     * The argument is compared with each task's getPackageName(), and a matching future that is
     * not yet cancelled is cancelled with interruption. Only the last matching task is removed
     * from the map.
     */
    public synchronized void cancel(String url) {
        DownloadTask presentTask = null;
        for (Map.Entry<DownloadTask, Future<?>> entry : tasks.entrySet()) {
            if (url.equals(entry.getKey().getPackageName())) {
                Future<?> future = entry.getValue();
                presentTask = entry.getKey();
                if (future != null && !future.isCancelled()) {
                    future.cancel(true);
                }
            }
        }
        if (presentTask != null) {
            tasks.remove(presentTask);
        }
    }
}
