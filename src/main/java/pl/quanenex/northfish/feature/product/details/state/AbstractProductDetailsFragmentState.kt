/*
 * Common base for the product details states, binding FragmentState to ProductDetailsFragment so
 * each state receives that fragment.
 */
package pl.quanenex.northfish.feature.product.details.state

import pl.quanenex.northfish.feature.product.details.ProductDetailsFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractProductDetailsFragmentState : FragmentState<ProductDetailsFragment>()
