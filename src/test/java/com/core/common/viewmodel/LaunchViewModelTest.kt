/*
 * Checks that LaunchViewModel.launchUI runs its block once the main looper's queued work has run.
 */
package com.core.common.viewmodel

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchViewModelTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun launchUIRunsItsBlock() {
        var ran = false
        LaunchViewModel().launchUI { ran = true }
        // The block may be posted rather than run inline, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }
}
