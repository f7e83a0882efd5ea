/*
 * Checks that MiPushMessageReceiver hands push events to the listener given to PushUtil.init. A
 * clicked notification reaches onNotificationClick with the message content. A successful register
 * command reaches onRegister with push server type 2 and the first command argument as the ID. A
 * register command with a non-zero result code adds nothing.
 */
package com.dratetia.support.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void receiverPassesPushEventsToTheAppListener() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        // init comes first, because the receiver passes events to the listener set here.
        PushUtil.getInstance().init(app, new PushEventListener() {
            @Override
            public void onRegister(int pushServerType, String registerID) {
                events.add("register " + pushServerType + " " + registerID);
            }

            @Override
            public void onMessageReceive(String content) {
                events.add("message " + content);
            }

            @Override
            public void onNotificationReceive(String content) {
                events.add("arrived " + content);
            }

            @Override
            public void onNotificationClick(String content) {
                events.add("click " + content);
            }
        });
        MiPushMessageReceiver receiver = new MiPushMessageReceiver();
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"T\":8}");
        MiPushCommandMessage register = new MiPushCommandMessage();
        register.setCommand("register");
        register.setResultCode(0);
        register.setCommandArguments(Collections.singletonList("reg-1"));
        MiPushCommandMessage failed = new MiPushCommandMessage();
        failed.setCommand("register");
        // A non-zero result code and no arguments: a failed registration.
        failed.setResultCode(70000001);

        receiver.onNotificationMessageClicked(app, message);
        receiver.onReceiveRegisterResult(app, register);
        receiver.onReceiveRegisterResult(app, failed);

        // The exact list shows that only two of the four listener methods fire, in the order the
        // receiver was called.
        assertEquals(List.of("click {\"T\":8}", "register 2 reg-1"), events);
    }
}
