package cn.branonex.common.video;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's native MP4 engine (libVideoFile.so, which can't be had): playback runs on
 * the platform's MediaPlayer and reports to the event sink by the method names the native engine
 * calls (OnPlayerBeginEvent, OnPlayerEndEvent, OnPlayerErrEvent, OnPlayerFrameEvent); file info comes
 * from MediaMetadataRetriever; a "transcode" copies the file unchanged (reporting begin, progress and
 * end to the callback's OnBeginEvent/OnProcessEvent/OnEndEvent/OnErrEvent). Camera recording has no
 * encoder here: its calls are accepted and record nothing.
 */
public final class VideoFile {
    /** Play flags: bit 0x100 loops, bit 0x1000 plays without sound (4353 and 4097 as the app passes them). */
    private static final int FLAG_LOOP = 0x100;
    private static final int FLAG_SILENT = 0x1000;

    private static Object eventSink;
    private static int nextId = 1;
    private static final Map<Integer, MediaPlayer> players = new HashMap<>();
    private static volatile boolean transcodeCancelled;

    private VideoFile() {
    }

    /** There is no native engine behind this class. */
    public static boolean isNative() {
        return false;
    }

    public static synchronized int initPlayMP4File(int count, Object sink, int reserved) {
        eventSink = sink;
        return 0;
    }

    /** Starts a file on the surface; returns its play id (above 0), or -1 when it can't be opened. */
    public static synchronized int startPlayMP4File(String path, Surface surface, int flags) {
        final int id = nextId++;
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            if (surface != null) player.setSurface(surface);
            player.setLooping((flags & FLAG_LOOP) != 0);
            if ((flags & FLAG_SILENT) != 0) player.setVolume(0f, 0f);
            player.setOnPreparedListener(mp -> {
                mp.start();
                send("OnPlayerBeginEvent", id);
                send("OnPlayerFrameEvent", id);
            });
            player.setOnCompletionListener(mp -> send("OnPlayerEndEvent", id));
            player.setOnErrorListener((mp, what, extra) -> {
                send("OnPlayerErrEvent", id);
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
            return -1;
        }
        players.put(id, player);
        return id;
    }

    public static synchronized int stopPlayMP4File(int playId, int reserved) {
        MediaPlayer player = players.remove(playId);
        if (player == null) return -1;
        player.release();
        return 0;
    }

    public static synchronized int stopAllPlayMP4File(int reserved) {
        for (MediaPlayer p : players.values()) p.release();
        players.clear();
        return 0;
    }

    public static synchronized int cleanPlayMP4File() {
        stopAllPlayMP4File(0);
        eventSink = null;
        return 0;
    }

    /** {width, height, duration in ms}, or null when the file can't be read. */
    public static int[] getPlayMP4FileInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return new int[]{
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))};
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Copies input to output on a thread of its own; returns 0 when started, -1 when the input is missing. */
    public static int startTranscodeMP4File(final String input, final String output, final Object callback, int width, int height) {
        final File in = new File(input);
        if (!in.isFile()) return -1;
        transcodeCancelled = false;
        new Thread(() -> {
            call(callback, "OnBeginEvent", new Class[]{int.class, int.class, int.class, long.class, byte[].class}, 0, 0, 0, in.length(), null);
            try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(output)) {
                byte[] buf = new byte[64 * 1024];
                long done = 0, total = Math.max(1, in.length());
                int n;
                while ((n = is.read(buf)) > 0) {
                    if (transcodeCancelled) throw new IOException("cancelled");
                    os.write(buf, 0, n);
                    done += n;
                    call(callback, "OnProcessEvent", new Class[]{int.class}, (int) (done * 100 / total));
                }
                call(callback, "OnEndEvent", new Class[]{int.class}, 2);
            } catch (IOException e) {
                call(callback, "OnErrEvent", new Class[]{int.class}, -1);
            }
        }).start();
        return 0;
    }

    public static int closeTranscodeMP4File() {
        transcodeCancelled = true;
        return 0;
    }

    // Recording: no encoder stands in, so these accept the calls and keep nothing.
    public static int initRecordMP4File(int width, int height, int frameRate, int reserved) {
        return 0;
    }

    public static int setZoomInfoRecordMP4File(int width, int height, int rotation) {
        return 0;
    }

    public static int startRecordMP4File(String path, int a, int b) {
        return 0;
    }

    public static int startAudioRecordMP4File() {
        return 0;
    }

    public static int stopAudioRecordMP4File() {
        return 0;
    }

    public static int stopRecordMP4File() {
        return 0;
    }

    public static int cleanRecordMP4File() {
        return 0;
    }

    public static int writeRecordMP4FileVideoFrame(byte[] data) {
        return 0;
    }

    public static int startPreview(Surface surface) {
        return 0;
    }

    public static int writePreviewVideoFrame(byte[] data) {
        return 0;
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void send(String event, int id) {
        Object sink;
        synchronized (VideoFile.class) {
            sink = eventSink;
        }
        call(sink, event, new Class[]{int.class}, id);
    }

    /** Calls a sink's method by name, as the native engine does through JNI. */
    private static void call(Object target, String name, Class<?>[] types, Object... args) {
        if (target == null) return;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                m.invoke(target, args);
                return;
            } catch (NoSuchMethodException ignored) {
            } catch (Exception e) {
                return;
            }
        }
    }
}
