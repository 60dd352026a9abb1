// Stand-in for Google AdMob (com.google.android.gms.ads), an ad service that is not rebuilt here:
// only the members the app calls. There is no ad network, so every ad "loads" at once and the
// banner is a plain grey box.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

/**
 * Everything here does nothing except AdView.loadAd, which always reports onAdLoaded, whereas the
 * real SDK loads ads over the network and can call onAdFailedToLoad.
 */
object MobileAds {
    fun initialize(context: Context, applicationCode: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdClosed() {}
    open fun onAdOpened() {}
    open fun onAdLeftApplication() {}
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var adListener: AdListener? = null

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    /** Answers later on the main thread, so a listener set just after this call hears it. */
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdLoaded() }
    }
}
