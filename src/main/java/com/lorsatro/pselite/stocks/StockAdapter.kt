/*
 * Binds Stock items into RecyclerView rows on top of ListAdapter, which calls createItemViewHolder
 * to build a row and bindItem to fill it. Each row shows the name, the symbol, a peso price and
 * the percent change. The price and change are colored green for gains, red for losses and
 * goldenrod for no change. Tapping a row opens StockActivity with the symbol as the stock_code
 * extra. A null item or field falls back to placeholder text or 0.0.
 */
package com.lorsatro.pselite.stocks

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorsatro.pselite.R
import com.lorsatro.pselite.activities.StockActivity
import com.lorsatro.pselite.api.model.Stock
import com.lorsatro.zenith.adapter.ListAdapter

/**
 *
 * StockAdapter: Custom adapter for Stock Items list
 *
 */
class StockAdapter(private val context : Context) : ListAdapter<Stock>() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_stocks, parent, false)
        return StockViewHolder(view)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: Stock?) {
        // The cast holds because createItemViewHolder returns only StockViewHolder.
        holder as StockViewHolder

        val percentChange = item?.percentChange ?: 0.0
        val amount = item?.price?.amount ?: 0.0
        // Example: an amount of 12.5 shows as ₱12.5, using Kotlin's default Double formatting.
        val amountStr = "₱$amount"
        val percentChangeStr: String

        // Example: 1.5 gives "+1.5%" in green, and -2.0 gives "-2.0%" in red because the sign is
        // already in the number. A missing value gives "0.0%" in goldenrod.
        when {
            percentChange > 0.0 -> {
                holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.color_green))
                holder.percentChangeView.setTextColor(ContextCompat.getColor(context, R.color.color_green))
                percentChangeStr = "+$percentChange%"
            }
            percentChange < 0.0 -> {
                holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.color_red))
                holder.percentChangeView.setTextColor(ContextCompat.getColor(context, R.color.color_red))
                percentChangeStr = "$percentChange%"
            }
            else -> {
                holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.color_goldenrod))
                holder.percentChangeView.setTextColor(ContextCompat.getColor(context, R.color.color_goldenrod))
                percentChangeStr = "$percentChange%"
            }
        }

        // The listener is set again on every bind, so a recycled row always opens the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, StockActivity::class.java)
            intent.putExtra("stock_code", item!!.symbol)
            context.startActivity(intent)
        }

        holder.nameView.text = item?.name ?: "Not Identified"
        holder.symbolView.text = item?.symbol ?: "NULL"
        holder.amountView.text = amountStr
        holder.percentChangeView.text = percentChangeStr
    }

    // Use this class to create RecyclerView.ViewHolder for this Adapter
    private class StockViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder, not on every bind.
         */
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val symbolView: TextView = itemView.findViewById(R.id.tvSymbol)
        val percentChangeView: TextView = itemView.findViewById(R.id.tvPercentChange)
        val amountView: TextView = itemView.findViewById(R.id.tvAmount)
    }
}
