/*
 * Tests helpers one at a time, with the Robolectric application as context: StockAdapter's item
 * list and binding, Pointer's trip through a Parcel, and NetworkStateReceiver's calls to its
 * listeners. Each test builds its objects directly and calls adapter and receiver methods by hand,
 * instead of going through a screen or a real broadcast.
 */
package com.lorsatro.zenith

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Parcel
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.Gson
import com.lorsatro.pselite.R
import com.lorsatro.pselite.api.model.StockList
import com.lorsatro.pselite.stocks.StockAdapter
import com.lorsatro.zenith.models.warp.Pointer
import com.lorsatro.zenith.utils.NetworkStateReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun listAdapterShowsItsItemsBindsRowsPastThemWithNullAndClears() {
        // Gson maps the JSON key stock onto StockList.stocks, and fields absent from the JSON stay
        // unset.
        val stocks = Gson().fromJson("""{"stock":[{"name":"Aurora","symbol":"AUR","price":{"amount":12.5}}]}""",
                StockList::class.java).stocks!!
        val adapter = StockAdapter(context)
        adapter.setItems(stocks)
        assertEquals(1, adapter.itemCount)
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        val name = holder.itemView.findViewById<TextView>(R.id.tvName)
        adapter.onBindViewHolder(holder, 0)
        assertEquals("Aurora", name.text.toString())
        // Position 1 lies past the only item, and binding it shows Not Identified rather than
        // throwing.
        adapter.onBindViewHolder(holder, 1)
        assertEquals("Not Identified", name.text.toString())
        adapter.clear()
        assertEquals(0, adapter.itemCount)
        // The list passed in is empty too, so the adapter keeps and clears that very list rather
        // than a copy.
        assertTrue(stocks.isEmpty())
    }

    @Test
    fun pointerGoesThroughAParcelAndBack() {
        val parcel = Parcel.obtain()
        Pointer<String>().writeToParcel(parcel, 0)
        // This rewinds the read position to where writing began; without it, createFromParcel
        // would read past the data.
        parcel.setDataPosition(0)
        assertTrue(Pointer.CREATOR.createFromParcel(parcel) is Pointer<*>)
        parcel.recycle()
    }

    @Test
    fun networkStateReceiverTellsItsListenersTheSettledState() {
        val heard = mutableListOf<String>()
        fun listener(name: String) = object : NetworkStateReceiver.ConnectionListener {
            override fun onConnected() { heard.add("$name connected") }
            override fun onDisconnected() { heard.add("$name disconnected") }
        }
        val manager = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val receiver = NetworkStateReceiver()
        // Adding a listener before any broadcast calls nothing.
        receiver.addListener(listener("early"))
        assertEquals(listOf<String>(), heard)

        manager.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // onReceive is called directly, and the active network set above decides what it reports.
        receiver.onReceive(context, Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
        assertEquals(listOf("early connected"), heard)

        manager.setActiveNetworkInfo(null)
        receiver.onReceive(context, Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true))
        // A listener added after a broadcast is told the last state at once, which here is
        // disconnected.
        receiver.addListener(listener("late"))
        assertEquals(listOf("early connected", "early disconnected", "late disconnected"), heard)
    }
}
