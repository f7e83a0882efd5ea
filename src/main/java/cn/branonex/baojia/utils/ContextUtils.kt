/*
 * checkContext has an empty body, so calling it has no effect.
 */
package cn.branonex.baojia.utils

import android.content.Context

@Suppress("UNUSED_PARAMETER")
fun checkContext(ctx: Context, method: String?) {
}
