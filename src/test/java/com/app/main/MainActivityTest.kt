/*
 * Drives the app from SplashActivity to MainActivity under Robolectric and checks the bottom tab
 * bar. It covers the starting tab, that tapping each tab shows only its fragment and restyles
 * every label, and that the back key needs two presses to finish. start() opens MainActivity with
 * the intent the splash screen actually launched, so the main screen gets whatever extras the
 * splash passes.
 */
package com.app.main

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.app.main.first.FirstFragment
import com.app.main.fourth.FourthFragment
import com.app.main.second.SecondFragment
import com.app.main.third.ThirdFragment
import com.hbzs.camera.watermark.R
import com.hbzs.camera.watermark.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Each tab as its clickable container id, its label id and the fragment class it must show, in
     * bar order.
     */
    private val tabs = listOf(
        Triple(R.id.ll_one, R.id.tv_one, FirstFragment::class),
        Triple(R.id.ll_two, R.id.tv_two, SecondFragment::class),
        Triple(R.id.ll_three, R.id.tv_three, ThirdFragment::class),
        Triple(R.id.ll_four, R.id.tv_four, FourthFragment::class),
    )

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun start(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash must have finished itself after starting the next screen.
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Runs queued main-looper work, such as fragment transactions, before any check.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun assertTabShown(main: MainActivity, index: Int) {
        // single fails unless exactly one fragment is visible.
        assertEquals(tabs[index].third, main.supportFragmentManager.fragments.single { it.isVisible }::class)
        for ((i, tab) in tabs.withIndex()) {
            assertEquals(i == index, main.findViewById<View>(tab.first).isSelected)
            val color = if (i == index) R.color.tab_text_selected else R.color.tab_text_normal
            // Every label is checked, so a tab left coloured as selected also fails.
            assertEquals(main.getColor(color), main.findViewById<TextView>(tab.second).currentTextColor)
        }
    }

    @Test
    fun startsOnMainWithTabOne() {
        assertTabShown(start(), 0)
    }

    @Test
    fun eachTabShowsItsFragmentAndRestylesTheBar() {
        val main = start()
        // Ends on tab 0 to check that the first tab comes back after being left.
        for (index in listOf(1, 2, 3, 0)) {
            main.findViewById<View>(tabs[index].first).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTabShown(main, index)
        }
    }

    @Test
    fun secondBackPressWithinTwoSecondsFinishes() {
        val main = start()
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // The second press follows immediately, so it falls inside the exit window.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
