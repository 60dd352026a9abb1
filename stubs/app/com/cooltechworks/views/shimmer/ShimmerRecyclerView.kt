// Stand-in for com.cooltechworks.views.shimmer.ShimmerRecyclerView (not served here): a RecyclerView
// whose shimmer is a few plain grey placeholder rows, with the members the app calls.
package com.cooltechworks.views.shimmer

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Remembers the app's adapter so hideShimmerAdapter can restore it; the placeholder rows are
 * static, with none of the library's shimmer animation.
 */
class ShimmerRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var actualAdapter: Adapter<*>? = null

    override fun setAdapter(adapter: Adapter<*>?) {
        actualAdapter = adapter
        super.setAdapter(adapter)
    }

    fun showShimmerAdapter() {
        super.setAdapter(ShimmerAdapter())
    }

    fun hideShimmerAdapter() {
        super.setAdapter(actualAdapter)
    }

    private class ShimmerAdapter : Adapter<ViewHolder>() {
        override fun getItemCount() = 5

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val row = View(parent.context)
            row.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                    (64 * parent.resources.displayMetrics.density).toInt())
            row.setBackgroundColor(Color.LTGRAY)
            return object : ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {}
    }
}
