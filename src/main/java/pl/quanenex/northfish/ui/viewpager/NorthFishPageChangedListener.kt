/*
 * Lets implementers of ViewPager.OnPageChangeListener write only onPageSelected, because both
 * scroll callbacks get empty default bodies here.
 */
package pl.quanenex.northfish.ui.viewpager

import androidx.viewpager.widget.ViewPager

interface NorthFishPageChangedListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Not needed
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Not needed
    }

}
