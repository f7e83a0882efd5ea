package com.dratetia.architecture.result

/**
 * Creates an instance of the marker [Result.Failure] class.
 */
@PublishedApi
internal fun createFailure(exception: Throwable): Any =
        Result.Failure(exception)
