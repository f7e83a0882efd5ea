// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which is not served on Maven Central
// and needs Xiaomi's push service: one push message and its content.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
