/*
 * Callback the restaurants adapter calls when a row is tapped.
 */
package pl.quanenex.northfish.feature.coupon.availability.ui

import pl.quanenex.northfish.feature.restaurant.domain.Restaurant

interface RestaurantSelectedListener {

    fun onRestaurantSelected(restaurant: Restaurant)

}
