/*
 * Process-wide store that maps string keys to click listeners, so a dialog activity that receives
 * only a key through its Intent can find and run the callback.
 */
package cn.branonex.dratetia.ui.popwindow.common;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class DialogClickListenerRegistry {

    private static final Object lock = new Object();
    private static DialogClickListenerRegistry instance = null;
    private Map<String, View.OnClickListener> listeners;

    private DialogClickListenerRegistry() {
        listeners = new HashMap<>();
    }

    /**
     * Created lazily; the second null check inside the lock keeps two threads from each building
     * an instance.
     */
    public static DialogClickListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DialogClickListenerRegistry();
                }
            }
        }
        return instance;
    }


    /**
     * 删除监听器
     */
    public void removeListener(String key) {
        // Null or empty keys are ignored.
        if (!TextUtils.isEmpty(key)) {
            listeners.remove(key);
        }
    }


    /**
     * 获取监听器以便弹窗执行回调
     */
    public View.OnClickListener getListener(String key) {
        // Returns null when nothing is stored under the key.
        return listeners.get(key);
    }

}
