/*
 * Shows Product items in a RecyclerView and reports taps on them. providerResolver maps each item
 * class to a resolver holding the row layout, the view-holder constructor and the bind function.
 * Only Product has a resolver. bindMenuItem then fills each recycled holder from a Product and
 * forwards clicks to productClickListener.
 */
package pl.quanenex.northfish.feature.product.list.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.domain.Product
import pl.quanenex.northfish.ui.edittext.NorthFishPriceView
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class ProductsAdapter : BaseRecycleAdapter<Product>() {

    /**
     * Left null, taps are ignored because of the safe call in bindMenuItem.
     */
    var productClickListener: ProductClickListener? = null

    /**
     * Any class other than Product throws IllegalStateException instead of rendering.
     */
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {

        return when (itemClass) {

            Product::class.java ->
                ViewHolderResolver(R.layout.item_product, ::MenuItemViewHolder, this::bindMenuItem)
            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }
    }

    internal fun bindMenuItem(holder: MenuItemViewHolder, item: Product) {
        // Set on every bind, because holders are reused and the lambda must capture the item
        // currently shown.
        holder.itemView.setOnClickListener { productClickListener?.onProductClicked(item) }
        holder.productImage.apply {
            // The aspect ratio is set before the image URI.
            setAspectRatio(item.image.ratio)
            setImageURI(item.image.url)
        }
        holder.productPrice.setAmount(item.price, item.currency)
        holder.productTitle.text = item.title
    }

    /**
     * Looks up its child views once, at construction, so binding does no view lookups.
     */
    class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productImage: WrapContentDraweeView = itemView.findViewById(R.id.productImageIv)
        val productPrice: NorthFishPriceView = itemView.findViewById(R.id.productPriceTv)
        val productTitle: TextView = itemView.findViewById(R.id.productTitleTv)
    }
}
