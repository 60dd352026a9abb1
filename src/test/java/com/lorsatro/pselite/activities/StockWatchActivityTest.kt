/*
 * Opens StockWatchActivity with title and price extras, enters above and below limits, starts the
 * watch and waits for a refreshed AUR quote from QuoteServer. The watch helper returns
 * notification 0 if one was posted, then cancels all so the next call starts clean. The tests
 * check which limits post a notification, what it says and which intent it reopens.
 */
package com.lorsatro.pselite.activities

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorsatro.pselite.R
import com.lorsatro.pselite.idleUntil
import com.lorsatro.pselite.stubs.QuoteServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StockWatchActivityTest {
    /**
     * These texts differ from the served AUR data, so the test can tell the extras shown at start
     * from the refreshed values.
     */
    private val given = Intent().putExtra("title", "AUR - shown").putExtra("price", "₱12.0 (0.0%) Volume: 1")
            .putExtra("stock_code", "AUR")

    @Before
    fun start() = QuoteServer.start()

    /** Watches AUR (price 12.5) with the given limits; returns the notification posted. */
    private fun watch(above: String, below: String): Notification? {
        val watch = Robolectric.buildActivity(StockWatchActivity::class.java, given).setup().get()
        val price = watch.findViewById<TextView>(R.id.tvPrice)
        assertEquals("AUR - shown", watch.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("₱12.0 (0.0%) Volume: 1", price.text.toString())
        watch.findViewById<EditText>(R.id.etAbove).setText(above)
        watch.findViewById<EditText>(R.id.etBelow).setText(below)
        watch.findViewById<View>(R.id.btnStartWatch).performClick()
        assertEquals(View.VISIBLE, watch.findViewById<View>(R.id.avi).visibility)
        // The refreshed line reads ₱12.5 (1.5), with no percent sign or volume, unlike the format
        // of the extras.
        idleUntil { price.text.toString() == "₱12.5 (1.5)" }
        assertEquals("AUR - Aurora Power Corp.", watch.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(ContextCompat.getColor(watch, R.color.color_green), price.currentTextColor)
        assertEquals(View.VISIBLE, watch.findViewById<View>(R.id.adView).visibility)
        val manager = watch.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This is null when nothing was posted with id 0, and cancelAll clears it so a later call
        // in the same test reads only its own notification.
        return shadowOf(manager).getNotification(0).also { manager.cancelAll() }
    }

    private val Notification.title get() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun priceAboveOrBelowALimitPostsANotificationThatReopensTheWatch() {
        val above = watch("10", "")!!
        assertEquals("AUR has increased above 10", above.title)
        assertEquals("AUR 12.5", above.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The notification reopens the watch with the original extras, so the title is AUR - shown
        // and not the refreshed name.
        val reopen = shadowOf(above.contentIntent).savedIntent
        assertEquals(StockWatchActivity::class.java.name, reopen.component!!.className)
        assertEquals("AUR", reopen.getStringExtra("stock_code"))
        assertEquals("AUR - shown", reopen.getStringExtra("title"))
        // The price 12.5 is under 20, so the below limit fires.
        assertEquals("AUR is below 20!!!", watch("", "20")!!.title)
    }

    @Test
    fun priceEqualToALimitPostsNone() {
        // The price 12.5 equals both limits and no notification posts, so both comparisons are
        // strict.
        assertNull(watch("12.5", "12.5"))
    }
}
