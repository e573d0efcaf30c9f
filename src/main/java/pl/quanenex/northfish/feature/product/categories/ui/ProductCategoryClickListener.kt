/*
 * Receives the category tapped in the categories grid adapter.
 */
package pl.quanenex.northfish.feature.product.categories.ui

import pl.quanenex.northfish.feature.product.domain.ProductCategory

interface ProductCategoryClickListener {
    fun onCategoryClicked(category: ProductCategory)
}
