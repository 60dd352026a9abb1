// Stand-in for com.wang.avi.AVLoadingIndicatorView (not served here): a solid square in place of
// the animated indicator, with the members the app calls.
package com.wang.avi

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * show and hide only set visibility, with no animation.
 */
class AVLoadingIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    init {
        setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0))
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
