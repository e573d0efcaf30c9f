/*
 * Binds product categories into a staggered grid. The base adapter asks providerResolver for a
 * layout, a view-holder constructor and a bind function for each item class, and bindMenuItem does
 * all the binding. Marked categories span the full grid width and get padding on the top and
 * sides. Other categories take one column with no padding. Taps go to
 * productCategoryClickListener, which is read at tap time, so it can be set after binding.
 */
package pl.quanenex.northfish.feature.product.categories.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.domain.ProductCategory
import pl.quanenex.northfish.ui.imageview.WrapContentDraweeView
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class ProductCategoriesAdapter : BaseRecycleAdapter<ProductCategory>() {

    class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemImage: WrapContentDraweeView = itemView.findViewById(R.id.menuItemImageIv)
        val itemTitle: TextView = itemView.findViewById(R.id.menuItemNameTv)
    }

    var productCategoryClickListener: ProductCategoryClickListener? = null

    override fun providerResolver(itemClass: Class<out ListItem>) =
        when (itemClass) {
            // Only ProductCategory resolves, and any other class throws IllegalStateException, so
            // a new item type needs a new branch here.
            ProductCategory::class.java -> ViewHolderResolver(R.layout.item_product_category, ::MenuItemViewHolder, ::bindMenuItem)
            else -> throw IllegalStateException("please specify resolver for class: $itemClass")
        }

    private fun bindMenuItem(holder: MenuItemViewHolder, item: ProductCategory) {
        // The cast needs a StaggeredGridLayoutManager on the RecyclerView; any other layout
        // manager gives a ClassCastException.
        val layoutParams: StaggeredGridLayoutManager.LayoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        layoutParams.isFullSpan = item.marked

        holder.itemView.setOnClickListener {
            productCategoryClickListener?.onCategoryClicked(item)
        }

        holder.itemImage.setAspectRatio(item.image.ratio)
        holder.itemImage.setImageURI(item.image.url)
        holder.itemTitle.text = item.name

        if (item.marked) {
            val defaultPadding = holder.itemView.resources.getDimensionPixelSize(R.dimen.northfish_padding_small)
            holder.itemView.setPadding(defaultPadding, defaultPadding, defaultPadding, 0)
        } else {
            // The reset is needed because holders are recycled: a holder reused from a marked item
            // would otherwise keep that item's padding.
            holder.itemView.setPadding(0, 0, 0, 0)
        }

    }


}
