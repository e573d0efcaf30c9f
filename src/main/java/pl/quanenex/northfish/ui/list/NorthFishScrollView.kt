/*
 * On each window inset dispatch, sets the top padding to the status bar inset plus the theme's
 * action bar height, so the first content starts below both.
 */
package pl.quanenex.northfish.ui.list

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.WindowInsets
import androidx.core.widget.NestedScrollView

/**
 * Scroll view whose content starts below the status bar and the overlaying toolbar.
 */
class NorthFishScrollView(context: Context, attrs: AttributeSet) : NestedScrollView(context, attrs) {

    init {
        // Lets content scroll through the top padding under the bars instead of being cut off at
        // it.
        clipToPadding = false
    }

    override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        val tv = TypedValue()
        val barSize = if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            // A theme without actionBarSize adds no bar height.
            0
        }
        // The top padding is replaced, not added to, so repeated dispatches don't stack: an inset
        // of 24 and a bar of 56 give 80 pixels.
        setPadding(paddingLeft, (insets?.systemWindowInsetTop ?: 0) + barSize, paddingRight, paddingBottom)
        return super.dispatchApplyWindowInsets(insets)
    }
}
