/*
 * Common base for the list fragment's states, binding FragmentState to RestaurantsListFragment.
 */
package pl.quanenex.northfish.feature.restaurant.list.state

import pl.quanenex.northfish.feature.restaurant.list.RestaurantsListFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractRestaurantsListFragmentState : FragmentState<RestaurantsListFragment>()
