/*
 * Passes a feedback request to the remote API and hands back its ApiResult, which carries a String
 * on success.
 */
package app.feedback.remote

import app.feedback.remote.datasource.RemoteApi
import com.app.data.FeedbackRequest
import com.app.data.result.ApiResult

class FeedbackRepository(private val remoteApi: RemoteApi) {
    suspend fun feedback(request: FeedbackRequest): ApiResult<String> {
        val uploadFeedBackResult = remoteApi.feedback(request)
        if (uploadFeedBackResult is ApiResult.Success) {
        }
        // Failures reach the caller unchanged.
        return uploadFeedBackResult
    }
}
