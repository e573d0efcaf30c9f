/*
 * RecyclerView that can push its content below the toolbar. On each window insets dispatch it adds
 * the top system inset to the theme's action bar height. When this is turned on through XML or
 * settleExtraToolbarPadding, that sum becomes the top padding.
 */
package pl.quanenex.northfish.ui.list

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.WindowInsets
import androidx.recyclerview.widget.RecyclerView
import pl.quanenex.northfish.R

class NorthFishRecyclerView(context: Context, attrs: AttributeSet) :
    RecyclerView(context, attrs) {

    private var addExtraToolbarPadding: Boolean = false
    private var extraPaddingSize: Int = 0

    init {
        initializeAttributes(context, attrs)
        // Lets items scroll into the padded area instead of being clipped at its edge.
        clipToPadding = false
    }

    private fun initializeAttributes(context: Context, attrs: AttributeSet) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.northfishRecyclerView, 0, 0)
        try {
            // Index 0 is the first attribute in the northfishRecyclerView styleable.
            addExtraToolbarPadding = typedArray.getBoolean(0, false)
        } finally {
            typedArray.recycle()
        }
    }

    private fun getToolbarBarSize(): Int {
        val tv = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            0
        }
    }

    override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        // For example, a 63px status bar inset plus a 147px action bar gives 210px. The value is
        // stored so that a later settleExtraToolbarPadding call can reuse it, and it stays 0 until
        // insets arrive.
        extraPaddingSize = (insets?.systemWindowInsetTop ?: 0) + getToolbarBarSize()

        if (addExtraToolbarPadding) {
            setPadding(paddingLeft, extraPaddingSize, paddingRight, paddingBottom)
        }

        return super.dispatchApplyWindowInsets(insets)
    }

    fun settleExtraToolbarPadding(addExtraToolbarPadding: Boolean) {
        this.addExtraToolbarPadding = addExtraToolbarPadding
        if (addExtraToolbarPadding) {
            setPadding(paddingLeft, extraPaddingSize, paddingRight, paddingBottom)
        } else {
            // Turning the feature off sets the top padding to 0 rather than back to any padding
            // set in XML.
            setPadding(paddingLeft, 0, paddingRight, paddingBottom)
        }
    }

}
