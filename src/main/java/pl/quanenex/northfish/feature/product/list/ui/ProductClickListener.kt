/*
 * Callback raised when a product row in the list is tapped.
 */
package pl.quanenex.northfish.feature.product.list.ui

import pl.quanenex.northfish.feature.product.domain.Product

interface ProductClickListener {
    fun onProductClicked(product: Product)
}
