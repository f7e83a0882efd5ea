package com.dratetia.architecture.result

/**
 * A discriminated union that encapsulates successful outcome with a value of type [T]
 * or a failure with an arbitrary [Throwable] exception.
 */
class Result<out T> @PublishedApi internal constructor(
        val value: Any?
) {

    /**
     * Wrapping the exception tells a failure apart from a success whose value is itself a
     * Throwable.
     */
    class Failure(
            @JvmField
            val exception: Throwable
    ) {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }

    val exception: Throwable?
        get() = (value as? Failure)?.exception

    val isFailure: Boolean
        get() = value is Failure

    /**
     * Any value that is not a Failure, including null, counts as success.
     */
    val isSuccess: Boolean
        get() = value !is Failure

    /** The value, or null for a failure. */
    @Suppress("UNCHECKED_CAST")
    fun getOrNull(): T? = if (isFailure) null else value as T

    companion object{
        inline fun <T> success(value: T): Result<T> = Result(value)

        inline fun <T> failure(exception: Throwable): Result<T> = Result(createFailure(exception))
    }

}
