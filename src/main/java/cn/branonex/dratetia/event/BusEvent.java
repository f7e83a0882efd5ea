package cn.branonex.dratetia.event;

import android.os.Bundle;

/**
 * An event of the forum screens on the EventBus: a number saying what happened and a bundle with
 * its values. Senders set the number as type or code and the bundle as data or bundle, receivers
 * read either name, so each pair holds one value.
 */
public class BusEvent {
    public int type;
    public int code;
    public Bundle data;
    public Bundle bundle;

    public BusEvent setType(int type) {
        this.type = type;
        this.code = type;
        return this;
    }

    public BusEvent setCode(int code) {
        return setType(code);
    }

    public BusEvent setData(Bundle data) {
        this.data = data;
        this.bundle = data;
        return this;
    }

    public BusEvent setBundle(Bundle bundle) {
        return setData(bundle);
    }
}
