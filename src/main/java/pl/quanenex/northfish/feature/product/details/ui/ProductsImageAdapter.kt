/*
 * Feeds a ViewPager with product images, inflating one page per position and loading the product's
 * image URL at its aspect ratio into a Fresco SimpleDraweeView. With more than one product the
 * page count is Int.MAX_VALUE and positions wrap around the list, so swiping seems endless. With
 * one or zero products the count is the list size.
 */
package pl.quanenex.northfish.feature.product.details.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager.widget.PagerAdapter

import com.facebook.drawee.view.SimpleDraweeView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.domain.Product

class ProductsImageAdapter(private val products: List<Product>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(R.layout.item_product_image, container, false)
        view.tag = position
        val productImageIv = view.findViewById<SimpleDraweeView>(R.id.productImageIv)
        // getItem wraps the position, so any index up to Int.MAX_VALUE lands on a real product.
        productImageIv.setAspectRatio(getItem(position).image.ratio)
        productImageIv.setImageURI(getItem(position).image.url)
        container.addView(view)
        return view
    }

    fun getItem(position: Int): Product {
        // The modulo keeps the index in range: with 3 products, position 7 maps to products[1]. An
        // empty list gives a count of 0, so no page is requested.
        return products[position % products.size]
    }

    override fun getCount() = if (products.size > 1) Int.MAX_VALUE else products.size

    /**
     * instantiateItem returns the page view itself, so a page matches its key only when the two
     * are equal.
     */
    override fun isViewFromObject(view: View, item: Any) = view == item as FrameLayout

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as FrameLayout)
    }
}
