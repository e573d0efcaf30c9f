/*
 * Lists NutritionalValue entries in a RecyclerView with the same specification row layout as the
 * allergen list. The key column shows the name and unit, and the value column shows the value.
 * providerResolver gives the base adapter a resolver that ties this layout to
 * NutritionItemViewHolder and bindNutritionItem.
 */
package pl.quanenex.northfish.feature.product.details.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.quanenex.northfish.R
import pl.quanenex.northfish.feature.product.domain.NutritionalValue
import pl.quanenex.northfish.ui.list.BaseRecycleAdapter
import pl.quanenex.northfish.ui.list.ListItem
import pl.quanenex.northfish.ui.list.RecyclerViewHolderResolver
import pl.quanenex.northfish.ui.list.ViewHolderResolver

class ProductNutritionalValuesAdapter : BaseRecycleAdapter<NutritionalValue>() {

    /**
     * Any class other than NutritionalValue throws IllegalStateException through error().
     */
    override fun providerResolver(itemClass: Class<out ListItem>): RecyclerViewHolderResolver<*, *> {
        return when (itemClass) {
            NutritionalValue::class.java -> ViewHolderResolver(
                R.layout.item_product_specification,
                ::NutritionItemViewHolder,
                ::bindNutritionItem
            )
            else -> error("please specify resolver for class: $itemClass")
        }
    }

    private fun bindNutritionItem(holder: NutritionItemViewHolder, item: NutritionalValue) {
        // The unit is put in parentheses after the name, so name Protein with unit g gives
        // "Protein (g)".
        holder.productSpecificationKeyTv.text = "${item.name} (${item.unit})"
        holder.productSpecificationValueTv.text = item.value
    }


    /**
     * Both TextViews are looked up once when the holder is created, so binding does not call
     * findViewById again.
     */
    class NutritionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val productSpecificationKeyTv = itemView.findViewById<TextView>(R.id.productSpecificationKeyTv)
        val productSpecificationValueTv = itemView.findViewById<TextView>(R.id.productSpecificationValueTv)
    }
}
