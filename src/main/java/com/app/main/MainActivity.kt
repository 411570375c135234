/*
 * Hosts a four-tab screen where a bottom row of four LinearLayout tabs switches which of four
 * fragments is visible in the fl_fragment container. initView sets up the first tab and then wires
 * each tab's click handler. Each handler hides every fragment created so far and resets all tabs
 * to the unselected look. It then adds its own fragment on first use or shows it again, and marks
 * its tab chosen. The isSelected flag on each tab layout is the shared record of the current tab,
 * and back must be pressed twice within two seconds to finish.
 */
package com.app.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.hbzs.camera.watermark.R
import com.hbzs.camera.watermark.ui.splash.SplashActivity
import com.app.main.fourth.FourthFragment
import com.app.main.third.ThirdFragment
import com.app.main.second.SecondFragment
import com.app.ui.base.BaseActivity2
import com.app.main.first.FirstFragment

class MainActivity : BaseActivity2() {
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows it.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Each tab's fragment stays null until its tab is first opened; after that it is kept and only
     * hidden or shown, so it is added to the container once.
     */
    private var fourthFragment: FourthFragment? = null
    private var thirdFragment: ThirdFragment? = null
    private var firstFragment: FirstFragment? = null
    private var secondFragment: SecondFragment? = null
    override fun getLayoutId(): Int {
        return (2131492897)
    }

