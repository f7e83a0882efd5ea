/*
 * Event with an int code and a Bundle of extras; setCode returns this for chaining.
 */
package cn.branonex.dratetia.event;

import android.os.Bundle;

public class MessageWithExtras {
    public int code;
    public Bundle extras;

    public MessageWithExtras setCode(int code) {
        this.code = code;
        return this;
    }

}
