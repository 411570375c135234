/*
 * Keeps one app-wide location client that asks for a high-accuracy fix, copies the result into a
 * shared CityInfo and passes it to one listener. Creating the instance sets up the client.
 * setListener stores the listener and restarts locating. The callback fills locationResult,
 * reports it and then stops the client, so locating ends after the first callback.
 */
package app.location.client

import android.text.TextUtils
import android.util.Log
import app.sdk.location.client.LocationChangeListener
import app.sdk.location.client.LocationClient
import com.amap.api.location.AMapLocationClientOption
import com.base.application.App
import com.data.model.CityInfo

class LocationManager2 {

    lateinit var locationClient: LocationClient
    lateinit var locationOption: AMapLocationClientOption

    private var listener: LocationListener? = null
    /**
     * One CityInfo object is reused and overwritten on every callback, so listeners get the same
     * instance each time, not a fresh copy.
     */
    val locationResult = CityInfo()

    companion object {
        // Built lazily, once, under a lock. The init block runs setupLocation, so the client and
        // its option exist before any setListener call.
        val instance: LocationManager2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocationManager2() }
    }

    /**
     * state becomes 1 only for a fix with errorCode 0 and a non-empty adCode, and 0 otherwise. A
     * null location skips the listener but still stops the client.
     */
    private val locationCallback = LocationChangeListener { location ->
        if (location != null) {
            if (location.errorCode == 0) {
                Log.e("123:", "province:" + location.province + "=city:" + location.city + "=district" + location.district)
                Log.e("123:", "poiName:" + location.poiName + "=aoiName:" + location.aoiName)
                Log.e("123:", "amapLocation:$location")

                if (TextUtils.isEmpty(location.adCode)) {
                    locationResult.state = 0
                } else {
                    // Hong Kong and Macau get a fixed region code
                    if(location.city.contains("香港", false)){
                        locationResult.city = location.city
                        locationResult.state = 1
                        locationResult.code = "810000"
                        locationResult.latitude = location.latitude
                        locationResult.longitude = location.longitude
                    }else if(location.city.contains("澳门", ignoreCase = false)){
                        locationResult.city = location.city
                        locationResult.state = 1
                        locationResult.code = "820000"
                        locationResult.latitude = location.latitude
                        locationResult.longitude = location.longitude
                    }else{
                        locationResult.province = location.province
                        locationResult.city = location.city
                        locationResult.district = location.district
                        locationResult.aoiName = location.aoiName
                        locationResult.latitude = location.latitude
                        locationResult.longitude = location.longitude
                        locationResult.state = 1
                        locationResult.code = location.adCode
                    }
                }
            } else {
                locationResult.state = 0
            }

            listener?.onResult(locationResult)
        }
        // Stopping here makes each request one-shot, so a new result needs another setListener
        // call.
        if (locationClient != null) {
            locationClient.stopLocation()
        }
    }

    init {
        setupLocation()
    }

    /**
     * The listener and the option are attached to the new client here, before anything starts it.
     */
    fun setupLocation() {
        locationClient = LocationClient(App.instance)
        locationClient.setLocationListener(locationCallback)
        locationOption = AMapLocationClientOption()
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        locationOption.Й戴ЙЮㄜЮЮ(true)
        locationOption.ㄜЮЮ戴戴ㄜ(true)
        locationOption.ㄜ戴戴ЮЙㄜЮ(true)
        locationOption.Юㄜ戴戴戴Ю(10 * 1000L)
        locationClient.setLocationOption(locationOption)
    }

    fun getInstance() = this

    /**
     * Replaces any earlier listener, then stops and restarts locating so the new listener gets a
     * fresh result.
     */
    fun setListener(listener: LocationListener) {
        if (locationClient != null) {
            this.listener = listener
            locationClient.stopLocation()
            locationClient.startLocation()
        }
    }

    interface LocationListener {
        fun onResult(info: CityInfo)
    }
}
