/*
 * A swipe-to-refresh container that moves its spinner below the status bar and toolbar. A styled
 * attribute can turn this off. Each time window insets arrive, the spinner's start and end
 * positions are worked out again from the inset and the theme's action bar height.
 */
package pl.quanenex.northfish.ui.layout.swiperefresh

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.WindowInsets
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import pl.quanenex.northfish.R

class NorthFishSwipeRefreshLayout : SwipeRefreshLayout {

    private var addExtraToolbarPadding = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        setProgressBackgroundColorSchemeResource(R.color.northfish_white)
        setColorSchemeResources(R.color.northfish_limed_spruce)

        with(context.obtainStyledAttributes(
                attrs, R.styleable.northfishRefreshLayout, 0, 0)) {
            try {
                // Index 0 is the first entry of northfishRefreshLayout. A missing attribute keeps
                // the offset behaviour on.
                addExtraToolbarPadding = getBoolean(0, true)
            } finally {
                recycle()
            }
        }
    }

    /**
     * Returns 0 when the theme does not resolve actionBarSize, so only the status bar inset is
     * then used.
     */
    private fun getToolbarBarSize(): Int {
        var toolbarSize = 0

        val typedValue = TypedValue()
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            toolbarSize = TypedValue.complexToDimensionPixelSize(
                    typedValue.data, resources.displayMetrics)
        }

        return toolbarSize
    }

    /**
     * The spinner starts one full spinner height above the offset and rests half a height below
     * it. For example, an offset of 80 with a 40 px spinner gives start 40 and end 100.
     */
    private fun setCircleProgressOffset(offsetInPixels: Int) {
        val progressSize = resources.getDimensionPixelSize(R.dimen.northfish_swipe_refresh_progress_size)
        setProgressViewOffset(false, offsetInPixels - progressSize, offsetInPixels + (progressSize/2))
    }

    override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        if(addExtraToolbarPadding) {
            // The refreshing flag is read before the offset change and set again afterwards, so an
            // ongoing refresh stays active at the new position.
            val refreshing = isRefreshing
            // Null insets count as 0, so only the toolbar height is used.
            setCircleProgressOffset((insets?.systemWindowInsetTop ?: 0) + getToolbarBarSize())
            isRefreshing = refreshing
        }
        return super.dispatchApplyWindowInsets(insets)
    }
}
