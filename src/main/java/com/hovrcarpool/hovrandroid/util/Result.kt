package com.hovrcarpool.hovrandroid.util

/**
 * The state of a request as the screens observe it: loading, its data, or a failure with the
 * server's (or the network's) message and the HTTP code.
 */
sealed class Result<out T> {

    class Success<out T>(val data: T) : Result<T>()

    class Failure(val message: Throwable, val code: Int = 0) : Result<Nothing>()

    class Loading : Result<Nothing>()

    companion object {
        fun <T> success(data: T): Result<T> = Success(data)

        fun <T> failure(message: Throwable, code: Int = 0): Result<T> = Failure(message, code)

        fun <T> loading(): Result<T> = Loading()
    }
}
