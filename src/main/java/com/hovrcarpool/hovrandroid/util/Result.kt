package com.hovrcarpool.hovrandroid.util

/**
 * The state of a request as the screens observe it: loading, its data, or a failure with the
 * server's (or the network's) message and a code (-1 when none is given).
 */
sealed class Result<out T> {

    class Success<out T>(val data: T) : Result<T>()

    /**
     * message holds a Throwable, not text; errorCode is -1 when no code is given.
     */
    class Failure(val message: Throwable, val errorCode: Int = -1) : Result<Nothing>()

    class Loading : Result<Nothing>()

    companion object {
        fun <T> success(data: T): Result<T> = Success(data)

        /** A success whose data nobody reads. */
        @Suppress("UNCHECKED_CAST")
        fun <T> success(): Result<T> = Success(Unit) as Result<T>

        fun <T> failure(message: Throwable, errorCode: Int = -1): Result<T> = Failure(message, errorCode)

        fun <T> loading(): Result<T> = Loading()
    }
}
