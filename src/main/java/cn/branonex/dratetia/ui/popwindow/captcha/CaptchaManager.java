package cn.branonex.dratetia.ui.popwindow.captcha;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The callbacks of the captcha pages, by the key that a page is started with: the page hands its
 * answer (with the captcha's cookie) or its cancel to the callback under its key, which is then
 * forgotten.
 */
public final class CaptchaManager {

    public interface Callback {
        void onSubmit(String cookie, String captcha);

        void onCancel();
    }

    private static final CaptchaManager INSTANCE = new CaptchaManager();

    private final Map<String, Callback> callbacks = new ConcurrentHashMap<>();

    public static CaptchaManager getInstance() {
        return INSTANCE;
    }

    public void put(String key, Callback callback) {
        callbacks.put(key, callback);
    }

    public void submit(String key, String cookie, String captcha) {
        Callback callback = key == null ? null : callbacks.remove(key);
        if (callback != null) {
            callback.onSubmit(cookie, captcha);
        }
    }

    public void cancel(String key) {
        Callback callback = key == null ? null : callbacks.remove(key);
        if (callback != null) {
            callback.onCancel();
        }
    }
}
