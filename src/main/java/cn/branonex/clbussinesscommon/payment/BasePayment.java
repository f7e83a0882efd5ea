/*
 * Empty abstract base class with no members, marked for use only inside this library.
 */
package cn.branonex.clbussinesscommon.payment;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class BasePayment {
}
