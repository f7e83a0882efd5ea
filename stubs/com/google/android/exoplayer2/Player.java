package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's {@code Player} (ExoPlayer is not served on Maven Central): the members
 * the app's video pager uses. The app's implementation plays on the platform's MediaPlayer.
 */
public interface Player {
    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    long getCurrentPosition();

    long getDuration();

    void release();
}
