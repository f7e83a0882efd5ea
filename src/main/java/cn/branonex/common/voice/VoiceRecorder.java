/*
 * Drives Android's MediaRecorder and MediaPlayer through one shared instance, keeping at most one
 * recorder and one player in fields where null means idle. A start call tears down what is
 * running, prepares and starts the new object, stores it with its listener, and posts a 100 ms
 * tick on the main-looper handler that feeds level or position to the listener until the field is
 * cleared. Stop paths clear the field and listener first, then stop and release, then report end
 * or error. Call init first so genericRecordFile uses the app cache.
 */
package cn.branonex.common.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.branonex.common.voice.listener.VoicePlayListener;
import cn.branonex.common.voice.listener.VoiceRecordListener;

import java.io.File;
import java.io.IOException;

/**
 * Records voice messages (format 0: AMR narrow band; any other: AAC) and plays them back, one
 * recording and one playback at a time. Starting a new one ends the one running.
 */
public class VoiceRecorder {

    /**
     * startRecord tests only FORMAT_AMR, so any other value, FORMAT_AAC included, records AAC in
     * an MPEG-4 container; playback only hands the format back to the listener.
     */
    public static final int FORMAT_AMR = 0;
    public static final int FORMAT_AAC = 1;
    /**
     * ERROR_START is reported when setup or prepare fails before anything runs, ERROR_RUNTIME when
     * stop fails or the player reports an error.
     */
    public static final int ERROR_START = 1;
    public static final int ERROR_RUNTIME = 2;

    private static final long TICK_MS = 100;
    private static final VoiceRecorder INSTANCE = new VoiceRecorder();

    /**
     * Bound to the main looper, so both tick runnables run on the main thread whichever thread
     * started them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    private MediaRecorder recorder;
    private VoiceRecordListener recordListener;
    private int recordFormat;
    /**
     * Elapsed-realtime mark taken after start succeeds; started at 5000 and stopped at 8200 gives
     * a 3200 ms length.
     */
    private long recordStart;
    /**
     * Holds the last level computed, returned unchanged once recording stops.
     */
    private int recordLevel;

    private MediaPlayer player;
    private VoicePlayListener playListener;
    private int playFormat;

    public static VoiceRecorder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A new file for a recording, in the voice folder of the cache. */
    public File genericRecordFile() {
        // Without init the context is null and the JVM temp folder is used instead.
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".amr");
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public boolean isPlaying() {
        return player != null;
    }

    /** The input level of the recording running, 0-100. */
    public int getRecordLevel() {
        if (recorder != null) {
            try {
                // Scales the peak amplitude since the last call (0-32767) to 0-100 with integer
                // division, e.g. 16384 gives 1638400/32767 = 50; a recorder in a bad state throws,
                // which reads as level 0.
                recordLevel = Math.min(100, recorder.getMaxAmplitude() * 100 / 32767);
            } catch (RuntimeException e) {
                recordLevel = 0;
            }
        }
        return recordLevel;
    }

    public boolean startRecord(int format, String path, VoiceRecordListener listener) {
        // Stopping both keeps recording and playback from overlapping, and the old listener hears
        // its end before the new one begins.
        stopRecord();
        stopPlay();
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (format == FORMAT_AMR) {
                r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } else {
                r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            r.setOutputFile(path);
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            // The half-built recorder is released and no field is set, so isRecording stays false.
            r.release();
            if (listener != null) {
                listener.OnRecordErrEvent(format, ERROR_START);
            }
            return false;
        }
        // Fields are set only once start has succeeded.
        recorder = r;
        recordListener = listener;
        recordFormat = format;
        recordStart = SystemClock.elapsedRealtime();
        recordLevel = 0;
        if (listener != null) {
            listener.OnRecordBeginEvent(format);
        }
        handler.postDelayed(recordTick, TICK_MS);
        return true;
    }

    private final Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            // A tick already queued when stopRecord ran finds recorder null and stops
            // rescheduling.
            if (recorder == null) {
                return;
            }
            if (recordListener != null) {
                recordListener.OnRecordProcessEvent(getRecordLevel());
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    /** Ends the recording; the listener hears its length, or an error if it could not be saved. */
    public void stopRecord() {
        MediaRecorder r = recorder;
        if (r == null) {
            return;
        }
        // Clearing the field first makes a repeated or nested call return at the null check.
        recorder = null;
        handler.removeCallbacks(recordTick);
        VoiceRecordListener listener = recordListener;
        recordListener = null;
        // Length is taken before stop, so time spent stopping is not counted.
        int length = (int) (SystemClock.elapsedRealtime() - recordStart);
        boolean saved = true;
        try {
            // MediaRecorder.stop throws when no valid audio was captured, such as a stop right
            // after start; the recording then counts as not saved.
            r.stop();
        } catch (RuntimeException e) {
            saved = false;
        } finally {
            r.release();
        }
        if (listener != null) {
            if (saved) {
                listener.OnRecordEndEvent(recordFormat, length);
            } else {
                listener.OnRecordErrEvent(recordFormat, ERROR_RUNTIME);
            }
        }
    }

    public boolean startPlay(int format, String path, VoicePlayListener listener) {
        // Only the previous playback is stopped; a running recording carries on.
        stopPlay();
        MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(path);
            p.prepare();
        } catch (IOException | RuntimeException e) {
            p.release();
            if (listener != null) {
                listener.OnPlayErrEvent(format, ERROR_START);
            }
            return false;
        }
        player = p;
        playListener = listener;
        playFormat = format;
        // Listeners are set after the fields so finishPlay finds the player.
        p.setOnCompletionListener(mp -> finishPlay(false));
        // Returning true marks the error handled, so the completion listener is not also called.
        p.setOnErrorListener((mp, what, extra) -> {
            finishPlay(true);
            return true;
        });
        p.start();
        if (listener != null) {
            listener.OnPlayBeginEvent(format);
        }
        handler.postDelayed(playTick, TICK_MS);
        return true;
    }

    private final Runnable playTick = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            if (playListener != null) {
                playListener.OnPlayProcessEvent(player.getCurrentPosition());
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public void stopPlay() {
        finishPlay(false);
    }

    /**
     * Shared end path for stopPlay and completion (error false) and player errors (true).
     */
    private void finishPlay(boolean error) {
        MediaPlayer p = player;
        if (p == null) {
            return;
        }
        player = null;
        handler.removeCallbacks(playTick);
        VoicePlayListener listener = playListener;
        playListener = null;
        int played;
        try {
            // The position is read before stop; if either call throws, 0 is reported as the length
            // played.
            played = p.getCurrentPosition();
            p.stop();
        } catch (RuntimeException e) {
            played = 0;
        }
        p.release();
        if (listener != null) {
            if (error) {
                listener.OnPlayErrEvent(playFormat, ERROR_RUNTIME);
            } else {
                listener.OnPlayEndEvent(playFormat, played);
            }
        }
    }

    /** Ends recording and playback. */
    public void destory() {
        stopRecord();
        stopPlay();
    }
}
