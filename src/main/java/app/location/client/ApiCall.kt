/*
 * Runs a suspending API call and turns any thrown Exception into ApiResult.Error.
 */
package app.location.client

import com.app.data.result.ApiResult

suspend fun <T : Any> safeApiCall(block: suspend () -> ApiResult<T>): ApiResult<T> {
    return try {
        block.invoke()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
