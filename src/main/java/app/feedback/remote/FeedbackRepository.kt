package app.feedback.remote

import app.feedback.remote.datasource.RemoteApi
import com.app.data.FeedbackRequest
import com.app.data.result.ApiResult

class FeedbackRepository(private val feedbackTTRemoteDataSource: RemoteApi) {
    suspend fun feedback(request: FeedbackRequest): ApiResult<String> {
        val uploadFeedBackResult = feedbackTTRemoteDataSource.feedback(request)
        if (uploadFeedBackResult is ApiResult.Success) {
        }
        // Returns the data source result as is, so failures reach the caller unchanged.
        return uploadFeedBackResult
    }
}
