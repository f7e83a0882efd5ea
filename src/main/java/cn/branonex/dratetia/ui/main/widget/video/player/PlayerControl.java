/*
 * Declares the three playback operations a player exposes: pause, release and play.
 */
package cn.branonex.dratetia.ui.main.widget.video.player;

/**
 * 播放器控制接口
 */
public interface PlayerControl {
    void pause();
    void release();
    void play();
}
