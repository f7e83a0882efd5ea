/*
 * Exposes a static sequence number shared by the whole process; it starts at 0 and this class
 * offers no way to change it.
 */
package cn.branonex.clbussinesscommon.session;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SequenceCounter {

    private static int sequence = 0;

    public static int getSequence() {
        return sequence;
    }
}
