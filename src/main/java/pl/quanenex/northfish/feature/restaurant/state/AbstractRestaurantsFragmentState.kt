/*
 * Base type for RestaurantsFragment states; it adds no members to FragmentState.
 */
package pl.quanenex.northfish.feature.restaurant.state

import pl.quanenex.northfish.feature.restaurant.RestaurantsFragment
import pl.quanenex.northfish.infrastructure.state.FragmentState

abstract class AbstractRestaurantsFragmentState : FragmentState<RestaurantsFragment>() {

}
