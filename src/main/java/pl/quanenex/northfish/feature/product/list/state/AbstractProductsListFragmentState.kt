/*
 * Base type binding the product-list states to ProductsListFragment as their state context.
 */
package pl.quanenex.northfish.feature.product.list.state

import pl.quanenex.northfish.feature.product.list.ProductsListFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractProductsListFragmentState : FragmentState<ProductsListFragment>()
