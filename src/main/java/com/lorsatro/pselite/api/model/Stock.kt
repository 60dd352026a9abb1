/*
 * Gson model of one stock entry with its nested price; keys missing from the JSON leave null or
 * zero.
 */
package com.lorsatro.pselite.api.model

import com.google.gson.annotations.SerializedName

class Stock {
  @SerializedName("name")
  val name: String? = null

  @SerializedName("symbol")
  val symbol: String? = null

  @SerializedName("price")
  val price: Price? = null

  @SerializedName("percent_change")
  val percentChange: Double = 0.0

  @SerializedName("volume")
  val volume: Long = 0
}
