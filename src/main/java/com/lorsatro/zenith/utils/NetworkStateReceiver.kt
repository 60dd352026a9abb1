/*
 * Broadcast receiver that tracks whether the device is online and passes the state to registered
 * ConnectionListener objects. onReceive reads the active network from ConnectivityManager, updates
 * connected, then notifies every listener; addListener also notifies the new one at once.
 * connected starts null, so no callback fires before a broadcast settles it.
 */
package com.lorsatro.zenith.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import java.util.HashSet

class NetworkStateReceiver : BroadcastReceiver() {
  interface ConnectionListener {
    fun onConnected()
    fun onDisconnected()
  }

  private var listeners: MutableSet<ConnectionListener> = HashSet()
  private var connected: Boolean? = null

  /** Adds the listener and tells it the state already settled, if any. */
  fun addListener(listener: ConnectionListener) {
    listeners.add(listener)
    notifyListener(listener)
  }

  private fun notifyListeners() {
    for (listener in listeners) {
      notifyListener(listener)
    }
  }

  private fun notifyListener(listener: ConnectionListener?) {
    if (connected == null || listener == null) return

    if (connected == true) {
      listener.onConnected()
    } else {
      listener.onDisconnected()
    }
  }

  override fun onReceive(context: Context, intent: Intent?) {
    if (intent == null || intent.extras == null) return

    val manager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        as ConnectivityManager
    val info: NetworkInfo? = manager.getActiveNetworkInfo()

    // A broadcast that shows neither a connected network nor EXTRA_NO_CONNECTIVITY keeps the
    // previous value, and listeners hear it again.
    if (info?.getState() == NetworkInfo.State.CONNECTED) {
      connected = true
    } else if(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
        connected = false
    }

    notifyListeners()
  }
}
