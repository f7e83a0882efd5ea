/*
 * Plays a short sound from a raw resource, and only while the device ringer is in normal mode. The
 * constructor checks the ringer and prepares a MediaPlayer. playBeep starts it, completion rewinds
 * it for the next play, and an error either finishes the activity or rebuilds the player. close
 * releases it. The methods that change the player or the enabled flag are synchronized on this
 * instance.
 */
package cn.branonex.dratetia.ui.carcard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.branonex.dratetia.R;

import java.io.Closeable;
import java.io.IOException;

public class BeepManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = BeepManager.class.getSimpleName();

    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private boolean beepEnabled;

    public BeepManager(Activity activity) {
        this.activity = activity;
        this.mediaPlayer = null;
        updateBeepState();
    }

    private static boolean isRingerNormal(SharedPreferences prefs, Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate modes both return false and disable the beep.
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    private synchronized void updateBeepState() {
        Activity activity = this.activity;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.beepEnabled = isRingerNormal(prefs, activity);
        // The player is created only once; an existing one is kept.
        if (this.beepEnabled && this.mediaPlayer == null) {
            // The volume keys then adjust the music stream, which is the stream the player uses.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.mediaPlayer = createPlayer(activity);
        }
    }

    public synchronized void playBeep() {
        // Does nothing when the beep is disabled or the player could not be prepared.
        if (beepEnabled && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds so that the next start plays from the beginning.
        mp.seekTo(0);
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // A dead media server finishes the activity; any other error releases the player and
        // builds a fresh one if the ringer still allows it.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            activity.finish();
        } else {
            mp.release();
            mediaPlayer = null;
            updateBeepState();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }

    private MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.rawscan);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // The descriptor is closed as soon as the data source is set.
                file.close();
            }
            mediaPlayer.setVolume(0.1f, 0.1f);
            // prepare runs synchronously, so the player is ready to start when it is returned.
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            // On failure the player is released and null is returned, which makes playBeep skip.
            mediaPlayer.release();
            return null;
        }
    }
}
