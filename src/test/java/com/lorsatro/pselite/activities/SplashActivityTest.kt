/*
 * Follows the app's start from end to end. The manifest's launch activity must be SplashActivity
 * with its ripple running, and after three seconds it starts MainActivity and finishes. The test
 * moves the main looper's clock by hand to pin that delay. It then builds MainActivity from the
 * started intent and waits for the rows loaded from QuoteServer.
 */
package com.lorsatro.pselite.activities

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.lorsatro.pselite.ApplicationController
import com.lorsatro.pselite.R
import com.lorsatro.pselite.idleUntil
import com.lorsatro.pselite.stocks.StockAdapter
import com.lorsatro.pselite.stubs.QuoteServer
import com.skyfishjy.library.RippleBackground
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's start (README "Start"): launcher, splash, then the main screen's rows. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun splashOpensMainScreenAfterThreeSecondsAndTheStocksAreListed() {
        QuoteServer.start()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is ApplicationController)
        // The launcher comes from the manifest's launch intent rather than being named in the
        // test, so a changed launcher entry fails here.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        // Animations off, as on a test device: the ripple's frames would run the clock on.
        ValueAnimator.setDurationScale(0f)
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        assertTrue(splash is SplashActivity)
        assertTrue(splash.findViewById<RippleBackground>(R.id.rbRipple).isRippleAnimationRunning)

        // Idling 2900 ms and then 100 ms more places the start of MainActivity after 2.9 s and no
        // later than 3.0 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // MainActivity is built from the started intent, so any extras the splash set reach it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.srvMain)
        idleUntil { list.adapter is StockAdapter && list.childCount > 0 }
        // Each row is printed so it can be read in the test output, but only the count below is
        // asserted.
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println(listOf(R.id.tvSymbol, R.id.tvName, R.id.tvAmount, R.id.tvPercentChange)
                    .joinToString("  ") { row.findViewById<TextView>(it).text })
        }
        assertEquals(4, list.childCount)
    }
}
