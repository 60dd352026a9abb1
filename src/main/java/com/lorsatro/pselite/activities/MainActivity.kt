/*
 * Shows the home screen: a list of stocks fetched through ApiClient, a search bar that opens
 * StockActivity for a typed code, and an AdMob banner. onCreate wires the RecyclerView to a
 * StockAdapter before calling loadStocks, because loadStocks clears and fills that adapter. Each
 * load, on start or on pull-to-refresh, clears the list and shows the shimmer. Then, on the main
 * thread, it either fills the adapter or shows the error layout, and stops the refresh spinner in
 * both cases. The banner is requested only while BuildConfigHelper.adsEnabled is true, and it
 * stays shown only after a successful load.
 */
package com.lorsatro.pselite.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.view.View
import android.widget.Toast
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.lorsatro.pselite.R
import com.lorsatro.pselite.api.ApiClient
import com.lorsatro.pselite.api.model.StockList
import com.lorsatro.pselite.config.BuildConfigHelper
import com.lorsatro.pselite.stocks.StockAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 *
 * MainActivity: Activity for Home/Main screen
 *
 */
class MainActivity : AppCompatActivity() {

    /**
     * Both are assigned in onCreate. loadStocks and the subscriber reach the list only through
     * adapter.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: StockAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // force allCaps of etSearch
        etSearch.filters = Array(1) { InputFilter.AllCaps() }

        // init adapter and layoutmanager
        adapter = StockAdapter(this)
        layoutManager = LinearLayoutManager(this)
        layoutManager?.setOrientation(LinearLayoutManager.VERTICAL)

        // set up RecyclerView
        srvMain.setLayoutManager(layoutManager)
        // The divider uses the same vertical orientation as the list; the !! holds because
        // layoutManager was assigned just above.
        srvMain.addItemDecoration(DividerItemDecoration(srvMain.context, layoutManager!!.getOrientation()))
        srvMain.setAdapter(adapter)

        // show shimmer
        srvMain.showShimmerAdapter()

        // Search function using the search bar
        ivSearch.setOnClickListener {

            // Hidden command that turns the ads off
            if (etSearch.text.toString() == "-NOADS") {
                // Typing -NOADS and tapping search turns ads off in BuildConfigHelper and hides
                // the banner right away, without opening a search.
                BuildConfigHelper.adsEnabled = false
                adView.visibility = View.GONE
                return@setOnClickListener
            }

            // Any non-empty text, already upper-cased by the AllCaps filter, becomes the
            // stock_code extra; empty text only shows a toast.
            if (etSearch.text.length > 0) {

                val intent = Intent(this, StockActivity::class.java)
                intent.putExtra("stock_code", etSearch.text.toString())
                startActivity(intent)

            } else {

                Toast.makeText(this,"Search cannot be empty", Toast.LENGTH_SHORT).show()

            }
        }

        // Pull to refresh
        srlRefresh.setOnRefreshListener {
            // Load the stock listings
            loadStocks()
        }

        // Load the stock listings
        loadStocks()

        /*******************
         * Google AdMob
         ******************/
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")

        // The flag is read only here, at creation, so the hidden command hides the current banner
        // directly rather than through this check.
        if (BuildConfigHelper.adsEnabled) {
            val adRequest = AdRequest.Builder()
                    .build()

            adView.loadAd(adRequest)

            adView.setAdListener(object : AdListener() {
                override fun onAdOpened() {}

                override fun onAdLeftApplication() {}

                // The banner starts hidden in effect until a load succeeds; a failed load or a
                // closed ad hides it again.
                override fun onAdLoaded() {
                    // Show the banner
                    adView.visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    adView.visibility = View.GONE
                }

                override fun onAdClosed() {
                    adView.visibility = View.GONE
                }

            })
        }
    }

    /**
     * Resets the list to a loading state, then requests the stock listings on an IO thread and
     * handles the results on the main thread. If getService returns null, the chain is skipped and
     * the shimmer stays on.
     */
    private fun loadStocks() {

        // Clear the adapter items
        adapter?.clear()

        // Remove error layout
        llError.visibility = View.GONE

        // Shimmer on
        srvMain.showShimmerAdapter()

        ApiClient.getService()
                ?.listStocks()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Subscriber<StockList> {

                    // Each emitted StockList replaces the adapter's items through setItems and
                    // turns off both loading indicators.
                    override fun onNext(value: StockList) {
                        // Turn off refresh animation if still ongoing
                        if (srlRefresh.isRefreshing)
                            srlRefresh.isRefreshing = false

                        // Shimmer off
                        srvMain.hideShimmerAdapter()
                        llError.visibility = View.GONE

                        // Add stocks to adapter
                        adapter?.setItems(value.stocks!!)
                    }

                    // A failed request leaves the list empty, since loadStocks already cleared it,
                    // and shows llError in its place.
                    override fun onError(t: Throwable) {
                        // Turn off refresh animation if still ongoing
                        if (srlRefresh.isRefreshing)
                            srlRefresh.isRefreshing = false

                        // Shimmer off, Error show
                        srvMain.hideShimmerAdapter()
                        llError.visibility = View.VISIBLE
                    }

                    override fun onSubscribe(s: Subscription) {
                        // A reactive-streams publisher emits nothing until items are requested;
                        // Long.MAX_VALUE asks for all of them at once.
                        s.request(Long.MAX_VALUE)
                    }

                    // Nothing is left to do here, because onNext has already updated the UI.
                    override fun onComplete() {}
                })
    }
}
