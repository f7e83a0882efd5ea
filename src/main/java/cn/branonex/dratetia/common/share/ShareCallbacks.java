package cn.branonex.dratetia.common.share;

/**
 * The share outcome per platform under the name the forum and information screens use: the same
 * listener as {@link ShareCallback.ShareListener}.
 */
public class ShareCallbacks {

    public interface ShareListener extends ShareCallback.ShareListener {
    }
}
