/*
 * Common base that binds every favourite-restaurant state to FavRestaurantPickerActivity as its
 * state context.
 */
package pl.quanenex.northfish.feature.restaurant.favorite.state

import pl.quanenex.northfish.feature.restaurant.favorite.FavRestaurantPickerActivity
import pl.quanenex.northfish.infrastructure.state.ActivityState

abstract class AbstractFavRestaurantActivityState : ActivityState<FavRestaurantPickerActivity>()
