package core.net.common

import com.base.application.App
import com.data.model.StyleResponse
import com.hbzs.camera.watermark.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The image service at the setting image_base_url, the one server the callers name (type 3). */
class Api(type: Int) {
    fun create(): ImageService = Retrofit.Builder()
        .baseUrl(App.instance.getString(R.string.image_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ImageService::class.java)
}

/** Each call posts the form fields image (base64), access_token and, for styleTransfer, option. */
interface ImageService {
    @FormUrlEncoded
    @POST("selfieAnime")
    suspend fun selfieAnime(@FieldMap param: MutableMap<String, Any>): StyleResponse

    @FormUrlEncoded
    @POST("colourize")
    suspend fun colourize(@FieldMap param: MutableMap<String, Any>): StyleResponse

    @FormUrlEncoded
    @POST("txwsfd")
    suspend fun txwsfd(@FieldMap param: MutableMap<String, Any>): StyleResponse

    @FormUrlEncoded
    @POST("styleTransfer")
    suspend fun styleTransfer(@FieldMap param: MutableMap<String, Any>): StyleResponse

    @FormUrlEncoded
    @POST("dehaze")
    suspend fun dehaze(@FieldMap param: MutableMap<String, Any>): StyleResponse
}
