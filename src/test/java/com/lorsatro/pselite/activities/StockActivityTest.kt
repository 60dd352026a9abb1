/*
 * Opens StockActivity for a stock code through Robolectric, with quotes served by QuoteServer, and
 * waits for the detail request to fill in the title. It checks the title, price line and colour
 * for a rising, a falling and a flat stock, along with the chart WebView's URL. It also checks how
 * not-found and network errors are handled, and the hand-off to the watch screen.
 */
package com.lorsatro.pselite.activities

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.lorsatro.pselite.R
import com.lorsatro.pselite.idleUntil
import com.lorsatro.pselite.whileQuoteApiIsUnreachable
import com.lorsatro.pselite.stubs.QuoteServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StockActivityTest {
    @Before
    fun start() = QuoteServer.start()

    private fun open(code: String): StockActivity = Robolectric.buildActivity(StockActivity::class.java,
            Intent().putExtra("stock_code", code)).setup().get()

    private fun StockActivity.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun showsTheStockColouredByItsChangeAndLoadsItsChart() {
        // Each entry gives the expected title, price line and colour; the price line shows no plus
        // sign on a rise, unlike the main list's +1.5%.
        mapOf("AUR" to listOf("AUR - Aurora Power Corp.", "₱12.5 (1.5%) Volume: 120000", R.color.color_green),
                "BAY" to listOf("BAY - Bayside Land Inc.", "₱8.2 (-2.0%) Volume: 56000", R.color.color_red),
                "CMC" to listOf("CMC - Cordillera Mining Co.", "₱3.0 (0.0%) Volume: 9000", R.color.color_goldenrod)
        ).forEach { (code, shown) ->
            val stock = open(code)
            // The title stays empty until the network answer is handled on the main thread.
            idleUntil { stock.text(R.id.tvTitle).text.isNotEmpty() }
            assertEquals(shown[0], stock.text(R.id.tvTitle).text.toString())
            assertEquals(shown[1], stock.text(R.id.tvPrice).text.toString())
            assertEquals(ContextCompat.getColor(stock, shown[2] as Int), stock.text(R.id.tvPrice).currentTextColor)
            val chart = stock.findViewById<WebView>(R.id.wvMain)
            assertTrue(chart.settings.javaScriptEnabled)
            // The chart URL ends in the stock code, so each pass of the loop loads a different
            // page.
            assertEquals("https://stocksph.com/chart/$code", shadowOf(chart).lastLoadedUrl)
        }
    }

    @Test
    fun notFoundClosesTheScreenOtherErrorsLeaveItOpen() {
        // QuoteServer answers 404 for a code that no stock has, and the screen closes on that
        // answer.
        val missing = open("NONE")
        idleUntil { missing.isFinishing }
        whileQuoteApiIsUnreachable {
            val unreachable = open("AUR")
            // The test idles, waits 300 ms for the IO thread's failure, then idles again so the
            // failure's callback runs on the main thread before the check.
            idleUntil { true }
            Thread.sleep(300)
            idleUntil { true }
            assertFalse(unreachable.isFinishing)
        }
    }

    @Test
    fun watchOpensTheWatchScreenWithWhatIsShownAndCloses() {
        val stock = open("BAY")
        idleUntil { stock.text(R.id.tvTitle).text.isNotEmpty() }
        // The watch screen gets the texts as this screen shows them, not newly fetched values, and
        // this screen finishes.
        stock.findViewById<View>(R.id.btnWatch).performClick()
        val started = shadowOf(stock).nextStartedActivity
        assertEquals(StockWatchActivity::class.java.name, started.component!!.className)
        assertEquals("BAY - Bayside Land Inc.", started.getStringExtra("title"))
        assertEquals("₱8.2 (-2.0%) Volume: 56000", started.getStringExtra("price"))
        assertEquals("BAY", started.getStringExtra("stock_code"))
        assertTrue(stock.isFinishing)
    }
}
