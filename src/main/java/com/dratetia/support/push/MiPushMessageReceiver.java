/*
 * Receives Xiaomi push callbacks and forwards them to the listener stored in the PushUtil
 * singleton. Pass-through messages, arrived notifications and clicked notifications each hand the
 * message content to a different listener method. A successful register command reports a platform
 * code and the first command argument. Each callback looks the listener up at call time and does
 * nothing when none has been set through PushUtil.init.
 */
package com.dratetia.support.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    public MiPushMessageReceiver() {
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        PushEventListener listener = PushUtil.getInstance().getListener();
        if (listener != null) {
            listener.onMessageReceive(miPushMessage.getContent());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        PushEventListener listener = PushUtil.getInstance().getListener();
        if (listener != null) {
            listener.onNotificationReceive(miPushMessage.getContent());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        PushEventListener listener = PushUtil.getInstance().getListener();
        if (listener != null) {
            listener.onNotificationClick(miPushMessage.getContent());
        }
    }

    /**
     * Command results are ignored here; only the register result is forwarded.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        PushEventListener listener = PushUtil.getInstance().getListener();
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The command's first argument, or null when the argument list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 is passed on; 2 is the same value PushUtil.getPlatform returns.
            if (message.getResultCode() == 0L && listener != null) {
                listener.onRegister(2, cmdArg1);
            }
        }
    }
}
