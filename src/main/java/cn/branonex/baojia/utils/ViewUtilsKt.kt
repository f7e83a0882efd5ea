/*
 * inflate2 inflates a layout with the group as parent, so its layout params apply, and attaches
 * only when asked. ifNotEmpty calls func for a non-empty collection and funNull, a no-op by
 * default, for null or empty. checkLogin has an empty body, so loginSuccess is never invoked.
 */
package cn.branonex.baojia.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

fun ViewGroup.inflate2(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * 获取上下文
 */
fun RecyclerView.ViewHolder.getContext(): Context {
    return itemView.context
}


@JvmOverloads
fun <T : Collection<*>> T?.ifNotEmpty(func: (collection: T) -> Unit, funNull: () -> Unit = {}) {
    if (this == null || this.isEmpty()) {
        funNull()
    } else {
        func(this)
    }
}

@Suppress("UNUSED_PARAMETER")
fun checkLogin(context: Context?, loginSuccess: () -> Unit) {
}
