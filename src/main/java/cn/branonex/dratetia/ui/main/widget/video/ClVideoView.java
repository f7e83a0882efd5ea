/*
 * Wraps one MediaPlayer at a time on this TextureView: play() releases any old player, builds a
 * new one, wires its callbacks to the listener and prepares asynchronously, and the end of
 * preparation starts playback. setState keeps the state field and the listener's
 * onPlayerStateChanged in step. A main-looper Handler reports progress every 500 ms while playing.
 * The Surface lives with the texture and reaches the player whichever of play() or texture
 * creation comes last; leaving the window releases everything.
 */
package cn.branonex.dratetia.ui.main.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * The video surface of {@link ClVideoPlayerView}: plays a URL with the platform's MediaPlayer on a
 * TextureView and reports each step to its {@link PlayerEventListener}.
 */
public class ClVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = -1;

    /**
     * Milliseconds between progress reports, about two a second.
     */
    private static final long PROGRESS_INTERVAL = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Surface surface;
    private PlayerEventListener listener;
    private int state = STATE_IDLE;
    private boolean prepared;
    private boolean startedOnce;

    /**
     * Reschedules itself only while a player exists and the state is PLAYING; a pause, completion
     * or error ends the loop at the next tick without removing it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && state == STATE_PLAYING) {
                if (listener != null) {
                    listener.onPlayProgress(player.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public ClVideoView(Context context) {
        this(context, null);
    }

    public ClVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setMediaPlayerListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /** Loads the URL and starts it once prepared. */
    public void play(String url) {
        // Drops any previous player and its pending ticks first, so only one player exists at a
        // time.
        releasePlayer();
        player = new MediaPlayer();
        prepared = false;
        // Reset so the new source reports onVideoStarted again on its first start.
        startedOnce = false;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Starts as soon as preparation ends; there is no prepared but waiting state.
                start();
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (listener != null) {
                    listener.onBufferProgress(percent);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        listener.onBufferingStart();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        // The end of buffering is reported as playback running again, like a
                        // resume.
                        listener.onVideoStart();
                    }
                }
                return false;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED, 0);
                if (listener != null) {
                    listener.onVideoCompleted();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // what is the MediaPlayer error code handed to the listener; returning true marks
                // the error handled, so the completion listener is not called after it.
                setState(STATE_ERROR, what);
                return true;
            }
        });
        // If the texture is already there the surface is set now; otherwise
        // onSurfaceTextureAvailable sets it later.
        if (surface != null) {
            player.setSurface(surface);
        }
        setState(STATE_PREPARING, 0);
        if (listener != null) {
            listener.onLoadingStart();
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            setState(STATE_ERROR, 0);
        }
    }

    public void start() {
        // Before preparation ends this does nothing; the prepared callback calls it again.
        if (player == null || !prepared) {
            return;
        }
        player.start();
        setState(STATE_PLAYING, 0);
        if (listener != null) {
            // onVideoStarted fires only on the first start of a source, onVideoStart on every
            // start including resumes.
            if (!startedOnce) {
                listener.onVideoStarted();
            }
            listener.onVideoStart();
        }
        startedOnce = true;
        // Removes any pending tick before posting, so repeated starts never run two loops.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pause() {
        // Only a prepared, playing player is paused, so a second pause does nothing.
        if (player != null && prepared && state == STATE_PLAYING) {
            player.pause();
            setState(STATE_PAUSED, 0);
            if (listener != null) {
                listener.onPlaybackPaused();
            }
        }
    }

    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        }
    }

    public boolean isPrepared() {
        return player != null && prepared;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public int getCurrentPosition() {
        // Returns 0 until prepared, for example during STATE_PREPARING.
        return isPrepared() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    /**
     * Ends in STATE_IDLE and tells the listener even when no player existed.
     */
    public void release() {
        releasePlayer();
        setState(STATE_IDLE, 0);
        if (listener != null) {
            listener.onPlayerIdle();
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void setState(int newState, int error) {
        state = newState;
        if (listener != null) {
            listener.onPlayerStateChanged(newState, error);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Kept so that a player created later by play() can be given it.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback and frees the player once the view leaves the window.
        release();
    }
}
