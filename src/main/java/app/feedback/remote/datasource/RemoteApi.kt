package app.feedback.remote.datasource

import app.location.client.safeApiCall
import com.app.data.FeedbackRequest
import com.app.data.UpdateInfo
import com.app.data.UpdateRequest
import com.app.data.result.ApiResult
import com.base.application.App
import com.hbzs.camera.watermark.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** The feedback and update server, at the base URL of the feedback_base_url setting. */
class RemoteApi {
    private val service = Retrofit.Builder()
        .baseUrl(App.instance.getString(R.string.feedback_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Service::class.java)

    suspend fun feedback(request: FeedbackRequest): ApiResult<String> =
        safeApiCall { ApiResult.Success(service.feedback(request).data) }

    suspend fun getUpdate(request: UpdateRequest): ApiResult<UpdateInfo> =
        safeApiCall { ApiResult.Success(service.getUpdate(request).data) }

    /** The server wraps every answer in {"data": ...}; a failure is an HTTP error status. */
    private class Reply<T>(val data: T)

    private interface Service {
        @POST("feedback")
        suspend fun feedback(@Body request: FeedbackRequest): Reply<String>

        @POST("update")
        suspend fun getUpdate(@Body request: UpdateRequest): Reply<UpdateInfo>
    }
}
