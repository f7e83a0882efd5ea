package cn.branonex.dratetia.ui.forum.video.widget.exception;

/**
 * Why a video cannot be posted yet: the transcoder's message and code (0 while it still runs).
 */
public class VideoException extends Exception {

    private int code;

    public VideoException(String message) {
        super(message);
    }

    public VideoException setCode(int code) {
        this.code = code;
        return this;
    }

    public int getCode() {
        return code;
    }
}
