/*
 * Passes the binder from the service callback to the thread blocked in OaidClient through a queue
 * holding at most one binder.
 */
package com.dratetia.support.clutils.oaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

class OaidServiceConnection implements ServiceConnection {
    /**
     * Set by OaidClient once it begins waiting on this connection.
     */
    public boolean bound = false;
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binderQueue.put(service);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
