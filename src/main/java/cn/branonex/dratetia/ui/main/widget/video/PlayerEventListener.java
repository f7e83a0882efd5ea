package cn.branonex.dratetia.ui.main.widget.video;

/**
 * What a {@link ClVideoView} reports while it plays, on the main thread.
 */
public interface PlayerEventListener {

    /** Nothing is loaded (released, or before the first play). */
    void onPlayerIdle();

    /** A source is being prepared. */
    void onLoadingStart();

    /** Playback runs (first start, resume, or end of buffering). */
    void onVideoStart();

    void onPlaybackPaused();

    /** How much of the source is buffered, in percent. */
    void onBufferProgress(int percent);

    /** The playing position in milliseconds, about twice a second. */
    void onPlayProgress(int currentPosition);

    void onBufferingStart();

    /** The prepared source started for the first time. */
    void onVideoStarted();

    void onVideoCompleted();

    void onVideoSizeChanged(int width, int height);

    /** A state of {@link ClVideoView} (STATE_*) and, for STATE_ERROR, the player's error code. */
    void onPlayerStateChanged(int state, int error);
}
