/*
 * Callbacks for a restaurant row: move to a restaurant, or change the favourite, which may be
 * null.
 */
package pl.quanenex.northfish.feature.restaurant.list.ui

import pl.quanenex.northfish.feature.restaurant.domain.Restaurant

interface RestaurantDetailsEventListener {
    fun moveToRestaurant(restaurant: Restaurant)
    fun changeFavouriteRestaurant(restaurant: Restaurant?)
}
