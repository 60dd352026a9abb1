/*
 * Checks that ApiClient's HTTP logging writes the response body. It captures records from the
 * java.util.logging logger named after OkHttpClient during one request to QuoteServer.
 */
package com.lorsatro.pselite.api

import com.lorsatro.pselite.stubs.QuoteServer
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @Test
    fun debugBuildLogsTheResponseBody() {
        QuoteServer.start()
        val logged = mutableListOf<String>()
        val logger = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        logger.addHandler(handler)
        try {
            // blockingFirst makes the request finish on this thread before the log is checked.
            ApiClient.getService()!!.getStock("CMC").blockingFirst()
        } finally {
            // The handler is removed in finally, so it never outlives this test.
            logger.removeHandler(handler)
        }
        assertTrue(logged.any { it.contains("\"symbol\":\"CMC\"") })
    }
}
