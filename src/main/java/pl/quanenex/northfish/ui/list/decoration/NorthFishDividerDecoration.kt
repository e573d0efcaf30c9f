/*
 * Draws a drawable divider over each attached child of a RecyclerView, just below the child's
 * bottom margin and across the list's width inside its horizontal padding. The drawable is
 * resolved once, when the decoration is built.
 */
package pl.quanenex.northfish.ui.list.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import pl.quanenex.northfish.R

class NorthFishDividerDecoration @JvmOverloads constructor(
        context: Context?,
        dividerResId: Int = R.drawable.divider_default,
        private val drawDividerOnLastItem: Boolean = false)
    : RecyclerView.ItemDecoration() {

    /**
     * Lets callers set only the last-item flag while keeping the default drawable.
     */
    constructor(context: Context?, drawDividerOnLastItem: Boolean) : this(context, R.drawable.divider_default, drawDividerOnLastItem)

    private val divider: Drawable? = context?.let { ContextCompat.getDrawable(it, dividerResId) }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            // The index counts attached child views, so the skipped view is the last visible child
            // rather than necessarily the adapter's last item.
            if (i == childCount - 1 && !drawDividerOnLastItem) continue
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            val bottom = top + (divider?.intrinsicHeight ?: 0)
            divider?.setBounds(left, top, right, bottom)
            divider?.draw(c)
        }
    }
}
