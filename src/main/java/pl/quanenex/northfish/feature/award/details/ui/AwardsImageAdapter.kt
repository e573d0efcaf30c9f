/*
 * Feeds award images to a ViewPager. With more than one award it reports Int.MAX_VALUE pages and
 * maps each position back with a modulo, so swiping appears to loop. Each page is inflated, sized
 * by the image ratio, added to the container and returned as its own key, and destroyItem removes
 * that same view.
 */
package pl.quanenex.northfish.feature.award.details.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager.widget.PagerAdapter

import com.facebook.drawee.view.SimpleDraweeView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.award.domain.Award

class AwardsImageAdapter(private val awards: List<Award>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.item_award_image, container, false)
        // The tag records the page position on the view.
        view.tag = position
        val awardImageIv = view.findViewById<SimpleDraweeView>(R.id.awardImageIv)
        awardImageIv.aspectRatio = getItem(position).image.ratio
        awardImageIv.setImageURI(getItem(position).image.url)
        container.addView(view)
        return view
    }

    /**
     * With 3 awards, position 7 maps to index 1.
     */
    fun getItem(position: Int): Award = awards[position % awards.size]

    override fun getCount(): Int {
        return when {
            awards.size > 1 -> Int.MAX_VALUE
            else -> awards.size
        }
    }

    /**
     * The page key is the view itself, so an equality check suffices. The cast expects the layout
     * root to be a FrameLayout.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view == item as FrameLayout

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as FrameLayout)
    }
}
