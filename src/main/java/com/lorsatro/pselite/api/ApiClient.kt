/*
 * Builds one Retrofit client for a stock price web service and exposes its StockService. init
 * wraps an OkHttp client with one-minute timeouts and a logging interceptor in Retrofit with Gson
 * and RxJava2 support, then creates the service; getService returns null until init has run.
 */
package com.lorsatro.pselite.api

import com.lorsatro.pselite.api.service.StockService
import com.lorsatro.pselite.config.BuildConfigHelper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
  private var instance: ApiClient? = null
  private var retrofit: Retrofit? = null
  private var service: StockService? = null

  fun getService(): StockService? {
    return service
  }

  fun init() {
    // The instance check makes later init calls do nothing, so the first client and service stay
    // in place.
    if (instance == null) {
      instance = this
      retrofit = newRetrofitBuilder("http://phisix-api4.appspot.com/", createHttpClientBuilder().build()).build()
      service = retrofit!!.create(StockService::class.java)
    }
  }

  private fun newRetrofitBuilder(baseUrl: String, client: OkHttpClient): Retrofit.Builder {
    return Retrofit.Builder()
      .baseUrl(baseUrl)
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .client(client)
  }

  private fun createLogInterceptor(): HttpLoggingInterceptor {
    // Non-release builds log full request and response bodies; release builds log nothing.
    return if (!BuildConfigHelper.isRelease()) {
      HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
    } else {
      HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)
    }
  }

  private fun createHttpClientBuilder(): OkHttpClient.Builder {
    return OkHttpClient.Builder()
      .connectTimeout(1, TimeUnit.MINUTES)
      .readTimeout(1, TimeUnit.MINUTES)
      .addInterceptor(createLogInterceptor())
  }
}
