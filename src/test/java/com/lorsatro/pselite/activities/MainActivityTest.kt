/*
 * Exercises MainActivity under Robolectric with the app's HTTP traffic sent to QuoteServer.
 * loadMain builds the activity, then polls with idleUntil until the real StockAdapter holds four
 * bound rows, because the load finishes on another thread. Small helpers read row views and drive
 * the search box. The tests then check row text and colour, the error layout, pull-to-refresh,
 * search, the -NOADS command and the ad banner. BuildConfigHelper.adsEnabled outlives each
 * activity, so adsOn sets it back after every test.
 */
package com.lorsatro.pselite.activities

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.lorsatro.pselite.R
import com.lorsatro.pselite.config.BuildConfigHelper
import com.lorsatro.pselite.idleUntil
import com.lorsatro.pselite.whileQuoteApiIsUnreachable
import com.lorsatro.pselite.stocks.StockAdapter
import com.lorsatro.pselite.stubs.QuoteServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var main: MainActivity
    /**
     * These getters look the view up on each read, so they follow whichever activity main holds
     * now.
     */
    private val list get() = main.findViewById<RecyclerView>(R.id.srvMain)
    private val adView get() = main.findViewById<AdView>(R.id.adView)

    @Before
    fun start() = QuoteServer.start()

    /**
     * JUnit runs this even after a failed assertion, so a cleared ads flag never carries into the
     * next test.
     */
    @After
    fun adsOn() {
        BuildConfigHelper.adsEnabled = true
    }

    private fun loadMain() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The adapter check rules out any other adapter, such as the placeholder the refresh test
        // sees.
        idleUntil { list.adapter is StockAdapter && list.childCount == 4 }
    }

    /**
     * A child index equals its adapter position here only because all four rows fit on screen and
     * nothing has scrolled.
     */
    private fun row(position: Int, id: Int) = list.getChildAt(position).findViewById<TextView>(id)

    private fun search(text: String) {
        main.findViewById<EditText>(R.id.etSearch).setText(text)
        main.findViewById<View>(R.id.ivSearch).performClick()
    }

    @Test
    fun oneRowAStockColouredByItsChange() {
        loadMain()
        // Index i pairs each row with its colour: green for the rise of +1.5%, red for -2.0% and
        // goldenrod for 0.0%.
        val colours = listOf(R.color.color_green, R.color.color_red, R.color.color_goldenrod)
        listOf(listOf("Aurora Power Corp.", "AUR", "₱12.5", "+1.5%"),
                listOf("Bayside Land Inc.", "BAY", "₱8.2", "-2.0%"),
                listOf("Cordillera Mining Co.", "CMC", "₱3.0", "0.0%")).forEachIndexed { i, texts ->
            assertEquals(texts, listOf(R.id.tvName, R.id.tvSymbol, R.id.tvAmount, R.id.tvPercentChange)
                    .map { row(i, it).text.toString() })
            // The amount and the percent change take the same colour.
            val colour = ContextCompat.getColor(main, colours[i])
            assertEquals(colour, row(i, R.id.tvAmount).currentTextColor)
            assertEquals(colour, row(i, R.id.tvPercentChange).currentTextColor)
        }
        assertEquals(View.GONE, main.findViewById<View>(R.id.llError).visibility)
    }

    @Test
    fun failedLoadShowsTheErrorLayout() {
        // With the proxy on a closed port the load fails, and the test waits for the error layout.
        whileQuoteApiIsUnreachable {
            main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            idleUntil { main.findViewById<View>(R.id.llError).visibility == View.VISIBLE }
            // The list may hold some other adapter or an empty StockAdapter, but either way it
            // shows no stock rows.
            assertFalse(list.adapter is StockAdapter && list.adapter!!.itemCount > 0)
        }
    }

    @Test
    fun pullToRefreshClearsShowsShimmerReloadsAndStopsTheSpinner() {
        loadMain()
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.srlRefresh)
        // This adapter is kept so the test can check that refresh empties and refills it rather
        // than replacing it.
        val adapter = list.adapter!!
        refresh.isRefreshing = true
        // Setting isRefreshing from code does not call the listener, so the private mListener is
        // read by reflection and called as a swipe would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
                .apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        // These three checks run before any idling, so onRefresh must clear the adapter and show
        // the placeholder rows at once.
        assertEquals(0, adapter.itemCount)
        assertFalse(list.adapter is StockAdapter)
        assertTrue(list.adapter!!.itemCount > 0)
        idleUntil { !refresh.isRefreshing }
        // This is an identity check: the adapter is the same one kept before the refresh, now back
        // to four rows.
        assertTrue(list.adapter === adapter)
        assertEquals(4, adapter.itemCount)
    }

    @Test
    fun searchOpensTheStockScreenForTheUpperCasedCode() {
        loadMain()
        // An empty query only shows a toast, and no activity starts.
        search("")
        assertEquals("Search cannot be empty", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        search("bay")
        // The search box is rewritten in upper case, and the same code goes out in the stock_code
        // extra.
        assertEquals("BAY", main.findViewById<EditText>(R.id.etSearch).text.toString())
        val started = shadowOf(main).nextStartedActivity
        assertEquals(StockActivity::class.java.name, started.component!!.className)
        assertEquals("BAY", started.getStringExtra("stock_code"))
    }

    @Test
    fun noAdsCommandHidesTheBannerAndLaterScreensRequestNone() {
        loadMain()
        assertEquals(View.VISIBLE, adView.visibility)
        // This command turns ads off instead of searching: the banner hides, the flag clears and
        // no stock screen opens.
        search("-NOADS")
        assertEquals(View.GONE, adView.visibility)
        assertFalse(BuildConfigHelper.adsEnabled)
        assertNull(shadowOf(main).nextStartedActivity)
        // A screen built afterwards must read the cleared flag, and idleUntil { true } idles the
        // looper once so any ad load it posted has run before the check.
        val watch = Robolectric.buildActivity(StockWatchActivity::class.java, Intent()
                .putExtra("title", "AUR").putExtra("price", "₱12.5").putExtra("stock_code", "AUR"))
                .setup().get()
        idleUntil { true }
        assertEquals(View.GONE, watch.findViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun bannerShowsOnceTheAdLoads() {
        // Only create() runs, and the banner is checked before any idling: the stub AdView reports
        // its load on a later looper turn, so the banner starts hidden and shows once that turn
        // runs.
        main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        assertEquals(View.GONE, adView.visibility)
        idleUntil { adView.visibility == View.VISIBLE }
    }

    @Test
    fun tappingARowOpensItsStock() {
        loadMain()
        // Child 1 is the second row, BAY, so its stock screen opens with that code.
        list.getChildAt(1).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(StockActivity::class.java.name, started.component!!.className)
        assertEquals("BAY", started.getStringExtra("stock_code"))
    }
}
