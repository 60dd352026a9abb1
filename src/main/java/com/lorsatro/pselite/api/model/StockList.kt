/*
 * Gson wrapper whose stock array becomes stocks, or null if absent.
 */
package com.lorsatro.pselite.api.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class StockList {
  @SerializedName("stock")
  val stocks: ArrayList<Stock>? = null
}
