/*
 * Keeps one Task per URL in tasks while it is queued or running, and the last known DownloadStatus
 * per URL in statuses. start either reports an existing file at once, joins a running task, or
 * submits a new one. A task streams the body to a .tmp file and renames it on success. Each event
 * is posted through dispatch to the main looper, reaching shared listeners first and then the
 * task's own.
 */
package com.dratetia.support.downloader;

import android.os.Handler;
import android.os.Looper;

import com.dratetia.support.download.DownloadConfig;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.download.naming.FileNameGenerator;
import com.dratetia.support.downloader.listener.DownloadListener;
import com.dratetia.support.downloader.status.DownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over HTTP into the download folder, one file per address (named by
 * FileNameGenerator), three at a time. A finished file is kept and answers later requests at once.
 * Listeners added with addListener hear every download; a listener given with a request hears
 * that one only. Events arrive on the main thread.
 */
public class DownloadManager {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile DownloadManager instance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Further tasks wait in the executor's queue with status WAITING.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FileNameGenerator nameGenerator = new FileNameGenerator();
    /**
     * Copy-on-write lists let dispatch iterate on the main thread while other threads add or
     * remove listeners.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by URL. An entry lives from start until the task completes, fails or is cancelled; it
     * decides both joining and whether getCachedFile treats a file as finished.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    /**
     * Entries are only ever overwritten, never removed, so a finished or failed status outlives
     * its task.
     */
    private final Map<String, DownloadStatus> statuses = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
        // Also detaches it from every live task, so per-request listeners stop hearing events.
        for (Task task : tasks.values()) {
            task.listeners.remove(listener);
        }
    }

    public void download(String url) {
        start(url, null);
    }

    public void download(String url, DownloadListener listener) {
        start(url, listener);
    }

    public void start(String url, DownloadListener listener) {
        start(new DownloadInfo(url, DownloadConfig.getInstance().getDownloadDir()), listener);
    }

    public void start(DownloadInfo info, DownloadListener listener) {
        String url = info.getUrl();
        if (url == null || url.isEmpty()) {
            return;
        }
        if (info.getFileName() == null) {
            info.setFileName(nameGenerator.generate(url));
        }
        File file = info.getFile();
        // A non-empty file under the generated name counts as done: shared listeners and the
        // caller's own get onComplete, and no request is made.
        if (file.exists() && file.length() > 0) {
            statuses.put(url, DownloadStatus.COMPLETED);
            dispatchComplete(info, file, listener == null ? null : singleton(listener));
            return;
        }
        Task running = tasks.get(url);
        // A second request for a URL already queued or running only adds its listener, so it hears
        // that task's events.
        if (running != null) {
            if (listener != null) {
                running.listeners.add(listener);
            }
            return;
        }
        Task task = new Task(info);
        if (listener != null) {
            task.listeners.add(listener);
        }
        // Registered before submit, so a request arriving while the task waits joins it instead of
        // starting a second download.
        tasks.put(url, task);
        statuses.put(url, DownloadStatus.WAITING);
        task.future = executor.submit(task);
    }

    public void cancel(String url) {
        // Removing the task first frees the URL, so a later start submits a fresh download.
        Task task = url == null ? null : tasks.remove(url);
        if (task != null) {
            // The flag makes run stop at its next read and stay silent on failure. Cancelling the
            // call aborts a blocked network read, and future.cancel interrupts or dequeues the
            // task.
            task.cancelled = true;
            if (task.call != null) {
                task.call.cancel();
            }
            if (task.future != null) {
                task.future.cancel(true);
            }
            statuses.put(url, DownloadStatus.PAUSED);
            dispatch(task, l -> l.onPause(task.info));
        }
    }

    public DownloadStatus getStatus(String url) {
        if (url == null) {
            return DownloadStatus.NONE;
        }
        DownloadStatus status = statuses.get(url);
        // With no recorded status, a non-empty file under the generated name still reports
        // COMPLETED, for example one left from an earlier run of the app.
        if (status == null) {
            File file = fileOf(url);
            return file.exists() && file.length() > 0 ? DownloadStatus.COMPLETED : DownloadStatus.NONE;
        }
        return status;
    }

    /** The file a download of url is saved to, finished or not. */
    public File getFile(String url) {
        return fileOf(url);
    }

    /** The file of a finished download of url, or null. */
    public File getCachedFile(String url) {
        if (url == null) {
            return null;
        }
        File file = fileOf(url);
        // A file whose URL still has an entry in tasks is reported as not yet finished.
        return file.exists() && file.length() > 0 && !tasks.containsKey(url) ? file : null;
    }

    public File getDownloadedFile(String url) {
        return getCachedFile(url);
    }

    private File fileOf(String url) {
        return new File(DownloadConfig.getInstance().getDownloadDir(), nameGenerator.generate(url));
    }

    private static List<DownloadListener> singleton(DownloadListener listener) {
        List<DownloadListener> list = new CopyOnWriteArrayList<>();
        list.add(listener);
        return list;
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private void dispatch(Task task, Event event) {
        dispatch(task.listeners, event);
    }

    /**
     * The shared list is read when the runnable runs, not when it is posted. Own listeners that
     * are also registered globally are skipped, so each hears an event once.
     */
    private void dispatch(final List<DownloadListener> own, final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listeners) {
                    event.send(l);
                }
                if (own != null) {
                    for (DownloadListener l : own) {
                        if (!listeners.contains(l)) {
                            event.send(l);
                        }
                    }
                }
            }
        });
    }

    private void dispatchComplete(final DownloadInfo info, final File file, List<DownloadListener> own) {
        dispatch(own, l -> l.onComplete(info, file));
    }

    private final class Task implements Runnable {
        final DownloadInfo info;
        final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * volatile because cancel sets these from another thread while run reads them on a worker.
         */
        volatile boolean cancelled;
        volatile Call call;
        Future<?> future;

        Task(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            String url = info.getUrl();
            statuses.put(url, DownloadStatus.RUNNING);
            dispatch(this, l -> l.onStart(info));
            File target = info.getFile();
            // Writing to a .tmp sibling means the target name appears only once the whole body is
            // in, which is what start and getCachedFile test.
            File temp = new File(target.getPath() + ".tmp");
            try {
                File dir = target.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                call = client.newCall(new Request.Builder().url(url).build());
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new DownloadError(response.code(), "HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new DownloadError(response.code(), "empty body");
                    }
                    long total = body.contentLength();
                    info.setTotal(total);
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        long loaded = 0;
                        long lastReport = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            // A cancelled task returns without further events; cancel has already
                            // sent onPause.
                            if (cancelled) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            loaded += n;
                            info.setLoaded(loaded);
                            // Progress posts at most once per 64 KiB, plus when the count reaches
                            // total; for example, a 200 KiB body reports at 64, 128, 192 and 200
                            // KiB.
                            if (loaded - lastReport >= 64 * 1024 || loaded == total) {
                                lastReport = loaded;
                                // Copied to a final local because the lambda runs later on the
                                // main thread while loaded keeps changing.
                                final long now = loaded;
                                dispatch(this, l -> l.onProgress(info, now, total));
                            }
                        }
                    }
                }
                // Cancel may land after the last read, so it is checked again before the file is
                // moved into place.
                if (cancelled) {
                    return;
                }
                if (!temp.renameTo(target)) {
                    throw new DownloadError(0, "cannot move " + temp + " to " + target);
                }
                statuses.put(url, DownloadStatus.COMPLETED);
                tasks.remove(url);
                // Completion goes to the task's listeners as they stand now, including any that
                // joined while it ran.
                dispatchComplete(info, target, listeners);
            } catch (DownloadError e) {
                fail(temp, e);
            } catch (IOException | RuntimeException e) {
                // Other failures are wrapped through DownloadError's second constructor, which
                // sets code 0.
                fail(temp, new DownloadError(e.getMessage(), e));
            }
        }

        private void fail(File temp, final DownloadError error) {
            temp.delete();
            // A cancelled task deletes its temp file but sends no error, leaving the PAUSED status
            // set by cancel.
            if (cancelled) {
                return;
            }
            statuses.put(info.getUrl(), DownloadStatus.FAILED);
            tasks.remove(info.getUrl());
            dispatch(this, l -> l.onError(info, error));
        }
    }
}
