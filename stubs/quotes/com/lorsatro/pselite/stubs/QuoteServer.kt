// Stand-in for the quote API at ApiClient's base URL, which this machine can't reach: a small
// MockWebServer that answers GET stocks.json with every stock and GET stocks/CODE.json with that
// stock (404 when no stock has that symbol), from stubs/quotes/stocks.json. The JVM's
// http.proxyHost / http.proxyPort send the app's requests here, with ApiClient unchanged.
package com.lorsatro.pselite.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Rereads stocks.json on every request and compares the code to symbol exactly, so a lower-case
 * code matches no upper-case symbol and gets 404.
 */
object QuoteServer : Dispatcher() {
    private val server = MockWebServer().apply { setDispatcher(this@QuoteServer) }

    /** Starts the server (once) and points the JVM's HTTP proxy at it. */
    fun start() {
        System.setProperty("http.proxyHost", server.hostName)
        System.setProperty("http.proxyPort", server.port.toString())
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        // Through a proxy the request line holds the absolute URL: GET http://host/stocks.json
        val path = request.requestLine.split(" ")[1].substringAfter("://").substringAfter('/')
        val stocks = JsonParser().parse(File("stubs/quotes/stocks.json")
                .readText()).asJsonArray
        val answer = if (path == "stocks.json") stocks else JsonArray().apply {
            val code = Regex("stocks/(.+)\\.json").matchEntire(path)?.groupValues?.get(1)
            stocks.filter { it.asJsonObject["symbol"].asString == code }.forEach { add(it) }
        }
        if (answer.size() == 0 && path != "stocks.json") return MockResponse().setResponseCode(404)
        // Each answer closes its connection, so a changed proxy setting holds for the next request.
        return MockResponse().setHeader("Connection", "close")
                .setBody(JsonObject().apply { add("stock", answer) }.toString())
    }
}
