/*
 * Draws the tab layout's selection indicator as a filled bar whose left and right edges are
 * interpolated between the current tab and the tab being scrolled to. Thickness and colour come
 * from app resources once, at construction.
 */
package pl.quanenex.northfish.ui.layout.tab

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.kekstudio.dachshundtablayout.DachshundTabLayout
import com.kekstudio.dachshundtablayout.indicators.AnimatedIndicatorInterface
import pl.quanenex.northfish.R

/**
 * A bar under the selected tab that slides to the next tab as the pager scrolls.
 */
class NorthFishTabIndicator(tabLayout: DachshundTabLayout) : AnimatedIndicatorInterface {

    /**
     * Bar thickness in pixels, taken from the xxsmall padding dimension.
     */
    private val height = tabLayout.resources.getDimensionPixelSize(R.dimen.northfish_padding_xxsmall).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(tabLayout.context, R.color.northfish_gunmetal)
    }

    override fun draw(canvas: Canvas, startLeft: Int, startRight: Int, endLeft: Int, endRight: Int, fraction: Float, bottom: Int) {
        // fraction moves each edge from start to end: startLeft 0, endLeft 200 and fraction 0.25
        // give left 50.
        val left = startLeft + (endLeft - startLeft) * fraction
        val right = startRight + (endRight - startRight) * fraction
        // Drawn upward from bottom, so the bar sits on the layout's lower edge.
        canvas.drawRect(left, bottom - height, right, bottom.toFloat(), paint)
    }
}
