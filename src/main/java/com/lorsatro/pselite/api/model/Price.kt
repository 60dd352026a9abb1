/*
 * Gson model holding a price amount, left at 0.0 when absent.
 */
package com.lorsatro.pselite.api.model

import com.google.gson.annotations.SerializedName

class Price {
  @SerializedName("amount")
  val amount: Double = 0.0
}
