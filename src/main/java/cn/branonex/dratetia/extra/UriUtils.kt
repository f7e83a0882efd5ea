/*
 * Query helpers that return null or an empty set for opaque URIs, whose query methods would throw,
 * plus a filter that drops nulls.
 */
package cn.branonex.dratetia.extra

import android.net.Uri

/**
 * Keeps the order of the kept entries: [a, null, b] gives [a, b].
 */
inline fun filterNonNull(a: Array<out String?>): Array<out String> {
    val result = arrayListOf<String>()
    a.forEach { if (it != null) result.add(it) }
    return result.toTypedArray()
}

fun Uri.queryParameter(key: String): String? {
    if (isHierarchical) return getQueryParameter(key)
    return null
}

fun Uri.queryParameterNames(): Set<String> {
    val names: Set<String>
    if (isHierarchical) {
        names = queryParameterNames
    } else {
        names = hashSetOf()
    }
    return names
}
