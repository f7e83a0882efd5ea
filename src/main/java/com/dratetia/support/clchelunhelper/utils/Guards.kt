package com.dratetia.support.clchelunhelper.utils

/**
 * Runs block when both values are there.
 */
inline fun <A, B, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null

/**
 * Runs block with the collection when it has elements.
 */
inline fun <C : Collection<*>> C?.withNoEmpty(block: (C) -> Unit) {
    if (this != null && this.isNotEmpty()) block(this)
}
