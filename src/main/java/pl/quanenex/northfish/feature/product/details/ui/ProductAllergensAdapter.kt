/*
 * Shows a numbered list of Allergen entries in a RecyclerView, reusing the product specification
 * row layout. Each row is built through the resolver that providerResolver hands to the base
 * adapter, which ties that layout to AllergenItemViewHolder and bindAllergenItem.
 */
package pl.quanenex.northfish.feature.product.details.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.domain.Allergen
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class ProductAllergensAdapter : BaseRecycleAdapter<Allergen>() {

    /**
     * Only the Allergen class maps to a resolver; any other item class makes error() throw
     * IllegalStateException.
     */
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        return when (itemClass) {
            Allergen::class.java -> ViewHolderResolver(
                R.layout.item_product_specification,
                ::AllergenItemViewHolder,
                ::bindAllergenItem
            )
            else -> error("please specify resolver for class: $itemClass")
        }
    }

    private fun bindAllergenItem(holder: AllergenItemViewHolder, item: Allergen) {
        // The number comes from items.indexOf(item) + 1 rather than the bound position, so the
        // third allergen named Milk shows "3 - Milk", and equal items all show the number of the
        // first match.
        holder.productSpecificationKeyTv.text = "${items.indexOf(item) + 1} - ${item.name}"
    }

    class AllergenItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val productSpecificationKeyTv = itemView.findViewById<TextView>(R.id.productSpecificationKeyTv)
        val productSpecificationValueTv = itemView.findViewById<TextView>(R.id.productSpecificationValueTv)
    }
}
