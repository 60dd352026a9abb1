/*
 * Helpers for Robolectric tests: one waits on work finishing on the app's IO thread, and one makes
 * the quote API unreachable by pointing the JVM HTTP proxy elsewhere.
 */
package com.lorsatro.pselite

import android.os.Looper
import com.lorsatro.pselite.stubs.QuoteServer
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, while the app's IO thread works; fails after 10 s. */
fun idleUntil(done: () -> Boolean) {
    // The 400 rounds of 25 ms real sleep make up the 10 s limit, and each round also moves the
    // main looper's clock on 20 ms, running any task due by then.
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(25)
    }
    fail("timed out")
}

/** Runs [block] with the HTTP proxy pointed at a closed port, then back at the quote stand-in. */
fun whileQuoteApiIsUnreachable(block: () -> Unit) {
    // ServerSocket(0) takes a free port and closes it at once, so nothing listens there and every
    // proxied request is refused.
    System.setProperty("http.proxyPort", ServerSocket(0).use { it.localPort }.toString())
    try {
        block()
    } finally {
        // Restarting resets http.proxyPort to the server's port, even if block threw.
        QuoteServer.start()
    }
}
