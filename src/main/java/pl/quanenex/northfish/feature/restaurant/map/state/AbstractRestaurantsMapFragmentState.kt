/*
 * Common base for the restaurants map states, fixing the FragmentState context to
 * RestaurantsMapFragment.
 */
package pl.quanenex.northfish.feature.restaurant.map.state

import pl.quanenex.northfish.feature.restaurant.map.RestaurantsMapFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractRestaurantsMapFragmentState : FragmentState<RestaurantsMapFragment>()
