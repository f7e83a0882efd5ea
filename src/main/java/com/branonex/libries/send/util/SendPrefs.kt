/*
 * Stores and reads ints in the private cl_send_w preferences file. getInt2 returns -1 for a key
 * that was never written.
 */
package com.branonex.libries.send.util

import android.content.Context

fun putInt2(context: Context, key: String, value: Int) {
    context.getSharedPreferences("cl_send_w", Context.MODE_PRIVATE).edit().putInt(key, value).apply()
}

fun getInt2(context: Context, key: String): Int {
    return context.getSharedPreferences("cl_send_w", Context.MODE_PRIVATE).getInt(key, -1)
}
