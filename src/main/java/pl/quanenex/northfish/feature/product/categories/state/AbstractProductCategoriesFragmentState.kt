/*
 * Base type that ties every category-screen state to ProductCategoriesFragment as its context.
 */
package pl.quanenex.northfish.feature.product.categories.state

import pl.quanenex.northfish.feature.product.categories.ProductCategoriesFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractProductCategoriesFragmentState : FragmentState<ProductCategoriesFragment>()
