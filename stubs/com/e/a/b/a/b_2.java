// Universal Image Loader 1.9.5's FailReason under the obfuscated name the code uses
// (com.e.a.b.a.b_2): why a load failed, handing on to the real one.
package com.e.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b_2 {
    private final FailReason reason;

    public b_2(FailReason reason) {
        this.reason = reason;
    }

    /** The kind of failure (I/O, decoding, network refused, out of memory, unknown). */
    public FailReason.FailType a() {
        return reason == null ? FailReason.FailType.UNKNOWN : reason.getType();
    }

    /** The cause. */
    public Throwable b() {
        return reason == null ? null : reason.getCause();
    }
}
