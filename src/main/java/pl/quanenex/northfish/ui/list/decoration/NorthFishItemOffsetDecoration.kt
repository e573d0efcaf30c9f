/*
 * Adds spacing around items in a StaggeredGridLayoutManager grid, reading the spacing from a
 * dimension resource and the span count once, when the decoration is built. Full-span items get no
 * offsets. Other items get full spacing at the outer edges and half spacing between columns. They
 * get top spacing only when the holder found just before them is missing or full-span.
 */
package pl.quanenex.northfish.ui.list.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import pl.quanenex.northfish.R

class NorthFishItemOffsetDecoration(context: Context?, layoutManager: StaggeredGridLayoutManager) : RecyclerView.ItemDecoration() {
    private var spacing: Int = context?.resources?.getDimensionPixelSize(R.dimen.northfish_padding_small) ?: 0
    private var spanCount: Int = layoutManager.spanCount

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams

        val columnIndex = layoutParams.spanIndex
        val topColumnViewHolder = parent.findViewHolderForLayoutPosition(adapterPosition - (columnIndex + 1))
        val topColumnLayoutParams = topColumnViewHolder?.itemView?.layoutParams
                as StaggeredGridLayoutManager.LayoutParams?

        if (layoutParams.isFullSpan) {
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = 0
        } else {
            // With spanCount 2 and spacing 8, column 0 gets left 8 and right 4, and column 1 gets
            // left 4 and right 8, so the gap between the columns totals 8.
            outRect.left = if (layoutParams.spanIndex == 0) spacing else spacing / 2
            outRect.right = if (layoutParams.spanIndex == spanCount - 1) spacing else spacing / 2
            outRect.top = if (topColumnLayoutParams == null || topColumnLayoutParams.isFullSpan) spacing else 0
            outRect.bottom = spacing
        }
    }
}
