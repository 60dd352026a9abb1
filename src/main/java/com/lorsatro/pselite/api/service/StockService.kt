/*
 * Retrofit endpoints, relative to the client's base URL, returning all stocks or one stock by
 * code, each as a Flowable StockList.
 */
package com.lorsatro.pselite.api.service

import com.lorsatro.pselite.api.model.StockList
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Path

interface StockService {
  @GET("stocks.json")
  fun listStocks(): Flowable<StockList>

  @GET("stocks/{code}.json")
  fun getStock(@Path("code") code: String): Flowable<StockList>
}
