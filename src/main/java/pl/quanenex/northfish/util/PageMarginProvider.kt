package pl.quanenex.northfish.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.viewpager.widget.ViewPager

object PageMarginProvider {

    /**
     * Calculates page margin of the [ViewPager] from its content height, the margin between pages
     * and the window width.
     *
     * @param viewPager main pager
     * @param marginBetweenPages dimension resource id of the margin between pages
     *
     * @return calculated margin in pixels
     */
    fun calculateMarginForSquareContent(viewPager: ViewPager, marginBetweenPages: Int) = with(viewPager) {
        val paddingVertical = paddingTop + paddingBottom
        val marginBothSides: Int = layoutParams.height - paddingVertical + resources.getDimensionPixelSize(marginBetweenPages)
        marginBothSides - getWindowWidth(context)
    }

    private fun getWindowWidth(context: Context): Int {
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

}
