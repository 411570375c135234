/*
 * Drives CameraActivity under Robolectric to check the watermark mark drawn over the camera
 * preview: picking and clearing a template, dragging it, filling in the place from a location fix,
 * and the toast or dialog shown when no place can be found. Each test launches through start,
 * which grants camera, media and location permissions before setup, so the activity finds them
 * already granted. Location tests first set the fix and geocoder answer on the client held by
 * LocationManager2, and then click, because the click uses whatever the client returns at that
 * moment. The main looper is idled after every launch and click so that posted work has run before
 * anything is asserted.
 */
package com.lorvidex.olksjejx.camera

import android.Manifest
import android.content.Intent
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.location.client.LocationManager2
import app.location.client.PreferenceStore
import app.ui.client.common.dialog.CameraTipDialog
import com.app.ui.camera.dialog.CameraHelper
import com.data.model.CameraBinding
import com.data.model.CityInfo
import com.hbzs.camera.watermark.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CameraMarkTest {
    /**
     * Stops the Koin context after every test, so each launch starts with none left over from the
     * previous test.
     */
    @After
    fun tearDown() = stopKoin()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The binding goes into the launch intent under the key "YWTWSGZR"; a null binding launches
     * the screen with no mark.
     */
    private fun start(binding: CameraBinding?): CameraActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), CameraActivity::class.java).putExtra("YWTWSGZR", binding)
        // setup() runs the activity through create, start and resume; the idle afterwards runs
        // whatever those steps posted to the main looper.
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * The mark is the first child added to home_camera_mark; with no mark shown, getChildAt(0)
     * returns null.
     */
    private fun mark(activity: CameraActivity): View = activity.findViewById<FrameLayout>(R.id.home_camera_mark).getChildAt(0)

    /**
     * Sets the fix the stand-in location client answers from (null: none) and the address found there.
     * The client outlives a test (LocationManager2 is process-wide), so its GPS is switched on again.
     */
    private fun fix(latitude: Double?, address: Address? = null) {
        val client = LocationManager2.instance.locationClient
        shadowOf(client.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A null latitude sets no last-known location, so the client has no fix to report; the
        // longitude is always 120.1.
        shadowOf(client.locationManager).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            latitude?.let { Location(LocationManager.GPS_PROVIDER).apply { this.latitude = it; longitude = 120.1 } }
        )
        // listOfNotNull turns a null address into an empty geocoder result rather than a list
        // holding null.
        shadowOf(client.geocoder).setFromLocation(listOfNotNull(address))
    }

    /** Clicks past the buttons' debounce interval. */
    private fun click(activity: CameraActivity, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(id).performClick()
        // Idles after the click so that whatever the click posted, such as a dialog, the mark
        // update or a toast, exists before the assertions run.
        idle()
    }

    @Test
    fun chosenTemplateShowsItsMarkAndNoneClearsIt() {
        val activity = start(null)
        click(activity, R.id.ll_shuiyin)
        // The template button opens a CameraHelper dialog, and the rows are found by their visible
        // labels.
        val dialog = ShadowDialog.getLatestDialog() as CameraHelper
        val found = ArrayList<View>()
        dialog.window!!.decorView.findViewsWithText(found, "模板 7", View.FIND_VIEWS_WITH_TEXT)
        // single() fails unless exactly one view carries the label, so each label in the dialog
        // must be unique.
        found.single().performClick()
        idle()
        // Picking the "模板 7" row sets the binding's type to 7, and the mark's first child shows
        // the template's name.
        assertEquals(7, activity.binding!!.type)
        assertEquals("模板 7", ((mark(activity) as ViewGroup).getChildAt(0) as TextView).text)
        // With no place located yet, home_mark2_time shows the default text "我在这里".
        assertEquals("我在这里", mark(activity).findViewById<TextView>(R.id.home_mark2_time).text)
        assertTrue(!dialog.isShowing)

        click(activity, R.id.ll_shuiyin)
        // findViewsWithText appends to the list, so it is cleared before the second search.
        dialog.window!!.decorView.findViewsWithText(found.apply { clear() }, "无水印", View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        idle()
        // Choosing "无水印" sets the binding to null and removes the mark view from its container.
        assertEquals(null, activity.binding)
        assertEquals(0, activity.findViewById<FrameLayout>(R.id.home_camera_mark).childCount)
    }

    @Test
    fun dragStaysInsideThePreview() {
        val activity = start(CameraBinding(2))
        val view = mark(activity)
        val preview = activity.findViewById<View>(R.id.home_camera_previewView).layoutParams
        // Down at (100, 100), then a move to (5000, -5000): a shift of +4900 and -5100 pushes the
        // mark past the right and top edges. The mark must stop at left = preview width minus mark
        // width, and at top = 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5000f, -5000f, 0))
        val params = view.layoutParams as FrameLayout.LayoutParams
        assertEquals(preview.width - view.measuredWidth, params.leftMargin)
        assertEquals(0, params.topMargin)
        // The clamped position is also written back into the binding's left and top.
        assertEquals(params.leftMargin, activity.binding!!.left)
        assertEquals(0, activity.binding!!.top)
    }

    @Test
    fun fixWritesThePlaceAndUpdatesTheMark() {
        val activity = start(CameraBinding(1))
        fix(30.2, Address(Locale.CHINA).apply {
            adminArea = "浙江省"; locality = "杭州市"; subLocality = "西湖区"; premises = "西溪湿地"; postalCode = "330106"
        })
        click(activity, R.id.ll_weizhi_nom)
        // The mark joins the locality and the premises with "·", leaving out the province,
        // district and postal code.
        assertEquals("杭州市·西溪湿地", mark(activity).findViewById<TextView>(R.id.home_mark2_time).text)
        // The latitude of the fix is stored as the string "30.2" under location_city_latitude.
        assertEquals("30.2", PreferenceStore.getString("location_city_latitude"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_weizhi_nom).visibility)
    }

    @Test
    fun hongKongGetsItsCodeAndNoAreaCodeMeansNoPlace() {
        // The listener does nothing. Registering it through setListener starts a lookup, and the
        // outcome is read from locationResult, not from the callback.
        val listener = object : LocationManager2.LocationListener {
            override fun onResult(info: CityInfo) {}
        }
        // The same result object is read after both lookups, so each lookup must update it in
        // place.
        val result = LocationManager2.instance.locationResult
        fix(22.3, Address(Locale.CHINA).apply { locality = "香港"; postalCode = "999077" })
        LocationManager2.instance.setListener(listener)
        idle()
        // A Hong Kong locality with postal code 999077 yields state 1 and code "810000".
        assertEquals(1, result.state)
        assertEquals("810000", result.code)
        fix(22.5, Address(Locale.CHINA).apply { locality = "深圳市" })
        LocationManager2.instance.setListener(listener)
        idle()
        // The second address has no postal code, and the state falls to 0.
        assertEquals(0, result.state)
    }

    @Test
    fun failedFixToastsItsCause() {
        val activity = start(CameraBinding(1))
        fix(null)
        click(activity, R.id.ll_weizhi_nom)
        // With no fix, the toast reads "定位失败".
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast())

        shadowOf(activity.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        click(activity, R.id.ll_weizhi_nom)
        // GPS is now off and there is still no fix, yet the GPS toast appears, so the provider
        // check must come before the fix result.
        assertEquals("请打开系统定位开关", ShadowToast.getTextOfLatestToast())

        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        click(activity, R.id.ll_weizhi_nom)
        // With no network and GPS still off, the network toast wins, so the network check comes
        // before the provider check.
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noMarkGivesTheTipDialog() {
        val activity = start(null)
        click(activity, R.id.ll_weizhi_nom)
        // Without a mark, the location button opens CameraTipDialog instead of locating.
        assertTrue(ShadowDialog.getLatestDialog() is CameraTipDialog)
    }
}
