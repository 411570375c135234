// Stand-in for the location SDK's client and its service (not served on Maven Central): a plain
// stand-in for the location device. startLocation answers once, on the main thread, from Android's
// LocationManager (the last known fix) and Geocoder (the address), or with a non-zero errorCode
// when there is no fix or the address lookup fails.
package app.sdk.location.client

import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.amap.api.location.AMapLocationClientOption
import java.io.IOException

class LocationClient(context: Context) {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val geocoder = Geocoder(context)
    private val handler = Handler(Looper.getMainLooper())
    private var listener: LocationChangeListener? = null
    private val request = Runnable { listener?.onLocationChanged(locate()) }

    fun setLocationListener(listener: LocationChangeListener) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption) {}

    fun startLocation() {
        handler.post(request)
    }

    fun stopLocation() {
        handler.removeCallbacks(request)
    }

    private fun locate(): LocationFix {
        val fix = locationManager.getProviders(true).firstNotNullOfOrNull { locationManager.getLastKnownLocation(it) }
            ?: return LocationFix(errorCode = 1)
        val address = try {
            geocoder.getFromLocation(fix.latitude, fix.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            return LocationFix(errorCode = 2)
        }
        // The address's postal code stands in for the area code.
        return LocationFix(
            0, address?.adminArea ?: "", address?.locality ?: "", address?.subLocality ?: "",
            address?.featureName ?: "", address?.premises ?: "", address?.postalCode ?: "", fix.latitude, fix.longitude
        )
    }
}

fun interface LocationChangeListener {
    fun onLocationChanged(location: LocationFix?)
}

/** One answer of the client: errorCode 0 with the place, or a non-zero errorCode alone. */
data class LocationFix(
    val errorCode: Int,
    val province: String = "",
    val city: String = "",
    val district: String = "",
    val poiName: String = "",
    val aoiName: String = "",
    val adCode: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
)
