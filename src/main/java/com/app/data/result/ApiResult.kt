package com.app.data.result

/** The outcome of a remote call: the data, or the exception that ended it. */
sealed class ApiResult<out T : Any> {
    data class Success<out T : Any>(val data: T) : ApiResult<T>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
