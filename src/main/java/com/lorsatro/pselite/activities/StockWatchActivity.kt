/*
 * Watches one stock's price against upper and lower limits typed by the user and posts a
 * notification when either is crossed. onCreate shows the title and price text passed in the
 * intent, requests a banner ad when enabled, and wires the start button to loadStockData. Each
 * fetch refreshes the title and price views, then compares the price with the values in etAbove
 * and etBelow. Both alerts use notification id 0, so a later alert replaces an earlier one still
 * showing.
 */
package com.lorsatro.pselite.activities

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.RingtoneManager
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.lorsatro.pselite.R
import com.lorsatro.pselite.api.ApiClient
import com.lorsatro.pselite.api.model.StockList
import com.lorsatro.pselite.config.BuildConfigHelper
import com.wang.avi.AVLoadingIndicatorView

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

import java.util.concurrent.TimeUnit

/**
 * Stock Watch activity
 */
class StockWatchActivity : AppCompatActivity() {
    /** Create Activity */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_watch)

        // receive data from intent
        findViewById<TextView>(R.id.tvTitle).text = intent.extras.getString("title")
        // These texts stay as handed over until the first fetch returns.
        findViewById<TextView>(R.id.tvPrice).text = intent.extras.getString("price")

        // set event handler
        findViewById<Button>(R.id.btnStartWatch).setOnClickListener {
            // Each press subscribes anew; earlier subscriptions are not cancelled and keep their
            // own callbacks.
            loadStockData ()
        }

        with(this) {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID")
            // MobileAds is initialized in every case, but an ad is requested only when
            // BuildConfigHelper.adsEnabled is true.
            if (BuildConfigHelper.adsEnabled) {
                // The listener shows the banner once an ad loads and hides it on failure or when
                // the ad is closed.
                findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
                findViewById<AdView>(R.id.adView).setAdListener(object : AdListener() {
                    override fun onAdLoaded() {
                        findViewById<AdView>(R.id.adView).visibility = View.VISIBLE
                    }
                    override fun onAdFailedToLoad(errorCode: Int) {
                        findViewById<AdView>(R.id.adView).visibility = View.GONE
                    }
                    override fun onAdClosed() {
                        findViewById<AdView>(R.id.adView).visibility = View.GONE
                    }
                    override fun onAdOpened() {}
                    override fun onAdLeftApplication() {}
                })
            }
        }

    }

    /** Load Stock Data */
    private fun loadStockData () {
        // The indicator is hidden only in onNext, so it keeps spinning while attempts fail and are
        // retried.
        findViewById<AVLoadingIndicatorView>(R.id.avi).show()
        // timeout raises an error if no item arrives within 30000 ms, and retry() with no argument
        // resubscribes after every error, the timeout included, so a failed or slow request turns
        // into a new attempt.
        ApiClient.getService()?.getStock(intent.extras.getString("stock_code"))?.subscribeOn(Schedulers.io())
                ?.timeout(30000, TimeUnit.MILLISECONDS)
                ?.retry()
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Subscriber<StockList> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(s: Subscription) {
                        s.request(Long.MAX_VALUE)
                    }

                    override fun onNext(stocks: StockList) {
                        findViewById<AVLoadingIndicatorView>(R.id.avi).hide()
                        // The bare symbol is kept for the notification texts.
                        val symbol = stocks.stocks!![0].symbol
                        val title = stocks.stocks!![0].symbol + " - " + stocks.stocks!![0].name
                        val pi = stocks.stocks!![0].price?.amount ?: 0.0
                        val pc = stocks.stocks!![0].percentChange
                        // Unlike the stock screen there is no percent sign or volume: price 12.5
                        // and change -0.8 give "₱12.5 (-0.8)".
                        val price = "₱" + pi + " (" + pc + ")"

                        findViewById<TextView>(R.id.tvPrice).setTextColor(
                                ContextCompat.getColor(this@StockWatchActivity, when {
                                    (pc > 0.0) -> R.color.color_green
                                    (pc < 0.0) -> R.color.color_red
                                    else -> R.color.color_goldenrod
                                }))
                        findViewById<TextView>(R.id.tvTitle).text = title
                        findViewById<TextView>(R.id.tvPrice).text = price

                        // check set values
                        if ((findViewById<EditText>(R.id.etAbove).text.length > 0) &&
                                (pi > findViewById<EditText>(R.id.etAbove).text.toString().toDouble())) {
                            // The limit is quoted as typed, so "10.00" stays "10.00" in the title.
                            val lim = (findViewById<EditText>(R.id.etAbove).text.toString())

                            // send notification
                            val pendingIntent = PendingIntent.getActivity(this@StockWatchActivity,
                                    0, intent, 0)
                            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                            // setAutoCancel removes the notification once it is tapped.
                            val mBuilder = NotificationCompat.Builder(this@StockWatchActivity)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle("$symbol has increased above $lim")
                                    .setContentText("$symbol $pi")
                                    .setAutoCancel(true)
                                    .setSound(defaultSoundUri)
                                    .setContentIntent(pendingIntent)
                            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            // Id 0 is shared with the lower-limit alert, so posting one replaces
                            // the other.
                            mNotificationManager.notify(0, mBuilder.build())
                        }
                        // Both comparisons are strict: with a limit of 10 a price of exactly 10.0
                        // triggers neither alert.
                        if ((findViewById<EditText>(R.id.etBelow).text.length > 0) &&
                                (pi < findViewById<EditText>(R.id.etBelow).text.toString().toDouble())) {
                            val lim = (findViewById<EditText>(R.id.etBelow).text.toString())

                            // send notification
                            val pendingIntent = PendingIntent.getActivity(this@StockWatchActivity,
                                    0, intent, 0)

                            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                            val mBuilder = NotificationCompat.Builder(this@StockWatchActivity)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle("$symbol is below ${lim}!!!")
                                    .setContentText("$symbol $pi")
                                    .setAutoCancel(true)
                                    .setSound(defaultSoundUri)
                                    .setContentIntent(pendingIntent)
                            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            mNotificationManager.notify(0, mBuilder.build())
                        }
                    }
                    // Errors are ignored here, and because of retry() above they lead to a new
                    // attempt instead.
                    override fun onError(e: Throwable) {
                    }
                })
    }
}
