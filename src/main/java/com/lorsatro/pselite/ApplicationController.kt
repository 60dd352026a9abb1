/*
 * Initializes the shared API client and enables vector drawables from resources once, when the
 * application process starts.
 */
package com.lorsatro.pselite

import android.support.multidex.MultiDexApplication
import android.support.v7.app.AppCompatDelegate
import com.lorsatro.pselite.api.ApiClient

class ApplicationController : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        ApiClient.init()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
