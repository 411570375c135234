/*
 * Checks that safeApiCall turns an IOException thrown by its block into ApiResult.Error instead of
 * letting it escape.
 */
package app.location.client

import com.app.data.result.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException

class ApiCallTest {
    @Test
    fun thrownExceptionBecomesError() = runBlocking {
        assertTrue(safeApiCall<String> { throw IOException("down") } is ApiResult.Error)
    }
}
