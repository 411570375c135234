/*
 * Fetches update information for an UpdateRequest from the remote API and returns the ApiResult of
 * UpdateInfo to the caller.
 */
package app.feedback.remote

import app.feedback.remote.datasource.RemoteApi
import com.app.data.UpdateInfo
import com.app.data.UpdateRequest
import com.app.data.result.ApiResult

class UpdateRepository(private val mainDatasource: RemoteApi) {

    suspend fun getUpdate(updateRequest: UpdateRequest): ApiResult<UpdateInfo> {
        val updateRemote = mainDatasource.getUpdate(updateRequest)
        if (updateRemote is ApiResult.Success) {

        }
        // Success and failure alike are returned as received.
        return updateRemote
    }

}
