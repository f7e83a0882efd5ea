package cn.branonex.dratetia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.branonex.dratetia.model.intercept.InterceptTaskModel;
import cn.branonex.dratetia.ui.forum.TaskDialogActivity;

/**
 * Runs while the home screen is open (MainActivity starts and stops it) and shows the task tips
 * that server replies carry: each one opens the task dialog over whatever screen is in front.
 */
public class TipService extends Service {

    private static TipService running;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** May be called from any thread; without the service running the tip is dropped. */
    public static void showTaskTip(final InterceptTaskModel task) {
        if (task == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TipService service = running;
                if (service == null) {
                    return;
                }
                Intent intent = new Intent(service, TaskDialogActivity.class);
                intent.putExtra("task", task);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
            }
        });
    }
}
