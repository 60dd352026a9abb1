package com.lorsatro.pselite.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView

import retrofit2.HttpException

import com.lorsatro.pselite.R
import com.lorsatro.pselite.api.ApiClient
import com.lorsatro.pselite.api.model.StockList

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * Stock activity
 */
class StockActivity : AppCompatActivity() {
    /**
     * Reads the stock_code extra, starts one request whose first result fills the title and price
     * views, wires the Watch button and configures the web view that shows the chart for the same
     * code.
     */
    @SuppressLint("SetJavaScriptEnabled")
    /** Create activity */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock)

        // receive data from intent
        stockCode = intent.extras.getString("stock_code", "")

        // Work runs on the IO scheduler and results come back on the main thread, so onNext and
        // onError may touch views; the safe-call chain does nothing at all if getService() returns
        // null.
        ApiClient.getService()?.getStock(stockCode)?.subscribeOn(Schedulers.io())?.observeOn(
                AndroidSchedulers.mainThread()) ?.subscribe(object : Subscriber<StockList>{
            override fun onComplete() {

            }

            override fun onSubscribe(s: Subscription) {
                // Under Reactive Streams no onNext is delivered until demand is requested;
                // Long.MAX_VALUE asks for an unbounded number of items.
                s.request(Long.MAX_VALUE)
            }

            override fun onNext(stocks: StockList) {
                // Only the first entry of the returned list is shown.
                val title = stocks.stocks!![0].symbol + " - " + stocks.stocks!![0].name
                // A missing price shows as 0.0.
                val pi = stocks.stocks!![0].price?.amount ?: 0.0
                val pc = stocks.stocks!![0].percentChange
                // For example, price 12.5, change 1.2 and volume 3000 give "₱12.5 (1.2%) Volume:
                // 3000".
                val price = "₱" + pi + " (" + pc + "%)" + " Volume: " + stocks.stocks!![0].volume
                // A positive change gives green, a negative one red, and exactly 0.0 goldenrod.
                findViewById<TextView>(R.id.tvPrice).setTextColor(
                    ContextCompat.getColor(this@StockActivity, when {
                        (pc > 0.0) -> R.color.color_green
                        (pc < 0.0) -> R.color.color_red
                        else -> R.color.color_goldenrod
                    }))
                findViewById<TextView>(R.id.tvTitle).text = title
                findViewById<TextView>(R.id.tvPrice).text = price
            }
            override fun onError(e: Throwable) {
                // Only an HTTP 404 closes the screen; any other error is ignored and the views
                // keep their layout text.
                if ((e as? HttpException)?.code() == 404) this@StockActivity.finish()
            }
        })

        // set event handlers
        findViewById<Button>(R.id.btnWatch).setOnClickListener {
            // The watch screen gets the title and price text as currently displayed, so before the
            // request returns it receives the layout's default text; finish() then drops this
            // screen from the back stack.
            val intent = Intent(this@StockActivity, StockWatchActivity::class.java)
            intent.putExtra("title", findViewById<TextView>(R.id.tvTitle).text.toString())
            intent.putExtra("price", findViewById<TextView>(R.id.tvPrice).text.toString())
            intent.putExtra("stock_code", stockCode)
            startActivity(intent)
            finish()
        }

        // configure web view
        with(findViewById<WebView>(R.id.wvMain).settings) {
            // enable javascript
            javaScriptEnabled = true

            domStorageEnabled = true        // use DOM storage API
            databaseEnabled = true          // use Database storage
            useWideViewPort = true          // set viewport
            loadWithOverviewMode = true     // set viewport
            setSupportZoom(true)            // enable support zooming
            builtInZoomControls = true      // allow pinch to zoom
            displayZoomControls = false     // disable zoom controls
            setAppCacheEnabled(true)        // enable Application caches
            setSaveFormData(true)           // save form data
            // Below KitKat the database path is set explicitly to the app's databases folder.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) setDatabasePath(
                    "/data/data/" +
                    findViewById<WebView>(R.id.wvMain).context.packageName +
                    "/databases/")
        }

        // load web view
        findViewById<WebView>(R.id.wvMain). loadUrl(
                "https://stocksph.com/chart/" +
                intent.extras.getString("stock_code"))
    }

    /**
     * Holds the stock_code extra, or "" when it is absent, for the Watch button; the chart URL
     * reads the extra directly instead.
     */
    private var stockCode: String = ""
}
