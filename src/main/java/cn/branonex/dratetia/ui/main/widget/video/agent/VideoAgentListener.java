package cn.branonex.dratetia.ui.main.widget.video.agent;

/**
 * What a host hears from its {@link cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView}:
 * the mobile-data prompt, the end of the video and the player's release; and the close and
 * full-screen requests, in the two spellings the hosts use. Each has no effect unless the host
 * takes it.
 */
public interface VideoAgentListener {

    default void onMobileNetworkPrompt() {
    }

    default void onComplete() {
    }

    default void release() {
    }

    default void onClose() {
    }

    default void onEnterFullscreen() {
    }

    default void onExitFullscreen() {
    }

    default void onEnterFullScreen() {
    }

    default void onExitFullScreen() {
    }
}
