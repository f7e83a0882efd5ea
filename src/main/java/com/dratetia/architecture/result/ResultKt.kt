package com.dratetia.architecture.result

/**
 * Creates an instance of the marker [Result.Failure] class.
 */
@PublishedApi
internal fun createFailure(exception: Throwable): Any =
        Result.Failure(exception)

/**
 * [createFailure] in the form the repositories call it: `exception.createFailure()`.
 */
@PublishedApi
@JvmName("createFailureOf")
internal fun Throwable.createFailure(): Any =
        Result.Failure(this)

/**
 * Runs [block] and wraps its value, or the exception it throws, in a [Result].
 */
inline fun <R> runCatching(block: () -> R): Result<R> {
    return try {
        Result.success(block())
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
