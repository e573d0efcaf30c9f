/*
 * Callback through which the adapter hands a tapped restaurant to its owner.
 */
package pl.quanenex.northfish.feature.restaurant.favorite.ui

import pl.quanenex.northfish.feature.restaurant.domain.Restaurant

interface RestaurantSelectedListener {
    fun onRestaurantSelected(restaurant: Restaurant)
}