    /**
     * The other three tab handlers follow the same steps and differ only in their tab views,
     * fragment field and icon id.
     */
    private fun onThreeTabClick(view: View) {
        // Tapping the current tab does nothing, which also keeps its fragment from being shown or
        // added twice.
        if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
            return
        }
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        // Hiding and resetting must come before this tab's own changes, because both clear every
        // tab, including this one.
        hideAllFragments(transaction)
        resetTabStyles()
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
        // The first visit adds a new ThirdFragment to the container; later visits only show the
        // hidden instance, so its state is kept.
        if (thirdFragment == null) {
            thirdFragment = ThirdFragment()
            transaction.add(R.id.fl_fragment, thirdFragment!!)
        } else {
            transaction.show(thirdFragment!!)
        }
        (findViewById<View>(R.id.tv_three) as TextView).setTextColor(resources.getColor(2131099696))
        (findViewById<View>(R.id.iv_three) as ImageView).setImageResource(2131558599)
        // This flag is what the early-return check and resetTabStyles read as the current tab.
        findViewById<LinearLayout>(R.id.ll_three).isSelected = true
        // The hide, add and show steps queued above all take effect together at this commit.
        transaction.commit()
    }

    /**
     * Mirrors onThreeTabClick for the second tab and secondFragment.
     */
    private fun onTwoTabClick(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
            return
        }
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        hideAllFragments(transaction)
        resetTabStyles()
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
        if (secondFragment == null) {
            secondFragment = SecondFragment()
            transaction.add(R.id.fl_fragment, secondFragment!!)
        } else {
            transaction.show(secondFragment!!)
        }
        (findViewById<View>(R.id.tv_two) as TextView).setTextColor(resources.getColor(2131099696))
        (findViewById<View>(R.id.iv_two) as ImageView).setImageResource(2131558597)
        findViewById<LinearLayout>(R.id.ll_two).isSelected = true
        transaction.commit()
    }

    /**
     * Mirrors onThreeTabClick for the fourth tab and fourthFragment.
     */
    private fun onFourTabClick(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
            return
        }
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        hideAllFragments(transaction)
        resetTabStyles()
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
        if (fourthFragment == null) {
            fourthFragment = FourthFragment()
            transaction.add(R.id.fl_fragment, fourthFragment!!)
        } else {
            transaction.show(fourthFragment!!)
        }
        (findViewById<View>(R.id.tv_four) as TextView).setTextColor(resources.getColor(2131099696))
        (findViewById<View>(R.id.iv_four) as ImageView).setImageResource(2131558593)
        findViewById<LinearLayout>(R.id.ll_four).isSelected = true
        transaction.commit()
    }

    /**
     * Mirrors onThreeTabClick for the first tab and firstFragment.
     */
    private fun onOneTabClick(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
            return
        }
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        hideAllFragments(transaction)
        resetTabStyles()
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
        if (firstFragment == null) {
            firstFragment = FirstFragment()
            transaction.add(R.id.fl_fragment, firstFragment!!)
        } else {
            transaction.show(firstFragment!!)
        }
        (findViewById<View>(R.id.tv_one) as TextView).setTextColor(resources.getColor(2131099696))
        (findViewById<View>(R.id.iv_one) as ImageView).setImageResource(2131558595)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
        transaction.commit()
    }


    override fun initData() {
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at time 10000 shows the toast and stores 10000. A second press at 11500
        // differs by 1500, which is not above 2000, so the activity finishes. A press at 12500
        // instead differs by 2500, so it shows the toast again and restarts the window.
        if (currentTime - lastBackPressTime > 2000) { // 两次返回按钮之间的时间间隔为2秒
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            // 退出程序
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Marks every tab unselected and gives each the same unselected text color id plus its own
     * unselected icon id; callers then mark one tab chosen.
     */
    fun resetTabStyles() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        (findViewById<View>(R.id.tv_one) as TextView).setTextColor(resources.getColor(2131099715))
        (findViewById<View>(R.id.tv_two) as TextView).setTextColor(resources.getColor(2131099715))
        (findViewById<View>(R.id.tv_three) as TextView).setTextColor(resources.getColor(2131099715))
        (findViewById<View>(R.id.tv_four) as TextView).setTextColor(resources.getColor(2131099715))
        (findViewById<View>(R.id.iv_one) as ImageView).setImageResource(2131558596)
        (findViewById<View>(R.id.iv_two) as ImageView).setImageResource(2131558598)
        (findViewById<View>(R.id.iv_three) as ImageView).setImageResource(2131558600)
        (findViewById<View>(R.id.iv_four) as ImageView).setImageResource(2131558594)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 从保存的状态恢复时重新进入启动页
        if (savedInstanceState != null) {
            // When the activity is recreated from saved state, the two flags clear the existing
            // task and start SplashActivity in a fresh one.
            val intent = Intent(this, SplashActivity::class.java)
            intent.flags =
                (Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        // Runs whether or not saved state exists, so the first tab is set up before any click
        // handler is attached.
        initDefaultTab()
        // Each tab layout routes its clicks to its own handler.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { view: View ->
            this.onOneTabClick(
                view
            )
        }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener { view: View ->
            this.onTwoTabClick(
                view
            )
        }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { view: View ->
            this.onThreeTabClick(
                view
            )
        }
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener { view: View ->
            this.onFourTabClick(
                view
            )
        }
    }

    /**
     * Puts the screen into its starting state, with only the first tab's fragment in the container
     * and the first tab marked chosen.
     */
    fun initDefaultTab() {
        val manager = supportFragmentManager
        val fragmentList = manager.fragments
        // The fields do not refer to fragments the manager already holds, such as ones restored
        // from saved state, so hideAllFragments could never hide them; each one is removed here in
        // its own commit.
        if (fragmentList.isNotEmpty()) {
            for (item in fragmentList) {
                manager.beginTransaction().remove(item).commit()
            }
        }
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
        // Only firstFragment is set here; the other three fields stay null until their tabs are
        // tapped.
        firstFragment = FirstFragment()
        val transaction = manager.beginTransaction()
        transaction.add(R.id.fl_fragment, firstFragment!!).commit()
        (findViewById<View>(R.id.tv_one) as TextView).setTextColor(resources.getColor(2131099696))
        (findViewById<View>(R.id.iv_one) as ImageView).setImageResource(2131558595)
        // Marking the first tab chosen makes a later tap on it return early.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * Only queues hide steps on the caller's transaction, and nothing changes until the caller
     * commits it. Null fields are skipped, so tabs never opened need no check.
     */
    fun hideAllFragments(transaction: FragmentTransaction) {
        if (null != firstFragment) transaction.hide(firstFragment!!)
        if (null != secondFragment) transaction.hide(secondFragment!!)
        if (null != thirdFragment) transaction.hide(thirdFragment!!)
        if (null != fourthFragment) transaction.hide(fourthFragment!!)
    }
}
