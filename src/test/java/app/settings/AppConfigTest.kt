/*
 * Checks that AppConfig.agreementStatus starts false and that setting it stores true under
 * agreement_status in the app_config shared preferences.
 */
package app.settings

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun agreementStatusDefaultsToFalseAndPersists() {
        assertFalse(AppConfig.agreementStatus)
        AppConfig.agreementStatus = true
        // Reading the preferences directly shows the value was written through, not only held in
        // memory.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).getBoolean("agreement_status", false))
        assertTrue(AppConfig.agreementStatus)
    }
}
